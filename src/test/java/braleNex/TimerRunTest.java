/*
 * Drives ActivityTimerProMain under Robolectric to check that timers count down and fire, that
 * actions run as threads listed in the main screen's thread list, and that each action type
 * reaches the system service it targets. setUp builds a fresh activity with Wi-Fi off, and tests
 * move the main looper's clock with idle so that ticks happen without real waiting. Threads that
 * work on their own are waited for with await or join, and stopThreads clears each listed thread's
 * shouldCountinue and joins it so that none outlives its test. Helpers build enabled actions,
 * timers added to the activity's list, and media player shadows that hand back the player the code
 * makes.
 */
package braleNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;

import xBasic.BMsg;
import xBasic.BasicTools;
import xIO.FileTools;

/**
 * Timers tick and fire, tasks run, actions do their work. DMTimer and ATCustom are instrumented so
 * that their System.currentTimeMillis() reads Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"braleNex.DMTimer", "braleNex.ATCustom"})
public class TimerRunTest {
	private ActivityTimerProMain main;
	// Idling this looper runs posted work and advances Robolectric's clock, which the instrumented
	// DMTimer and ATCustom read as System.currentTimeMillis().
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
	// Wi-Fi is the side effect most tests observe: setUp turns it off, and a Wi-Fi action that ran
	// turns it back on.
	private WifiManager wifi;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its views and lists
		// exist before each test.
		main = Robolectric.buildActivity(ActivityTimerProMain.class).setup().get();
		wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		// Starting from disabled is what lets assertTrue(wifi.isWifiEnabled()) prove that a Wi-Fi
		// action ran.
		wifi.setWifiEnabled(false);
	}

	@After
	public void stopThreads() throws InterruptedException {
		// Each listed thread is told to stop and joined for up to 10 s, so a thread left running
		// by one test cannot act in the next.
		for (int i = 0; i < threads().getCount(); i++) {
			ATCustom AT = (ATCustom) threads().getItem(i);
			AT.shouldCountinue = false;
			AT.join(10000);
		}
	}

	// Advances the looper's clock by ms and runs every task that falls due in that span; this is
	// how timers get their ticks.
	private void idle(long ms) {
		looper.idleFor(Duration.ofMillis(ms));
	}

	// Polls every 10 ms, up to 1000 times (about 10 s), for work done on another thread, then
	// asserts the condition so a timeout fails instead of hanging.
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; (i < 1000) && !b.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	private AAThreads threads() {
		return (AAThreads) ((ListView) main.findViewById(R.id.MainLVThreads)).getAdapter();
	}

	// Always looks in the thread list's first row; id names a view inside that row.
	private View threadRow(int id) {
		return ActivityTimerProMainTest.row((ListView) main.findViewById(R.id.MainLVThreads), 0).findViewById(id);
	}

	// The action is enabled, and I_STATE is true, which the Wi-Fi and Bluetooth runs in these
	// tests show as switching the radio on.
	private static DMAction action(int type, int start, long duration) {
		DMAction A = new DMAction();
		A.setBoolean(DMAction.I_Enable, true);
		A.setType(type);
		A.setLong(DMAction.I_START, start);
		A.setLong(DMAction.I_DURATION, duration);
		A.setBoolean(DMAction.I_STATE, true);
		return A;
	}

	// The fixed-time test passes minus the clock time at which the timer is due; the countdown
	// tests pass a length in ms.
	private DMTimer timer(long start) {
		DMTimer T = new DMTimer();
		T.setLong(DMTimer.L_STARTING_TIME, start);
		T.reset();
		main.TimerList.add(T);
		return T;
	}

	/** Runs an accelerometer capture of the given duration (0: until stopped), then the others; waits until it listens and counts. */
	private ATSensor capture(long duration, DMAction... others) throws InterruptedException {
		// The capture action needs an accelerometer registered with Robolectric's sensor manager.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		List<DMAction> list = new ArrayList<DMAction>(Arrays.asList(others));
		// The capture goes first, so its thread is item 0 of the thread list and the other actions
		// queue behind it.
		list.add(0, action(DMAction.A_CapAcceleration, 0, duration));
		main.runActions(list);
		ATSensor AT = (ATSensor) threads().getItem(0);
		// Waits until the thread has set output and, for a timed capture, until currentTime is
		// nonzero, meaning it has started counting.
		await(() -> (AT.output != null) && ((duration == 0) || (AT.currentTime != 0)));
		return AT;
	}

	/** The shadow of the next MediaPlayer made, which knows uri. */
	private ShadowMediaPlayer[] player(Uri uri) {
		// Registers 1000 ms of media with no preparation delay under uri's data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The one-element array lets the listener hand back the shadow; it stays null until a
		// MediaPlayer is made, which the countdown test checks before time is up.
		final ShadowMediaPlayer[] player = {null};
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		return player;
	}

	private static String remain(ListView lv) {
		return ((TextView) ActivityTimerProMainTest.row(lv, 0).findViewById(R.id.LVTRemain)).getText().toString();
	}

	@Test
	public void countdownStartedFromItsRowRingsAndRunsItsTaskAtTimeUp() {
		main.TaskList.add(new DMTask());
		main.TaskList.get(0).ActionList.add(action(DMAction.A_WiFi, 0, 0));
		ActivityTimerProMainTest.addTimer(main, "Tea", 1);
		DMTimer T = main.TimerList.get(0);
		// Links the timer to task 0, whose Wi-Fi action must run at time up.
		T.setLong(DMTimer.L_TASK, 0);
		T.setBoolean(DMTimer.B_VIBRATE, true);
		T.setBoolean(DMTimer.B_KEEP_SCREEN_ON, true);
		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		T.setString(DMTimer.S_RINGTONE_URI, ring.toString());
		((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		ShadowMediaPlayer[] player = player(ring);
		ListView lv = main.findViewById(R.id.MainLVTimers);
		// Starts the countdown with the row's own button, as a user would.
		ActivityTimerProMainTest.row(lv, 0).findViewById(R.id.LVTBtn).performClick();

		// The countdown is one minute long, as the 00:00:01:00 shown after it fires confirms;
		// after 59 s one second remains and neither the task nor the ring has run.
		idle(59000);
		assertEquals("00:00:00:01", remain(lv));
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(wifi.isWifiEnabled());
		assertEquals(null, player[0]);

		// Two more seconds pass time up: the ring has started, the vibrator ran 1000 ms, the task
		// turned Wi-Fi on, and the timer is stopped and back to its full minute.
		idle(2000);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		assertEquals(1000, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(wifi.isWifiEnabled());
		assertFalse(T.getStatus());
		assertEquals("00:00:01:00", remain(lv));
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void fixedTimeTimerFiresOnceOnTheFirstTickPastItsTimeAndStartsTheNextTimer() {
		// Due 2.5 s from now, so the tick at 2 s is too early and the one at 3 s fires it;
		// L_NEXTTIMER 2 refers to the timer added next, which the asserts show starting.
		DMTimer alarm = timer(-(ShadowSystem.currentTimeMillis() + 2500));
		alarm.setLong(DMTimer.L_NEXTTIMER, 2);
		DMTimer next = timer(60000);
		idle(2000);
		assertFalse(next.getStatus());
		idle(1000);
		assertTrue(next.getStatus());
		next.setStatus(false);
		// With the next timer stopped by hand, three more seconds of ticks do not start it again,
		// so the alarm fired only once.
		idle(3000);
		assertFalse(next.getStatus());
		assertEquals(0, alarm.getLong(DMTimer.L_REMAIN_TIME));
	}

	@Test
	public void sensorCaptureWritesItsFile() throws Exception {
		ATSensor AT = capture(1000);
		// One accelerometer event with values 1, 2 and 3 is sent to the listeners; the file must
		// hold it with six decimals each.
		shadowOf(AT.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(AT.sensor, new float[] {1, 2, 3}).build());
		idle(1000);
		// One second on the clock ends the capture; join gives the thread up to 10 s to write and
		// exit.
		AT.join(10000);
		File[] f = new File(AT.path).listFiles((d, n) -> n.startsWith("sensor_"));
		assertTrue(FileTools.readStringFromFile(f[0].toString()).contains("d: 1.000000, 2.000000, 3.000000"));
	}

	@Test
	public void actionAfterThePreviousOneWaitsForItsEnd() throws Exception {
		// Start 1 queues the Wi-Fi action behind the running capture, which the thread row shows
		// as +1.
		ATSensor AT = capture(1000, action(DMAction.A_WiFi, 1, 0));
		assertEquals("+1", ((TextView) threadRow(R.id.LVThTVQueue)).getText().toString());
		assertFalse(wifi.isWifiEnabled());
		idle(1000);
		AT.join(10000);
		// The queued action runs only after the capture's thread has ended, and then the thread
		// list is empty.
		idle(1000);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(0, threads().getCount());
	}

	@Test
	public void pauseButtonOfARunningActionPausesAndResumesIt() throws Exception {
		ATSensor AT = capture(3000, action(DMAction.A_WiFi, 1, 0));
		idle(1000);
		// After one counted second, the row button pauses the capture and unregisters its sensor
		// listener; the second press below registers it again.
		threadRow(R.id.LVThBtn).performClick();
		assertTrue(AT.getPauseState());
		assertFalse(shadowOf(AT.sensorManager).hasListener(AT.msl));
		Thread.sleep(200); // the thread (10 ms steps) sees the pause before the clock moves
		idle(1000);
		threadRow(R.id.LVThBtn).performClick();
		assertFalse(AT.getPauseState());
		assertTrue(shadowOf(AT.sensorManager).hasListener(AT.msl));
		// the paused second does not count: 1 s of 3 s is done, and the queued action waits
		AT.join(1000);
		idle(1000);
		assertTrue(AT.isAlive());
		assertFalse(wifi.isWifiEnabled());
		// The third counted second ends the capture; after the join, one more idle runs the queued
		// Wi-Fi action.
		idle(1000);
		AT.join(10000);
		idle(1000);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void serviceRepliesReachTheRunningThreads() {
		final int[] code = {0};
		// The thread is added to the list without being started, so only the broadcast's delivery
		// to msgReceived is tested.
		ATCustom AT = new ATCustom() {
			@Override
			public void msgReceived(Intent intent, String sender, int c) {
				code[0] = c;
			}
		};
		// The reply below carries the same STARTTIME, 42, as this serviceStartTime.
		AT.serviceStartTime = 42;
		threads().add(AT);
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(BMsg.MSG)
				.putExtra(BMsg.SENDER, "CameraService").putExtra(BMsg.STARTTIME, 42L).putExtra(BMsg.MSGCODE, 1));
		// Local broadcasts are delivered on the main looper, so idle runs the receiver.
		looper.idle();
		assertEquals(1, code[0]);
	}

	@Test
	public void slotFourIsASampleRateButThePictureInterval() {
		// With slot 4 at 100, read as a rate 100 per second gives a 10 ms step, while the picture
		// interval is used as the step itself.
		for (int type : new int[] {DMAction.A_SendMorseCode, DMAction.A_CapPicture}) {
			ATCustom AT = new ATCustom();
			AT.Action = action(type, 0, 1);
			AT.Action.setLong(4, 100);
			// run() is called directly, not start(), so the body runs on the test thread and step
			// is set when it returns.
			AT.run();
			assertEquals((type == DMAction.A_CapPicture) ? 100 : 10, AT.step);
		}
	}

	/** A task of one action of the given type, made in ActivityTask; fill works its property dialogs. */
	private void addTask(int type, Consumer<ActivityTask> fill) {
		// finishEditor runs the lambda inside the task editor and then presses its OK button.
		main.findViewById(R.id.MainBtnAddTask).performClick();
		ActivityTimerProMainTest.finishEditor(main, ActivityTask.class, R.id.ATBtnOk, a -> {
			a.findViewById(R.id.ATBtnAdd).performClick();
			((Spinner) a.findViewById(R.id.ATSType)).setSelection(type, false);
			// Idling lets the editor handle the new type before fill presses its property buttons.
			looper.idle();
			fill.accept(a);
		});
	}

	// Returns the dialog the property button opened, the latest one Robolectric recorded.
	private Dialog prop(ActivityTask a, int button) {
		a.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private void type(ActivityTask a, int button, int input, String text, int ok) {
		Dialog d = prop(a, button);
		((EditText) d.findViewById(input)).setText(text);
		d.findViewById(ok).performClick();
		// Runs whatever the dialog's OK button posted.
		looper.idle();
	}

	/** The SMS service SmsManager asks for its subscription; Robolectric has none. */
	@SuppressWarnings("unchecked")
	private static void smsService() throws Exception {
		Class<?> c = Class.forName("com.android.internal.telephony.ISms");
		// A dynamic proxy answers every ISms call: int methods return 1, boolean ones false, any
		// other a new Binder; it is registered as the isms service.
		ShadowServiceManager.addBinderService("isms", (Class<IInterface>) c, (IInterface) Proxy.newProxyInstance(c.getClassLoader(),
				new Class<?>[] {c}, (p, m, a) -> (m.getReturnType() == int.class) ? 1 : (m.getReturnType() == boolean.class) ? false : new Binder()));
	}

	private void runTask(int index) {
		main.runActions(main.TaskList.get(index).ActionList);
	}

	@Test
	public void eachActionTypeDoesItsWork() throws Exception {
		shadowOf(main.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, new RoboCursor());
		// Task indices follow the order of these addTask calls: 0 SMS, 1 URL, 2 Wi-Fi, 3 volume, 4
		// audio, 5 SMS without a number, 6 URL without an address.
		addTask(DMAction.A_SendSMS, a -> {
			type(a, R.id.ATBtnProp0, R.id.ComboDialogInp, "+15550100", R.id.ComboDialogBtnOk);
			type(a, R.id.ATBtnProp2, R.id.DTInp, "Tea is ready", R.id.DTBtnOk);
		});
		addTask(DMAction.A_OpenUrl, a -> type(a, R.id.ATBtnProp0, R.id.DTInp, "https://example.org/", R.id.DTBtnOk));
		addTask(DMAction.A_WiFi, a -> a.findViewById(R.id.ATBtnProp0).performClick());
		AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		// levels[1] = 9 is what the dialog's music bar shows, and the final check expects streams
		// from index 2 to keep their levels, so only the first two are changed by the task.
		int[] levels = {6, 9, 3, 4, 5, 2};
		for (int i = 0; i < levels.length; i++)
			am.setStreamVolume(BasicTools.SoundStreams[i], levels[i], 0);
		addTask(DMAction.A_Volume, a -> {
			Dialog d = prop(a, R.id.ATBtnProp0);
			assertEquals(9, ((SeekBar) d.findViewById(R.id.DVCSBMusic)).getProgress());
			((SeekBar) d.findViewById(R.id.DVCSBRing)).setProgress(3);
			((SeekBar) d.findViewById(R.id.DVCSBMusic)).setProgress(7);
			((CheckBox) d.findViewById(R.id.DVCCheckBox)).setChecked(true);
			d.findViewById(R.id.DVCBtnOk).performClick();
			looper.idle();
			// The dialog is saved a second time with the check box cleared; the ring 3 and music 7
			// levels still hold after the run.
			d = prop(a, R.id.ATBtnProp0);
			((CheckBox) d.findViewById(R.id.DVCCheckBox)).setChecked(false);
			d.findViewById(R.id.DVCBtnOk).performClick();
			looper.idle();
		});
		addTask(DMAction.A_PlayAudio, a -> type(a, R.id.ATBtnProp0, R.id.DFSETName, "song.mp3", R.id.DFSBtnOk));
		addTask(DMAction.A_SendSMS, a -> { });
		addTask(DMAction.A_OpenUrl, a -> { });
		// Drops activities started while editing, so getNextStartedActivity later sees only what
		// the tasks start.
		shadowOf(main).clearNextStartedActivities();

		smsService();
		runTask(0);
		// The SMS goes out as a multipart message whose first part is the typed text.
		assertEquals("+15550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("Tea is ready", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().get(0));
		runTask(1);
		Intent url = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.org/", url.getDataString());
		runTask(2);
		assertTrue(wifi.isWifiEnabled());
		// Ringer set to vibrate before the volume task, which must leave it normal.
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		runTask(3);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		for (int i = 2; i < levels.length; i++)
			assertEquals(levels[i], am.getStreamVolume(BasicTools.SoundStreams[i]));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		// The audio file is stored as a path ending in the typed name, and the player is
		// registered under that file's uri.
		String file = main.TaskList.get(4).ActionList.get(0).getString(DMAction.I_AudioFile);
		assertTrue(file.endsWith("/song.mp3"));
		ShadowMediaPlayer[] player = player(Uri.fromFile(new File(file)));
		runTask(4);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

		// These actions run without a task: the app's own package is launched, Bluetooth is
		// switched on and the 60 s timer added below is started.
		DMAction app = action(DMAction.A_RunApplication, 0, 0);
		app.setString(DMAction.I_APPPACKAGE, main.getPackageName());
		DMAction timerOn = action(DMAction.A_Timer, 0, 0);
		DMTimer T = timer(60000);
		// Bluetooth is disabled first so that enabling it is observable.
		BluetoothAdapter.getDefaultAdapter().disable();
		main.runActions(Arrays.asList(app, action(DMAction.A_Bluetooth, 0, 0), timerOn));
		assertEquals(ActivityTimerProMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(T.getStatus());

		// no phone number, no address: nothing is done
		shadowOf(main.getApplication()).checkActivities(true);
		// With checkActivities(true), starting an activity that nothing resolves would throw, so
		// the two tasks without settings must start nothing at all.
		runTask(5);
		runTask(6);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
