/*
 * Drives the compass overlay service under Robolectric by starting it with command intents and
 * feeding it accelerometer and magnetometer readings through the shadow sensor manager. It then
 * checks the overlay view, the angle the rose is drawn at, which sensor listeners are registered
 * and the cancel broadcast. Each test adds both sensors before the service is built, because the
 * listener checks look for the service on each one. Commands go in through withIntent and
 * startCommand in a fixed order, and shown reads the drawn angle back after each step.
 */
package xService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SCompassTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
	/**
	 * Events sent through this shadow go to whatever listeners the service has registered, which
	 * is how headEast feeds readings into it.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	private final List<Intent> replies = new ArrayList<>();

	private Intent command(int c) {
		// StartTime differs per command code (1000 plus the code); the SETTING array and PREVIEW
		// extra go along on every command built here.
		return new Intent(app, SCompass.class).putExtra("COMMAND", c).putExtra("StartTime", 1000L + c)
				.putExtra(SCompass.SETTING, new int[] {2, 2, 8, 8}).putExtra(SCompass.PREVIEW, 1);
	}

	/** Phone lying flat with its top towards the east. */
	private void headEast() {
		// Gravity on z alone means the device lies flat, so only the next field reading sets the
		// heading.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, 0, 9.81f}).build());
		// With gravity on z and the field at x = -20, the usual rotation-matrix construction gives
		// east along +y and north along -x, so azimuth = atan2(1, 0) = 90 degrees, which the test
		// expects as a rose angle of -90.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {-20, 0, -40}).build());
	}

	/** The angle the rose is drawn at: the view's rotation plus the end of its last animation. */
	private static float shown(SCompass s) {
		// A new Transformation holds the identity matrix, so with no animation the angle comes
		// from getRotation alone.
		Transformation t = new Transformation();
		Animation a = s.imageView.getAnimation();
		if (a != null) {
			// Pinning the start to 0 and sampling at 1000 ms reads the end state of any animation
			// up to a second long, which is where the rose settles.
			a.setStartTime(0);
			a.getTransformation(1000, t);
		}
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// For a pure rotation by θ the matrix holds sin θ in MSKEW_Y and cos θ in MSCALE_X, so an
		// end rotation of -90 gives atan2(-1, 0) = -90 degrees.
		return s.imageView.getRotation() + (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	@Test
	public void showsTheRoseTurnsItAndStopsOnMinusOne() {
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		// Collects each local broadcast on the service's message action so the cancel reply can be
		// counted once the service stops.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter("ComfyApplicationMsg"));
		ServiceController<SCompass> sc = Robolectric.buildService(SCompass.class, command(SCompass.cStart)).create();
		SCompass s = sc.get();
		sc.startCommand(0, 1);
		WindowManager wm = (WindowManager) s.getSystemService(Context.WINDOW_SERVICE);
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(s.layout));
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, s.params.type);
		assertTrue(sensors.hasListener(s, accel) && sensors.hasListener(s, magnet));

		headEast();
		assertTrue(s.imageView.getAnimation() instanceof RotateAnimation);
		// The rose angle is minus the heading, 90 degrees east, within half a degree.
		assertEquals(-90, s.currentDegree, 0.5);
		// Showing the direction marker redraws the rose at minus the heading, and so does the next fix.
		sc.withIntent(command(SCompass.cShowDirection)).startCommand(0, 2);
		assertEquals(-90, shown(s), 0.5);
		headEast();
		assertEquals(-90, shown(s), 0.5);
		// Freeze stops the turning; a new start turns it again.
		sc.withIntent(command(SCompass.cFreeze)).startCommand(0, 3);
		assertFalse(sensors.hasListener(s));
		sc.withIntent(command(SCompass.cStart)).startCommand(0, 4);
		assertTrue(sensors.hasListener(s));

		// The minus-one command is built by hand, with none of the extras that command adds.
		sc.withIntent(new Intent(app, SCompass.class).putExtra("COMMAND", -1)).startCommand(0, 5);
		// Local broadcasts are delivered through the main looper, so its queue must run before
		// replies is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, replies.size());
		assertEquals(SCustom.m_Cancel, replies.get(0).getIntExtra("MessageCode", 0));
		assertEquals(SCompass.CompassMSG, replies.get(0).getStringExtra("Sender"));
		assertTrue(shadowOf(s).isStoppedBySelf());
		assertFalse(sensors.hasListener(s));
		sc.destroy();
		// Destroy clears the image view and removes the overlay from the window manager's view
		// list.
		assertNull(s.imageView);
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(s.layout));
	}

	@Test
	public void destroyWhileTurningReleasesTheSensors() {
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		ServiceController<SCompass> sc = Robolectric.buildService(SCompass.class, command(SCompass.cStart)).create().startCommand(0, 1);
		sc.destroy();
		assertFalse(sensors.hasListener(sc.get()));
		// Readings sent after destroy must reach no listener; the test passes if this call throws
		// nothing.
		headEast();
	}
}
