/*
 * Robolectric tests of the SCamera service as ATCamera threads use it. The threads send
 * startService intents, and relay plays the device: it builds the service, delivers each command,
 * destroys the service when it stops itself, and advances the main looper so the service's local
 * broadcasts reach each thread's checkMessage. The fields count requests, keep the recorders the
 * service held and time the first video on the looper clock. setUp declares a camera feature and
 * two cameras and resets BCamera's static defaults so that settings from one test don't carry into
 * another.
 */
package xService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import braleNex.ATCamera;
import braleNex.ATCustom;
import braleNex.ActivityTimerProMain;
import braleNex.ActivityTask;
import braleNex.DMAction;
import braleNex.DMTask;
import braleNex.DMTimer;

@RunWith(RobolectricTestRunner.class)
public class SCameraTest {
	private Application app;
	private Activity activity;
	private File dir;
	private ServiceController<SCamera> service;
	/**
	 * A command after which the service holds a recorder appends it here, so one video normally
	 * gives one entry.
	 */
	private final List<MediaRecorder> recorders = new ArrayList<MediaRecorder>();
	// main looper clock when the first video started and when it was seen stopped
	private long recStart, recStop;
	/**
	 * Counts every intent handed to SCamera across the whole test.
	 */
	private int requests;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Declares the camera feature and two cameras with facing 0 and 1, Camera.CameraInfo's
		// back and front values.
		FeatureInfo f = new FeatureInfo();
		f.name = PackageManager.FEATURE_CAMERA;
		shadowOf(app.getPackageManager()).addSystemAvailableFeature(f);
		ShadowCamera.clearCameraInfo();
		for (int i = 0; i < 2; i++) {
			Camera.CameraInfo ci = new Camera.CameraInfo();
			ci.facing = i;
			ShadowCamera.addCameraInfo(i, ci);
		}
		// Not created here. One test puts a plain file at this path.
		dir = new File(app.getFilesDir(), "shots");
		// DCameraSetting edits BCamera's defaults in place, which outlive a test
		Arrays.fill(BCamera.defaultSetting, 0);
		Arrays.fill(BCamera.defaultSettingStr, "");
	}

	/**
	 * As a device does: hands what startService sent to the one SCamera (made anew after it stopped
	 * itself), and runs the main looper, which delivers its replies, for ms of its clock.
	 */
	void relay(long ms) {
		Intent i;
		// Drains every start request waiting, in the order sent.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(SCamera.class.getName(), i.getComponent().getClassName());
			requests++;
			// The service is built only when none is live, so one instance handles consecutive
			// commands until it stops itself.
			if (service == null)
				service = Robolectric.buildService(SCamera.class, i).create();
			service.withIntent(i).startCommand(0, 1);
			// recStart is taken at the first recorder seen. Robolectric's uptime is the looper
			// clock, which moves only through idleFor.
			if (service.get().recorder != null && recorders.add(service.get().recorder) && recStart == 0)
				recStart = SystemClock.uptimeMillis();
			// A service that stopped itself is destroyed and dropped, so the next intent builds a
			// new one, as on a device.
			if (shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
		}
		// Advancing the clock delivers posted replies and runs delayed work such as a timed video
		// stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// Recorded once, the first time the first recorder is seen released after it started.
		if (recStop == 0 && recStart > 0 && shadowOf(recorders.get(0)).getState() == ShadowMediaRecorder.STATE_RELEASED)
			recStop = SystemClock.uptimeMillis();
	}

	/** Runs the actions' ATCamera threads the way a task does, a little apart, until they end. */
	void run(DMAction... actions) throws InterruptedException {
		List<ATCamera> ts = new ArrayList<ATCamera>();
		for (DMAction A : actions) {
			final ATCamera t = new ATCamera();
			t.activity = activity;
			t.Action = A;
			t.path = dir.getPath();
			// Every receiver registered for this action gets every such broadcast, so each thread
			// also sees replies sent for the others.
			LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					t.checkMessage(intent);
				}
			}, new IntentFilter("ComfyApplicationMsg"));
			t.start();
			ts.add(t);
			// The real sleep gives the thread time to send its request, and the relay then serves
			// it before the next thread starts.
			Thread.sleep(100);
			relay(100);
		}
		relayUntil(() -> ts.stream().noneMatch(Thread::isAlive));
	}

	/** Relays until done holds, some 8 s at most. */
	void relayUntil(BooleanSupplier done) throws InterruptedException {
		// 400 rounds of 20 ms is about 8 s of both wall time and looper time.
		for (int n = 0; (n < 400) && !done.getAsBoolean(); n++) {
			Thread.sleep(20);
			relay(20);
		}
		assertTrue("ATCamera still waits for a reply", done.getAsBoolean());
	}

	/** An enabled action of type t, its times or duration (ms) n. */
	static DMAction action(int t, long n) {
		DMAction A = new DMAction();
		// Flag 0 is set so the action counts as enabled.
		A.setBoolean(0, true);
		A.setType(t);
		A.setLong(DMAction.I_DURATION, n);
		return A;
	}

	private String[] files(String ext) {
		// File.list gives null when the folder is missing, and that is turned into an empty array.
		String[] names = dir.list((d, n) -> n.endsWith(ext));
		return names == null ? new String[0] : names;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pictureTaskRunFromATimerLeavesTwoJpegsInItsFolderAndTheRunningList() throws InterruptedException {
		// A timer set to start task 0 at time 1000 runs its two-picture action. The running list
		// must show its ATCamera and then empty, leaving two JPEGs in its folder after two
		// requests.
		ActivityTimerProMain main = Robolectric.buildActivity(ActivityTimerProMain.class).setup().get();
		main.TaskList.add(new DMTask());
		main.TaskList.get(0).ActionList.add(action(DMAction.A_CapPicture, 2));
		DMTimer T = new DMTimer();
		T.setLong(DMTimer.L_STARTING_TIME, 1000);
		T.setLong(DMTimer.L_TASK, 0);
		T.reset();
		main.TimerList.add(T);
		T.setStatus(true);

		Adapter running = ((ListView) main.findViewById(R.id.MainLVThreads)).getAdapter();
		ATCustom[] AT = {null};
		// A one-element array lets the lambda keep the thread it saw in the list.
		relayUntil(() -> running.getCount() > 0 && (AT[0] = (ATCustom) running.getItem(0)) != null);
		relayUntil(() -> running.getCount() == 0);
		assertTrue(AT[0] instanceof ATCamera);
		assertEquals(2, new File(AT[0].path).list((d, n) -> n.endsWith(".jpg")).length);
		assertEquals(2, requests);
	}

	@Test
	public void settingsChosenInTheDialogReachTheService() throws InterruptedException {
		// Gives camera 1 two picture sizes, zoom up to 10 and three flash modes to pick from.
		Camera c = Camera.open(1);
		Camera.Parameters p = c.getParameters();
		p.set("picture-size-values", "1280x960,640x480");
		p.set("zoom-supported", "true");
		p.set("max-zoom", "10");
		p.set("flash-mode-values", "off,on,auto");
		c.release();

		DMTask K = new DMTask();
		K.ActionList.add(action(DMAction.A_CapPicture, 1));
		// Opens the task editor on K for editing, as main would.
		Intent in = new Intent(app, ActivityTask.class).putExtra("MODE", false)
				.putExtra("RETURNCODE", "EDIT_TASK").putExtra("TASKMODEL", K);
		ActivityTask a = Robolectric.buildActivity(ActivityTask.class, in).setup().get();
		a.findViewById(R.id.ATBtnProp2).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.DCSSCameraId)).setSelection(1);
		idle();
		((Spinner) d.findViewById(R.id.DCSSCSize)).setSelection(1);
		((Spinner) d.findViewById(R.id.DCSSCFlash)).setSelection(1);
		((SeekBar) d.findViewById(R.id.DCSSBZoom)).setProgress(3);
		((Spinner) d.findViewById(R.id.DCSSAngle)).setSelection(2);
		idle();
		d.findViewById(R.id.DCSBtnOk).performClick();
		idle();
		// Reopened and closed with OK, the dialog keeps every choice, the angle too.
		a.findViewById(R.id.ATBtnProp2).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.DCSBtnOk).performClick();
		idle();

		// a.AM is the action edited through the dialog.
		run(a.AM);
		assertEquals(1, files(".jpg").length);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The parameters the service set on camera 1 are read back and checked against each
		// choice.
		p = Camera.open(1).getParameters();
		assertEquals(640, p.getPictureSize().width);
		assertEquals(480, p.getPictureSize().height);
		assertEquals(3, p.getZoom());
		assertEquals("on", p.getFlashMode());
		assertEquals(180, shadowOf(p).getRotation());
	}

	@Test
	public void aPictureThatCannotBeSavedEndsTheTask() throws Exception {
		// A plain file takes the folder's path, so the picture cannot be saved there. The parent
		// is made first so createNewFile succeeds.
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		// Three pictures are asked for, yet only one request is sent.
		run(action(DMAction.A_CapPicture, 3));
		// one request, answered m_Error: the service stopped itself and the task asked no more
		assertEquals(1, requests);
		assertEquals(null, service);
	}

	@Test
	public void videoStopsAfterItsDurationWithItsFile() throws InterruptedException {
		// A video of 400 ms.
		run(action(DMAction.A_CapVideo, 400));
		assertEquals(1, recorders.size());
		// Looper time from the first recorder to its release must cover the whole duration.
		assertTrue(recStop - recStart >= 400);
		ShadowMediaRecorder r = shadowOf(recorders.get(0));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, r.getState());
		assertEquals(dir, new File(r.getOutputPath()).getParentFile());
		assertTrue(r.getOutputPath().endsWith(".mp4"));
		assertTrue(shadowOf(r.getCamera()).isReleased());
		// By the end the service either stopped itself or let go of its camera.
		assertTrue(service == null || service.get().camera == null);
	}

	@Test
	public void aSecondRequestEndsTheRunningVideoAndAnswersItUnderItsOwnTime() throws InterruptedException {
		// The second request ends the first video; the first thread must hear so to end.
		run(action(DMAction.A_CapVideo, 1000), action(DMAction.A_CapVideo, 300));
		assertEquals(2, recorders.size());
		// The first recorder is released well before its own 1000 ms.
		assertTrue(recStop - recStart < 1000);
		// Each video gets its own output file.
		assertFalse(shadowOf(recorders.get(0)).getOutputPath().equals(shadowOf(recorders.get(1)).getOutputPath()));
	}
}
