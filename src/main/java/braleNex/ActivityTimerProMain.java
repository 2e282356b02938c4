package braleNex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xBasic.BMsg;
import xBasic.BasicTools;
import xBasic.DMCustom;
import xBasic.InAppPurchase;

import xDialog.DListSelector;

import xIO.FileTools;

/**
 * Main screen: the timers with their start/pause buttons, and the timer and task lists, edited
 * through DListSelector's popup menu. Both lists are kept in SharedPreferences.
 */
public class ActivityTimerProMain extends Activity implements View.OnClickListener {
	public static final String LOG = "ActivityTimerProMain";
	private static final String PREF = "Timer";
	private static final int rc_Timer = 1;
	private static final int rc_Task = 2;
	// The paid options TimerProApp.o_Timer (repeat and end settings) and o_Task (several actions).
	private static final String[] SKUs = {"timer", "task"};
	private static final String[] SKUsLabel = {"Timer repeat and end", "Tasks with several actions"};

	public List<DMTimer> TimerList = new ArrayList<DMTimer>();
	public List<DMTask> TaskList = new ArrayList<DMTask>();
	// The running action threads, shown by AAThreads in MainLVThreads.
	private final List<ATCustom> ThreadList = new ArrayList<ATCustom>();
	private final int[] threadIds = {R.id.LVThTVName, R.id.LVThTVType, R.id.LVThTVQueue, R.id.LVThProgress, R.id.LVThBtn};
	private AAThreads threadAdapter = null;
	private final Handler handler = new Handler();
	private MediaPlayer player = null;

