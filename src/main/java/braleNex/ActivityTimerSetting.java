/*
 * Edits one DMTimer in a form and hands it back to the caller as the activity result. onCreate
 * builds the screen, and setupViews loads the model from the launching intent. It splits the start
 * and end values into the local timers and alarms arrays and paints the buttons through setType.
 * Clicks route through onClick to small dialogs whose dismiss listeners copy accepted values into
 * those arrays or straight into the model. OK folds the arrays, checkboxes and name back into the
 * model and returns it with RESULT_OK; Cancel returns RESULT_CANCELED.
 */
package braleNex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.comfyapplicaiton.common.R;

import xDialog.DAlarm;
import xDialog.DCounter;
import xDialog.DListSelector;
import xDialog.DRingtoneSelector;
import xDialog.DTimer;

public class ActivityTimerSetting extends Activity implements OnClickListener{

	/**
	 * Request tag read from the intent. "EDIT_TIMER" selects the passed model, and OK puts the tag
	 * back into the result under the same extra key.
	 */
	private String returnCode = "";
	/**
	 * Model being edited. loadFromIntent sets it before any setType call, and it must, since
	 * setType formats values through it.
	 */
	private DMTimer TM = null;

	/**
	 * Per slot (0 start, 1 repeat, 2 end), true when the slot holds a fixed clock time rather than
	 * a duration or count. Slot 1 is only ever set false.
	 */
	private boolean[] TimerAlarms = new boolean[3];
	/**
	 * Duration for slots 0 and 1, repeat count for slot 2. It is kept while a slot is in alarm
	 * mode, so switching back shows the earlier value again.
	 */
	private long[] timers = new long[3];
	/**
	 * Fixed times for slots 0 and 2, held as the model stores them: negative, which is how the
	 * model marks an alarm. Dialogs receive -alarms[i], and their result is negated back.
	 */
	private long[] alarms = new long[3];
	/**
	 * From the MODE extra; decides whether the repeat and end value buttons are enabled.
	 */
	private boolean mode = false;

	private EditText ETName = null;

	private ImageButton BtnStartTimer = null;
	private ImageButton BtnStartAlarm = null;

	private Button BtnStartTime = null;
	private Button BtnRepeatTime = null;

	private ImageButton BtnEndTimer = null;
	private ImageButton BtnEndAlarm = null;
	private Button BtnEndTime = null;

	private Button BtnRingTone = null;
	private Button BtnSelTask = null;
	private Button BtnSelNextTimer = null;
	
	private CheckBox CBKeepScreenOn = null;
	private CheckBox CBVibrate = null;

