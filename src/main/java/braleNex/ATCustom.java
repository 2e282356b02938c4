/*
 * Runs one action on a worker thread, reading its type, duration and sample rate and then driving
 * the subclass hooks onStart, onStep, onPause/onPlay and onEnd. The type and duration pick one of
 * three loops: endless while duration is 0, a fixed count of steps for counting types, or a timed
 * run that ends when elapsed time reaches duration. Other threads stop the run by clearing
 * shouldCountinue, pause it through setPause, and pass messages in through checkMessage.
 * Subclasses share state with the loop through the public fields.
 */
package braleNex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class ATCustom extends Thread {
	public static final String LOG = "ATCustom";

	/**
	 * Milliseconds slept on each poll while paused or while waiting on stillRunning.
	 */
	public int idleTime = 100;

	public Activity activity = null;

	/**
	 * Milliseconds slept between onStep calls; run replaces it with 1000 divided by the sample
	 * rate.
	 */
	public long step = 10;
	public boolean counter = false;
	public boolean stillRunning = false;
	public long startTime = 0;
	public long currentTime = 0;
	public long serviceStartTime = 0;
	public boolean canPause = false;
	public boolean pause = false;

	public int typ = 0;
	public DMAction Action = null;
	public long duration = 0;
	public int progress = 0;
	public String path = "";
	public int ActionId = 0;

	public boolean shouldCountinue = true;

	public ArrayList<DMAction> ActionList = new ArrayList<DMAction>();

	protected void onStart() {
	}

	protected void onPlay() {
	}

	protected void onStep() {
	}

	protected void onPause() {
	}

	protected void onEnd() {
	}

	@Override
	public void run() {
		if (Action != null) {
			typ = (int) Action.getLong(DMAction.I_TYPE);
			duration = Action.getLong(DMAction.I_DURATION);

			long SR = Action.getLong(DMAction.I_SAMPLERATE);
			// For example, a rate of 50 gives a 20 ms step, and a rate of 2000 gives 0, which the
			// next check raises to 1.
			if (SR != 0)
				step = 1000 / SR;
			if (step < 1)
				step = 1;

			// Index 4 is a sample rate, but for picture capture the interval in ms between pictures.
			// A negative rate leaves step at 1, and zero keeps the default of 10.
			long interval = Action.getLong(DMAction.I_INTERVAL);
			if ((interval > 0) & (typ == DMAction.A_CapPicture))
				step = interval;

			// In counting mode, duration is a number of steps rather than milliseconds.
			if ((typ == DMAction.A_SendMorseCode) | (typ == DMAction.A_CapPicture) | (typ == DMAction.A_Screenshot))
				counter = true;

			try {
				// Cleared before onStart, so a subclass that sets it in onStart or onStep keeps
				// the thread alive after the loop until it clears the flag or shouldCountinue goes
				// false.
				stillRunning=false;
				
				onStart();
				if (duration == 0) {
					while (shouldCountinue) {
						onStep();
						while (shouldCountinue & pause) {
							sleep(idleTime);
						}
						sleep(step);
					}
				} else {
					if (counter) {
						// counting mode: startTime is used as the step counter
						for (startTime = 0; ((startTime < duration) & shouldCountinue); startTime++) {
							onStep();
							// With a duration of 4, the first step (startTime 0) gives 25 and the
							// last gives 100.
							progress = (int) ((startTime + 1) * 100 / duration);
							while (shouldCountinue & pause) {
								sleep(idleTime);
							}
							sleep(step);
						}
					} else {
						startTime = System.currentTimeMillis();
						progress = 0;
						while ((progress < 100) & shouldCountinue) {
							currentTime = System.currentTimeMillis();
							// With a duration of 2000 ms and 500 ms elapsed, this gives 25; the
							// loop exits on the pass after progress reaches 100.
							progress = (int) (((currentTime - startTime) * 100) / duration);

							if (pause) {
								long pauseTime = System.currentTimeMillis();
								while (shouldCountinue & pause) {
									sleep(idleTime);
								}
								// shift the start so the paused time is not counted
								startTime += (System.currentTimeMillis() - pauseTime);
							} else {
								onStep();
							}
							sleep(step);
						}
					}
				}
				
				Log.i(LOG,"waiting");
				while(shouldCountinue & stillRunning){					
					sleep(idleTime);
				};
				Log.i(LOG,"waiting no more");
				
				onEnd();
				
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
	
	public void checkMessage(Intent intent) {
		long t = intent.getLongExtra("StartTime", 0);
		// Intents whose StartTime extra does not match are ignored; a missing extra reads as 0.
		if (t == serviceStartTime) {
			String sender = intent.getStringExtra("Sender");
			int code = intent.getIntExtra("MessageCode", 0);
			msgReceived(intent, sender, code);
		}
	}

	
	/**
	 * Empty hook; subclasses override it to react to matching messages.
	 */
	public void msgReceived(Intent intent, String sender , int code) {
		
	}
	
	public boolean getPauseState() {
		return pause;
	}

	public boolean isPauseable() {
		return canPause;
	}

	/**
	 * Does nothing unless canPause is set or the requested state is already current; each hook
	 * runs before the flag changes.
	 */
	public void setPause(boolean b) {
		if (canPause) {
			if (!pause & b) {
				onPause();
				pause = b;
			}
			if (!b & pause) {
				onPlay();
				pause = b;
			}
		}
	}
}