	private final int[] timerIds = {R.id.LVTLabel, R.id.LVTTime, R.id.LVTRemain, R.id.LVTBtn};
	private AATimer timerAdapter = null;
	private int editIndex = -1;
	private InAppPurchase inAppPurchase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TimerProApp) getApplication()).setMainActivity(this);
		setContentView(R.layout.activity_timer_pro_main);
		loadData();
		inAppPurchase = new InAppPurchase(this, "", "", SKUs, SKUsLabel);
		inAppPurchase.loadSettings(getSharedPreferences(PREF, MODE_PRIVATE));

		int[] Btns = {R.id.MainBtnAddTimer, R.id.MainBtnTimers, R.id.MainBtnAddTask, R.id.MainBtnTasks, R.id.MainBtnPurchase};
		for (int i = 0; i < Btns.length; i++)
			findViewById(Btns[i]).setOnClickListener(this);

		timerAdapter = new AATimer(this, R.layout.list_view_timer2, timerIds, TimerList);
		((ListView) findViewById(R.id.MainLVTimers)).setAdapter(timerAdapter);
		threadAdapter = new AAThreads(this, R.layout.list_view_thread, threadIds, ThreadList);
		((ListView) findViewById(R.id.MainLVThreads)).setAdapter(threadAdapter);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BMsg.MSG));
		handler.postDelayed(tick, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveData();
		inAppPurchase.saveSettings(getSharedPreferences(PREF, MODE_PRIVATE));
	}

	@Override
	protected void onDestroy() {
		inAppPurchase.onDestroy();
		handler.removeCallbacks(tick);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.MainBtnAddTimer)
			edit(true, -1);
		else if (id == R.id.MainBtnAddTask)
			edit(false, -1);
		else if (id == R.id.MainBtnPurchase)
			inAppPurchase.purchaseService();
		else
			showList(id == R.id.MainBtnTimers);
	}

	/**
	 * Opens ActivityTimerSetting or ActivityTask on item index, or on a new item when index is -1.
	 */
	private void edit(boolean timer, int index) {
		editIndex = index;
		Intent intent = new Intent(this, timer ? ActivityTimerSetting.class : ActivityTask.class);
		intent.putExtra("MODE", InAppPurchase.getMode(inAppPurchase, SKUs[timer ? 0 : 1]));
		if (index < 0)
			intent.putExtra("RETURNCODE", timer ? "ADD_TIMER" : "ADD_TASK");
		else if (timer) {
			intent.putExtra("RETURNCODE", "EDIT_TIMER");
			intent.putExtra(DMTimer.intentCode, TimerList.get(index));
		} else {
			intent.putExtra("RETURNCODE", "EDIT_TASK");
			intent.putExtra(DMTask.intentCode, TaskList.get(index));
		}
		startActivityForResult(intent, timer ? rc_Timer : rc_Task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		inAppPurchase.handleActivityResult(requestCode, resultCode, data);
		if ((resultCode != RESULT_OK) || (data == null))
			return;
		boolean edited = data.getStringExtra("RETURNCODE").startsWith("EDIT");
		if (requestCode == rc_Timer) {
			DMTimer TM = data.getParcelableExtra(DMTimer.intentCode);
			TM.reset();
			if (edited) {
				TimerList.set(editIndex, TM);
				change(true, DMCustom.c_Edited, editIndex);
			} else
				TimerList.add(TM);
		} else if (requestCode == rc_Task) {
			DMTask TM = data.getParcelableExtra(DMTask.intentCode);
			if (edited) {
				TaskList.set(editIndex, TM);
				change(false, DMCustom.c_Edited, editIndex);
			} else
				TaskList.add(TM);
		}
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies cmd (DMCustom c_ code) to timer or task index and keeps every reference in step:
	 * next-timer references are index+1, task references and Timer actions are index. A move swaps
	 * index with its neighbour.
	 */
	private void change(boolean timer, int cmd, int index) {
		List<? extends DMCustom> list = timer ? TimerList : TaskList;
		String name = (cmd == DMCustom.c_Edited) ? list.get(index).getString(0) : "";
		if ((cmd == DMCustom.c_MovedUp) || (cmd == DMCustom.c_MovedDown)) {
			int other = index + ((cmd == DMCustom.c_MovedUp) ? -1 : 1);
			for (DMTimer T : TimerList) {
				if (timer)
					swapRef(T, DMTimer.L_NEXTTIMER, index + 1, other + 1);
				else
					swapRef(T, DMTimer.L_TASK, index, other);
			}
			if (timer)
				for (DMTask K : TaskList)
					for (DMAction A : K.ActionList)
						if (A.getLong(DMAction.I_TYPE) == DMAction.A_Timer)
							swapRef(A, DMAction.I_TIMER, index, other);
			Collections.swap(list, index, other);
			return;
		}
		for (DMTimer T : TimerList) {
			if (timer)
				T.applyTimerChange(cmd, index + 1, name);
			else
				T.applyTaskChange(cmd, index, name);
		}
		if (timer)
			for (DMTask K : TaskList)
				K.applyTimerChange(cmd, index, name);
		if (cmd == DMCustom.c_Deleted)
			list.remove(index);
		else if (cmd == DMCustom.c_Cleared)
			list.clear();
	}

	// A move swaps items a and b, so a reference to either now names the other.
	private static void swapRef(DMCustom M, int slot, long a, long b) {
		long v = M.getLong(slot);
		if (v == a)
			M.setLong(slot, b);
		else if (v == b)
			M.setLong(slot, a);
	}

	/**
	 * The timer or task list in a DListSelector whose popup menu adds, edits, deletes, clears and
	 * moves items.
	 */
	private void showList(final boolean timer) {
		final DListSelector D = new DListSelector(this, getString(timer ? R.string.Timers : R.string.Tasks), 0, false);
		if (timer)
			D.listAdapter = new AATimer(this, R.layout.list_view_timer2, timerIds, TimerList);
		else
			D.listAdapter = new AATask(this, R.layout.table_1, null, TaskList);
		D.activeMenuItem(DListSelector.modeSimple);
		D.activeMenuItem(DListSelector.miiAdd);
		D.activeMenuItem(DListSelector.miiEdit);
		DListSelector.OnMenuItemClickListener L = new DListSelector.OnMenuItemClickListener() {
			@Override
			public void onClick(MenuItem menuItem) {
				int i = D.listAdapter.selectedItem;
				int id = menuItem.getItemId();
				if ((id == R.id.mi_Add) || (id == R.id.mi_Edit)) {
					D.dismiss();
					edit(timer, (id == R.id.mi_Add) ? -1 : i);
					return;
				}
				if (id == R.id.mi_Delete) {
					change(timer, DMCustom.c_Deleted, i);
					i--;
				} else if (id == R.id.mi_Clear)
					change(timer, DMCustom.c_Cleared, i);
				else if (id == R.id.mi_MoveUp)
					change(timer, DMCustom.c_MovedUp, i--);
				else if (id == R.id.mi_MoveDn)
					change(timer, DMCustom.c_MovedDown, i++);
				D.listAdapter.setSelectedItem(i);
				timerAdapter.notifyDataSetChanged();
			}
		};
		for (int mi = DListSelector.miiAdd; mi <= DListSelector.miiMoveDn; mi++)
			D.setOnMenuItemClickListener(mi, L);
		D.show();
	}

	/**
	 * The counts are stored beside the items, whose keys the DM classes make from their index.
	 */
	private void loadData() {
		SharedPreferences sp = getSharedPreferences(PREF, MODE_PRIVATE);
		for (int i = 0; i < sp.getInt("TimerCount", 0); i++) {
			DMTimer TM = new DMTimer();
			TM.loadData(i, sp);
			TimerList.add(TM);
		}
		for (int i = 0; i < sp.getInt("TaskCount", 0); i++) {
			DMTask TM = new DMTask();
			TM.loadData(i, sp);
			TaskList.add(TM);
		}
	}

	private void saveData() {
		SharedPreferences sp = getSharedPreferences(PREF, MODE_PRIVATE);
		sp.edit().putInt("TimerCount", TimerList.size()).putInt("TaskCount", TaskList.size()).commit();
		for (int i = 0; i < TimerList.size(); i++)
			TimerList.get(i).saveData(i, sp);
		for (int i = 0; i < TaskList.size(); i++)
			TaskList.get(i).saveData(i, sp);
	}

	/**
	 * Once a second: updates every timer and acts on those whose time is up, keeps the screen on
	 * while a timer that asks for it runs, hands the queue of each finished thread on, and redraws
	 * both lists.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			boolean screenOn = false;
			for (int i = 0; i < TimerList.size(); i++) {
				DMTimer T = TimerList.get(i);
				if (T.update(System.currentTimeMillis()))
					timeUp(T);
				screenOn |= T.getStatus() & T.getBoolean(DMTimer.B_KEEP_SCREEN_ON);
			}
			if (screenOn)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			for (int i = ThreadList.size() - 1; i >= 0; i--)
				if (!ThreadList.get(i).isAlive())
					runActions(ThreadList.remove(i).ActionList);
			timerAdapter.notifyDataSetChanged();
			threadAdapter.notifyDataSetChanged();
			handler.postDelayed(this, 1000);
		}
	};

	// Service replies ("ComfyApplicationMsg") go to every running thread.
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			for (ATCustom AT : ThreadList)
				AT.checkMessage(intent);
		}
	};

	/**
	 * Rings, vibrates, runs the timer's task (long 9, -1 none) and starts its next timer (long 4,
	 * index+1, below 1 none).
	 */
	private void timeUp(DMTimer T) {
		String uri = T.getString(DMTimer.S_RINGTONE_URI);
		Ringtone ring = uri.isEmpty() ? null : RingtoneManager.getRingtone(this, Uri.parse(uri));
		if (ring != null)
			ring.play();
		if (T.getBoolean(DMTimer.B_VIBRATE))
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(1000);
		int task = (int) T.getLong(DMTimer.L_TASK);
		if (task >= 0)
			runActions(TaskList.get(task).ActionList);
		int next = (int) T.getLong(DMTimer.L_NEXTTIMER);
		if (next > 0)
			TimerList.get(next - 1).setStatus(true);
	}

	/**
	 * Starts the enabled actions in order. One that starts after the previous action waits in the
	 * queue (ActionList) of the thread before it, which the tick runs when that thread ends; after
	 * a one-shot action it starts at once.
	 */
	void runActions(List<DMAction> actions) {
		ATCustom last = null;
		for (DMAction A : actions)
			if (A.getBoolean(DMAction.I_Enable)) {
				if ((last != null) && (A.getLong(DMAction.I_START) == 1))
					last.ActionList.add(A);
				else
					last = runAction(A);
			}
	}

	/**
	 * Does action A. One-shot types are done here and give null; the others run in a thread that
	 * is started, listed and returned.
	 */
	private ATCustom runAction(DMAction A) {
		ATCustom AT = null;
		boolean on = A.getBoolean(DMAction.I_STATE);
		switch ((int) A.getLong(DMAction.I_TYPE)) {
		case DMAction.A_Timer:
			if (A.getLong(DMAction.I_TIMER) >= 0)
				TimerList.get((int) A.getLong(DMAction.I_TIMER)).setStatus(on);
			break;
		case DMAction.A_RunApplication:
			Intent intent = getPackageManager().getLaunchIntentForPackage(A.getString(DMAction.I_APPPACKAGE));
			if (intent != null)
				startActivity(intent);
			break;
		case DMAction.A_WiFi:
			BasicTools.setWifi(this, on);
			break;
		case DMAction.A_Bluetooth:
			BasicTools.setBluetooth(on);
			break;
		case DMAction.A_Volume:
			// DVolumeControl's values from long 3: the vibrate box, then each stream's level+1.
			long[] vol = A.getLongs(DMAction.I_VolumeControl, BasicTools.SoundStreams.length + 1);
			vol[0] = (vol[0] == 1) ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL;
			for (int i = 1; i < vol.length; i++)
				vol[i]--;
			BasicTools.setVolume(this, vol);
			break;
		case DMAction.A_SendSMS:
			if (!A.getString(DMAction.I_PHONE).isEmpty())
				BasicTools.sendSMS(A.getString(DMAction.I_PHONE), A.getString(DMAction.I_MESSAGE));
			break;
		case DMAction.A_OpenUrl:
			if (!A.getString(DMAction.I_URL).isEmpty())
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(A.getString(DMAction.I_URL))));
			break;
		case DMAction.A_PlayAudio:
			if (player != null)
				player.release();
			player = MediaPlayer.create(this, Uri.fromFile(new File(A.getString(DMAction.I_AudioFile))));
			if (player != null)
				player.start();
			break;
		case DMAction.A_Torch:
		case DMAction.A_SendMorseCode:
			AT = new ATTorch();
			break;
		case DMAction.A_CapAudio:
			AT = new ATAudioCapture();
			break;
		case DMAction.A_CapPicture:
		case DMAction.A_CapVideo:
			AT = new ATCamera();
			break;
		case DMAction.A_CapAcceleration:
		case DMAction.A_CapPosition:
		case DMAction.A_Orientation:
			AT = new ATSensor();
			break;
		}
		if (AT != null) {
			AT.activity = this;
			AT.Action = A;
			AT.path = FileTools.addFolderToPath(FileTools.getDefautPath(), "Timer", false);
			AT.start();
			ThreadList.add(AT);
			threadAdapter.notifyDataSetChanged();
		}
		return AT;
	}
}