	/**
	 * Opens the editor that matches slot 2's mode: an alarm picker for a fixed end time, or a
	 * counter for how many repeats. Each listener writes only when the dialog's result is true,
	 * then calls setType to refresh the button.
	 */
	public void getEndTime() {
		if (TimerAlarms[2]) {
			final DAlarm AD2 = new DAlarm(this, "End Time", -alarms[2]);

			AD2.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (AD2.result) {
						alarms[2] = -AD2.alarmTime;
						setType(2, TimerAlarms[2]);
					}
				}
			});
			AD2.show();
		} else {
			// The counter is opened with a 1 to 1000000 range, so a stored count of 0 (the value
			// left after loading an alarm end) opens at 1.
			int i = (int) timers[2];
			if (i < 1) {
				i = 1;
			}
			final DCounter CD2 = new DCounter(this, "Repeat times", i, 1,
					1000000);

			CD2.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (CD2.result) {
						timers[2] = CD2.count;
						setType(2, TimerAlarms[2]);
					}
				}
			});
			CD2.show();
		}
	}

	/**
	 * Edits slot 1, which is always a duration, and refreshes its button on accept.
	 */
	public void getRepeatTime() {
		final DTimer TD1 = new DTimer(this, "Repeat After", timers[1]);

		TD1.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (TD1.result) {
					timers[1] = TD1.timerTime;
					setType(1, TimerAlarms[1]);
				}
			}
		});
		TD1.show();
	}

	/**
	 * Preloads the selector with the current ringtone name and URI. On accept both go into the
	 * model at once, unlike the time fields, which wait for OK.
	 */
	public void getRingtone() {
		final DRingtoneSelector RTD = new DRingtoneSelector(this, "Ringtone",
				RingtoneManager.TYPE_RINGTONE, TM.getString(DMTimer.S_RINGTONE), TM.getString(DMTimer.S_RINGTONE_URI));

		RTD.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (RTD.result) {
					TM.setString(DMTimer.S_RINGTONE, RTD.ringtoneName);
					TM.setString(DMTimer.S_RINGTONE_URI, RTD.ringtoneUri);
					BtnRingTone.setText(RTD.ringtoneName);
				}
			}
		});
		RTD.show();
	}

	/**
	 * Works like getEndTime, but slot 0 offers a duration picker instead of a repeat counter.
	 */
	public void getStartTime() {
		if (TimerAlarms[0]) {
			final DAlarm AD0 = new DAlarm(this, "Start Time", -alarms[0]);

			AD0.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (AD0.result) {
						alarms[0] = -AD0.alarmTime;
						setType(0, TimerAlarms[0]);
					}
				}
			});
			AD0.show();
		} else {
			final DTimer TD0 = new DTimer(this, "Start After", timers[0]);

			TD0.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (TD0.result) {
						timers[0] = TD0.timerTime;
						setType(0, TimerAlarms[0]);
					}
				}
			});
			TD0.show();
		}
	}

	/**
	 * Lists the timers held by the main activity, reached through the application object. When
	 * that activity is null nothing happens, and an empty list only shows a message.
	 */
	public void getTimer() {
		final ActivityTimerProMain TimerPro = (ActivityTimerProMain) ((TimerProApp) getBaseContext()
				.getApplicationContext()).getMainActivity();
		if (TimerPro != null) {
			if (TimerPro.TimerList.size() < 1) {
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
				bld.setMessage("No timer available!");
				bld.setNeutralButton("OK", null);
				bld.create().show();
			} else {
				// The model stores the next timer as a 1-based position, so the selector is given
				// that value minus 1. Picking item 2 saves 3.
				final DListSelector myDialog = new DListSelector(this, "Timer",
						(int) TM.getLong(DMTimer.L_NEXTTIMER) - 1, false);
				int[] ids2 = { R.id.LVTLabel, R.id.LVTTime, R.id.LVTRemain,
						R.id.LVTBtn };

				myDialog.listAdapter = new AATimer(this,
						R.layout.list_view_timer2, ids2, TimerPro.TimerList);

				myDialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Only an accepted choice inside the list's bounds is saved, together with
						// the chosen timer's name for display.
						if (myDialog.result & myDialog.selectedItem >= 0 & myDialog.selectedItem < TimerPro.TimerList.size()) {
							int ind = myDialog.selectedItem;
							TM.setLong(DMTimer.L_NEXTTIMER, ind + 1);

							DMTimer TM2 = TimerPro.TimerList.get(ind);
							TM.setString(DMTimer.S_NEXTTIMER, TM2.getString(DMTimer.S_NAME));
							BtnSelNextTimer.setText(TM.getString(DMTimer.S_NEXTTIMER));
						}
					}
				});
				myDialog.show();
			}
		}
	}

	public void getTask() {
		final ActivityTimerProMain TimerPro = (ActivityTimerProMain) ((TimerProApp) getBaseContext()
				.getApplicationContext()).getMainActivity();
		// As in getTimer, nothing happens without the main activity.
		if (TimerPro == null)
			return;
		if (TimerPro.TaskList.size() < 1) {
			AlertDialog.Builder bld = new AlertDialog.Builder(this);
			bld.setMessage("No task available!");
			bld.setNeutralButton("OK", null);
			bld.create().show();
		} else {
			// Unlike the next timer, the task position is stored 0-based and passed to the
			// selector unchanged.
			final DListSelector TSD = new DListSelector(this, "Task",
					(int) TM.getLong(DMTimer.L_TASK), false);

			TSD.listAdapter = new AATask(this, R.layout.table_1, null,
					TimerPro.TaskList);

			TSD.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (TSD.result) {
						int ind = TSD.selectedItem;
						if (ind >= 0 & ind < TimerPro.TaskList.size()) {
							TM.setLong(DMTimer.L_TASK, ind);

							String s = TimerPro.TaskList.get(ind).getString(DMTask.S_NAME);

							TM.setString(DMTimer.S_TASK, s);
							BtnSelTask.setText(s);
						}
					}
				}
			});
			TSD.show();
		}
	}

	/**
	 * Called from setupViews once the views are found. An EDIT_TIMER request edits the parceled
	 * model; any other code starts from a new DMTimer.
	 */
	private void loadFromIntent() {

		Intent intent = getIntent();
		mode = intent.getBooleanExtra("MODE", false);
		returnCode = intent.getStringExtra("RETURNCODE");
		TM = null;
		if (returnCode.compareToIgnoreCase("EDIT_TIMER") == 0) {
			TM = (DMTimer) intent.getExtras().getParcelable("TIMERMODEL");
		} else {
			TM = new DMTimer();
		}
	}

	@Override
	public void onClick(View v) {			

		int id = v.getId();
		if (id == R.id.ASBtnCancel) {
            Intent intent = getIntent();
            setResult(RESULT_CANCELED, intent);
			finish();
		} else if (id == R.id.ASBtnOk) {
			// Each of the start and end slots stores only the value of its active mode, so the key
			// receives either a negative alarm time or a non-negative duration or count. The other
			// array entry is dropped.
			if (TimerAlarms[0])
				TM.setLong(DMTimer.L_STARTING_TIME, alarms[0]);
			else
				TM.setLong(DMTimer.L_STARTING_TIME, timers[0]);

			TM.setLong(DMTimer.L_REPEAT_AFTER, timers[1]);

			if (TimerAlarms[2])
				TM.setLong(DMTimer.L_DO_UNTIL, alarms[2]);
			else
				TM.setLong(DMTimer.L_DO_UNTIL, timers[2]);

			TM.setBoolean(DMTimer.B_KEEP_SCREEN_ON, this.CBKeepScreenOn.isChecked());
			TM.setBoolean(DMTimer.B_VIBRATE, this.CBVibrate.isChecked());

			TM.setString(DMTimer.S_NAME, this.ETName.getText().toString());
			
            // Reuses the launching intent, so its other extras go back along with the edited
            // model.
            Intent intent = getIntent();
            intent.putExtra("RETURNCODE", returnCode);         
            intent.putExtra("TIMERMODEL", TM);

            setResult(RESULT_OK, intent);
			finish();
		} else if (id == R.id.ASBtnStartTimer) {
			// The mode buttons only change the slot's mode and highlight. The value button
			// switches to the entry held for that mode.
			setType(0, false);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.Countdown),
					Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ASBtnStartAlarm) {
			setType(0, true);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.Fixtime),
					Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ASBtnStartTime) {
			getStartTime();
		} else if (id == R.id.ASBtnRepeatTime) {
			getRepeatTime();
		} else if (id == R.id.ASBtnEndTimer) {
			setType(2, false);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.Times),
					Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ASBtnEndAlarm) {
			setType(2, true);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.Fixtime),
					Toast.LENGTH_SHORT).show();
		} else if (id == R.id.ASBtnEndTime) {
			getEndTime();
		} else if (id == R.id.ASBtnRingTone) {
			getRingtone();
		}else if (id == R.id.ASBtnDelRingTone) {
			// Clearing writes empty strings. The task and next timer also reset their stored
			// position to -1.
			TM.setString(DMTimer.S_RINGTONE, "");
			TM.setString(DMTimer.S_RINGTONE_URI, "");
			BtnRingTone.setText("");
		}else if (id == R.id.ASBtnSelTask) {
			getTask();
		}else if (id == R.id.ASBtnDelTask) {
			TM.setLong(DMTimer.L_TASK, -1);
			TM.setString(DMTimer.S_TASK, "");
			BtnSelTask.setText("");
		} else if (id == R.id.ASBtnSelNextTimer) {
			getTimer();
		} else if (id == R.id.ASBtnDelNextTimer) {
			TM.setLong(DMTimer.L_NEXTTIMER, -1);
			TM.setString(DMTimer.S_NEXTTIMER, "");
			BtnSelNextTimer.setText("");
		} else {
			// Any other registered view, such as the label buttons, shows its content description
			// as a short hint when it has one.
			String s = (String) v.getContentDescription();
			if (s != null) {
				if (!s.isEmpty()) {
					Toast.makeText(getApplicationContext(), s,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since window features have to be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_timer_setting);

		setupViews();
	}

	/**
	 * Records the mode of slot index and redraws that slot. The value button shows the active
	 * array's entry, the active mode's button gets the Selected colour and the other gets Normal.
	 * In end count mode the number is printed plainly rather than as a time.
	 */
	private void setType(int index, boolean B) {
		TimerAlarms[index] = B;
		int c1 = getResources().getColor(R.color.Normal);
		int c2 = getResources().getColor(R.color.Selected);
		switch (index) {
		case 0:
			if (B) {
				BtnStartTime.setText(TM.timeToStr(alarms[index], false));
				BtnStartTimer.setBackgroundColor(c1);
				BtnStartAlarm.setBackgroundColor(c2);
			} else {
				BtnStartTime.setText(TM.timeToStr(timers[index], false));
				BtnStartAlarm.setBackgroundColor(c1);
				BtnStartTimer.setBackgroundColor(c2);
			}
			break;
		case 1:
			BtnRepeatTime.setText(TM.timeToStr(timers[index], false));
			break;
		case 2:
			if (B) {
				BtnEndTime.setText(TM.timeToStr(alarms[index], false));
				BtnEndTimer.setBackgroundColor(c1);
				BtnEndAlarm.setBackgroundColor(c2);
			} else {
				BtnEndTime.setText(Integer.toString((int)timers[index]));
				BtnEndAlarm.setBackgroundColor(c1);
				BtnEndTimer.setBackgroundColor(c2);
			}
			break;
		}	
	}

	/**
	 * Wires the click listeners, caches the views, loads the model, then fills every field from
	 * it. The order matters because setType needs both the views and TM.
	 */
	public void setupViews() {
		ETName = (EditText) findViewById(R.id.ASETName);
		int[] Btns = { R.id.ASBtnOk, R.id.ASBtnCancel, R.id.ASBtnName,
				R.id.ASBtnStartTime, R.id.ASBtnStartingTime,
				R.id.ASBtnStartTimer, R.id.ASBtnStartAlarm, R.id.ASBtnScreen,
				R.id.ASBtnVibrate, R.id.ASBtnRingingTone, R.id.ASBtnRingTone,
				R.id.ASBtnRepeating, R.id.ASBtnEndingTime, R.id.ASBtnEndTimer,
				R.id.ASBtnEndAlarm, R.id.ASBtnTask, R.id.ASBtnNextTimer,
				R.id.ASBtnSelNextTimer, R.id.ASBtnDelNextTimer,
				R.id.ASBtnDelRingTone, R.id.ASBtnDelTask };
		// Repeat and end value buttons. They are wired after loadFromIntent because their enabled
		// state depends on mode.
		int[] Btns2 = { R.id.ASBtnRepeatTime, R.id.ASBtnEndTime };

		// Registered here on its own, since it is not in Btns.
		findViewById(R.id.ASBtnSelTask).setOnClickListener(this);

		for (int i = 0; i < Btns.length; i++) {
			findViewById(Btns[i]).setOnClickListener(this);
		}

		BtnStartTimer = (ImageButton) findViewById(R.id.ASBtnStartTimer);
		BtnStartAlarm = (ImageButton) findViewById(R.id.ASBtnStartAlarm);
		BtnStartTime = (Button) findViewById(R.id.ASBtnStartTime);
		BtnRepeatTime = (Button) findViewById(R.id.ASBtnRepeatTime);
		BtnEndTimer = (ImageButton) findViewById(R.id.ASBtnEndTimer);
		BtnEndAlarm = (ImageButton) findViewById(R.id.ASBtnEndAlarm);
		BtnEndTime = (Button) findViewById(R.id.ASBtnEndTime);
		BtnRingTone = (Button) findViewById(R.id.ASBtnRingTone);
		BtnSelTask = (Button) findViewById(R.id.ASBtnSelTask);
		BtnSelNextTimer = (Button) findViewById(R.id.ASBtnSelNextTimer);
		CBKeepScreenOn = (CheckBox) findViewById(R.id.ASCBKeepScreenOn);
		CBVibrate = (CheckBox) findViewById(R.id.ASCBVibrate);

		loadFromIntent();

		for (int i = 0; i < Btns2.length; i++) {
			findViewById(Btns2[i]).setOnClickListener(this);
			findViewById(Btns2[i]).setEnabled(mode);
		}

		ETName.setText(TM.getString(DMTimer.S_NAME));

		// A start of 60000 is a duration: timers[0] becomes 60000 and alarms[0] the negated
		// current time, so switching to alarm mode opens the picker at now. A start of -T is an
		// alarm: alarms[0] becomes -T, timers[0] becomes 0, and setType selects alarm mode.
		long t = TM.getLong(DMTimer.L_STARTING_TIME);
		if (t >= 0) {
			timers[0] = t;
			alarms[0] = -System.currentTimeMillis();
		} else {
			timers[0] = 0;
			alarms[0] = t;
		}
		setType(0, t < 0);

		timers[1] = TM.getLong(DMTimer.L_REPEAT_AFTER);
		setType(1, false);

		// The end value uses the same sign split. Its timers[2] of 0 in alarm mode makes the
		// counter open at 1 if the user switches to count mode.
		t = TM.getLong(DMTimer.L_DO_UNTIL);
		if (t >= 0) {
			timers[2] = t;
			alarms[2] = -System.currentTimeMillis();
		} else {
			timers[2] = 0;
			alarms[2] = t;
		}
		setType(2, t < 0);

		BtnRingTone.setText(TM.getString(DMTimer.S_RINGTONE));
		BtnSelTask.setText(TM.getString(DMTimer.S_TASK));
		BtnSelNextTimer.setText(TM.getString(DMTimer.S_NEXTTIMER));
		this.CBKeepScreenOn.setChecked(TM.getBoolean(DMTimer.B_KEEP_SCREEN_ON));
		this.CBVibrate.setChecked(TM.getBoolean(DMTimer.B_VIBRATE));
	}
}
