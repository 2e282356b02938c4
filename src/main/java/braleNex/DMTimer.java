package braleNex;

import android.os.Parcel;
import android.os.Parcelable;

import xBasic.DMCustom;

/**
 * Timer model kept in the DMCustom arrays. The index constants below name the slots; the
 * constructor comments describe the long slots.
 */
public class DMTimer extends DMCustom implements Parcelable {

    public static final String intentCode = "TIMERMODEL";

    public DMTimer() {
        super(8,8,16, "TMD");
        // No task until one is chosen; ActivityTimerSetting clears the task to -1 in the same way.
        longs[L_TASK] = -1;
//      longs[1] = Time of one Timer period. E.g. 3600000 (=1h), 60000(=1mn)
//               if (longs[1] < 0) then use it as an ALARM triggering time.
//      longs[2] = RepeatAfter
//      longs[3] = DoUnTill. 0 if not repeat, >0 = how many times to repeat it, <0 = Time of Life
//      longs[4] = id of next Timer in chaining timers (-1 if delete it after finish)
//      longs[5] = how much time remains
//      longs[6] = how many times to repeat (RECALCULATED)
//      longs[7] = time of last update (!=0 if count down)
//      textsName[0] = "Name";
//      textsName[1] = ringtone name;
//      textsName[2] = ringtone uri;
//      textsName[3] = task
    }

    public static final int S_NAME = 0;
    public static final int S_RINGTONE = 1;
    public static final int S_RINGTONE_URI = 2;
    public static final int S_TASK = 3;
    public static final int S_NEXTTIMER = 4;

	public static final int L_STARTING_TIME = 1;
    public static final int L_REPEAT_AFTER  = 2;		// post Process
    public static final int L_DO_UNTIL      = 3;		// post Process
    public static final int L_NEXTTIMER     = 4;		// post Process
    public static final int L_REMAIN_TIME   = 5;
    public static final int L_REMAIN_REPEAT_TIME = 6;
    public static final int L_LAST_UPDATED_TIME  = 7;
    public static final int L_ACTION_COUNT       = 0;

    public static final int L_ACTION_DURATION = 8;		// post Process

    public static final int L_TASK            = 9;


    public static final int B_STATUS          = 0;
    public static final int B_STEP            = 1;
    public static final int B_KEEP_SCREEN_ON  = 2;
    public static final int B_VIBRATE         = 3;
	
	/**
	 * Builds a default instance and then fills it from the parcel.
	 */
	public static final Parcelable.Creator<DMTimer> CREATOR
	    = new Parcelable.Creator<DMTimer>() {
	    public DMTimer createFromParcel(Parcel in) {
	        DMTimer TM = new DMTimer();
	        TM.readFromParcel(in);
	        return TM;
	    }

	    public DMTimer[] newArray(int size) {
	        return new DMTimer[size];
	    }
	};

    // Update tasks when we deleted or changed
    public void applyTaskChange(int cmd, int toID, String name) {
        // The task reference is kept as a long in L_TASK; -1 means no task (see deleteTask).
        int task = (int)getLong(DMTimer.L_TASK);

        switch (cmd) {
            case 1 : //change name
                if (task == toID) {
                    setString(S_TASK, name);
                }
                break;
            case 2 : //minus 1
                if (task == toID) {
                    setLong(L_TASK,task-1);
                }
                break;
            case 3 : //add 1
                if (task == toID) {
                    setLong(L_TASK,task+1);
                }
                break;
            // When the task at toID is removed, references to later tasks move down by one. For
            // example, with toID 2, a reference to 5 becomes 4.
            case 4 : //delete and shift the following ones
                if (task == toID) {
                    deleteTask();
                } else {
                    if (task > toID) {
                        setLong(L_TASK,task-1);
                    }
                }
                break;
            case 5 : //delete and clear task name
                deleteTask();
                break;
        }
    }

    public void deleteTask() {
        // set -1 and clear name
        setLong(L_TASK,-1);
        setString(S_TASK,"");
    }

    // Update timers when we deleted or changed
    public void applyTimerChange(int cmd, int toID, String name) {
        int nexttimer = (int)getLong(DMTimer.L_NEXTTIMER);

        switch (cmd) {
            case 1 : //change name
                if (nexttimer == toID) {
                    setString(S_NEXTTIMER, name);
                }
                break;
            case 2 : //minus 1
                if (nexttimer == toID) {
                    setLong(L_NEXTTIMER,nexttimer-1);
                }
                break;
            case 3 : //add 1
                if (nexttimer == toID) {
                    setLong(L_NEXTTIMER,nexttimer+1);
                }
                break;
            // The link is cleared to -1, but S_NEXTTIMER takes the given name instead of being
            // emptied.
            case 4 : //delete and change name
                if (nexttimer == toID) {
                    setLong(L_NEXTTIMER, -1);
                    setString(S_NEXTTIMER, name);
                } else {
                    if (nexttimer > toID) {
                        setLong(L_NEXTTIMER,nexttimer-1);
                    }
                }
                break;
        }
    }

	public Boolean getStatus() {return booleans[B_STATUS];}

    public String getTimeStr(int Prop, boolean Short) {
        long aTime = getLong(Prop);

        String s = timeToStr(aTime, Short);

        // A non-negative L_DO_UNTIL is a repeat count, so it is shown as a plain number: 3 gives
        // "3". Negative values stay formatted as times.
        if ((aTime >= 0) & (Prop == L_DO_UNTIL)) { //this is a repeat count
            s = Integer.toString((int) aTime);
        }

        return s;
    }

	public void reset() {
        if (longs[L_STARTING_TIME]>=0){
            longs[L_REMAIN_TIME] = longs[L_STARTING_TIME];
        } else {
            // A negative starting time stores an absolute alarm time as -millis. Remaining time is
            // the alarm time minus now, e.g. alarm = now + 60000 gives 60000.
            longs[L_REMAIN_TIME] = -longs[L_STARTING_TIME] - System.currentTimeMillis();
        }
        
        // An alarm time already in the past is clamped to 0 rather than left negative.
        if (longs[L_REMAIN_TIME] < 0) {
            longs[L_REMAIN_TIME] = 0;
        }

        // update() skips subtracting elapsed time while this is 0, so the first tick after a reset
        // costs nothing.
        longs[L_LAST_UPDATED_TIME] = 0; //this means - we have not yet started

        // The repeat counter restarts from L_DO_UNTIL on every reset.
        longs[L_REMAIN_REPEAT_TIME] = longs[L_DO_UNTIL];
        booleans[B_STATUS] = false;
        booleans[B_STEP] = false;
	}
	
	public void setStatus(Boolean pStatus) {
		booleans[B_STATUS] = pStatus;
		if (booleans[B_STATUS]) {
			longs[L_LAST_UPDATED_TIME]= System.currentTimeMillis();
		}
	}
	
	/**
	 * Elapsed time comes from System.currentTimeMillis(); the timeMillis argument is not read.
	 * Returns true only on the tick the period runs out.
	 */
	public Boolean update(long timeMillis) { // returns true if you need to raise an OnFinish event

		// NOTE: runThreads for all timers might be different, so window when it is not running may be long
		// that's why really we don't need time from the outside except in case when we create timer
		// and would like it to be shown in NotStarting stage.
		Boolean timeUp = false;
        long currentTime = System.currentTimeMillis();

        int ind = L_STARTING_TIME;
        // Once the first period has finished, B_STEP switches the period source to the repeat
        // interval.
        if (booleans[B_STEP]) ind = L_REPEAT_AFTER;

        if (longs[ind] < 0) {
            long left = longs[L_REMAIN_TIME];
            longs[L_REMAIN_TIME] = -longs[ind] - currentTime;
            if (longs[L_REMAIN_TIME] <= 0) {
                if (left > 0) {
                    timeUp = true; //just reached 0
                } else { //already past the alarm time
                    longs[L_REMAIN_TIME] = 0;
                }
            }
        }

        // Countdown mode applies only to a positive period. A period of 0 leaves the remaining
        // time unchanged.
        if (!timeUp & (longs[ind] > 0)) {
            // if timer running then calculate according to last updated time
            if (booleans[B_STATUS]) { //this timer status is ON

                if (longs[L_REMAIN_TIME] > 0) {
                    // The first tick after a reset has no previous timestamp, so nothing is
                    // subtracted.
                    if (longs[L_LAST_UPDATED_TIME] != 0)
                        longs[L_REMAIN_TIME] -= (currentTime - longs[L_LAST_UPDATED_TIME]);

                    if (longs[L_REMAIN_TIME] <= 0) {
                        // Ooops - we are over the time!
                        timeUp = true; //just reached 0
                    }
                } else {
                    // Running with nothing left means the countdown ended earlier, so the timer is
                    // rearmed but stays stopped.
                    reset(); //we wait command from user to re-run it
                }

            } else {
                //status is off - do nothing
                if (longs[L_REMAIN_TIME] <= 0) {
                    reset(); //we wait command from user to re-run it
                }
            }
        }

		//remember when we last updated
		longs[L_LAST_UPDATED_TIME] = currentTime;

		// updateRepeat compares the time of life with L_LAST_UPDATED_TIME, so it must run after
		// that slot is set to currentTime.
		if (timeUp) { //recalculate repeat time as well
			updateRepeat();
		}

        // If updateRepeat loaded another period, the remaining time is above 0 and the timer keeps
        // running.
        if (booleans[B_STATUS] & (longs[L_REMAIN_TIME]==0)) {
			booleans[B_STATUS] = false;
		}

		return timeUp; //-- we must stop running and raise an event if we have a timeup

    }
	
	/**
	 * L_DO_UNTIL 0 stops after one period. A negative value is minus an end time. A positive value
	 * is a total count: with 3, the counter goes 3→2→1→0, giving the first period plus two
	 * repeats.
	 */
	public void updateRepeat() {
		
		if (longs[L_DO_UNTIL] == 0) { //Stop
			reset();
		} else if (longs[L_DO_UNTIL] < 0){ //time of life
			// The timer stays alive while the end time is later than the last update.
			if ((-longs[L_DO_UNTIL]) > longs[L_LAST_UPDATED_TIME]) { //still alive
				longs[L_REMAIN_TIME] = longs[L_REPEAT_AFTER];
				booleans[B_STEP] = true;
			} else {//end timer
				reset();
			}
		}	else {
			
			longs[L_REMAIN_REPEAT_TIME]--;

			if (longs[L_REMAIN_REPEAT_TIME] > 0) {
				longs[L_REMAIN_TIME] = longs[L_REPEAT_AFTER];
				booleans[B_STEP] = true;
			} else {
				reset();
			}
		}
		
	}

}
