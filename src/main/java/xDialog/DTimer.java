/*
 * A dialog that edits a duration in milliseconds with day, hour, minute and second pickers.
 * setViews finds the pickers, sets their ranges and splits timerTime into them. OK recombines the
 * pickers into timerTime. Milliseconds below a whole second are dropped.
 */
package xDialog;

import android.content.Context;
import android.widget.NumberPicker;

import com.comfyapplicaiton.common.R;

public class DTimer extends DCustom {
	/**
	 * These match positions in the id array passed to the constructor, e.g. 2 is R.id.DTNPDay.
	 */
	protected static int
		id_NPDay = 2,
		id_NPHour = 3,
		id_NPMin = 4,
		id_NPSec = 5;
	private NumberPicker npDay = null, npHour = null, npMinute = null, npSecond = null;
	public long timerTime = 0;
	
	public DTimer(Context context, String title, long TimerTime) {
		super(context, title, R.layout.dialog_timer, //resId
				new int[] {R.id.DTBtnOk, R.id.DTBtnCancel, R.id.DTNPDay, R.id.DTNPHour, R.id.DTNPMinute, R.id.DTNPSecond} 
				);
		timerTime = TimerTime;
	}
	private void setNps(){
		// Example: 90061500 ms gives t=90061, which is 1 day; 3661 remains, which is 1 hour; 61
		// remains, which is 1 minute and 1 second. The 500 ms are lost.
		long t=timerTime/1000;
		if (npDay != null) npDay.setValue((int) (t/86400));
		t %= 86400;
		if (npHour != null) npHour.setValue((int) (t/3600));
		t %= 3600;
		if (npMinute != null) npMinute.setValue((int) (t/60));
		if (npSecond != null) npSecond.setValue((int) (t%60));
	}
	private void getNps() {
		long d=0, h=0, m=0, s=0;
		if (npDay != null) d = npDay.getValue();
		if (npHour != null) h = npHour.getValue();
		if (npMinute != null) m = npMinute.getValue();
		if (npSecond != null) s = npSecond.getValue();
		// Long arithmetic keeps 10000 days in milliseconds from overflowing. For example, 1 day, 1
		// hour, 1 minute and 1 second give 90061000.
		timerTime = (d*86400 + h*3600 + m*60 + s)*1000;
	}
	
	public void onBtnOkClick() { //設定計時器
		getNps();
		super.onBtnOkClick();
	}

	public void setViews() {
		super.setViews();
		npDay = (NumberPicker) findViewById(getId(id_NPDay));
		npHour = (NumberPicker) findViewById(getId(id_NPHour));
		npMinute = (NumberPicker) findViewById(getId(id_NPMin));
		npSecond = (NumberPicker) findViewById(getId(id_NPSec));
		if (npDay != null) {
			npDay.setMinValue(0);
			npDay.setMaxValue(10000);}
		if (npHour != null) {
			npHour.setMinValue(0);
			npHour.setMaxValue(23);}
		if (npMinute != null) {
			npMinute.setMinValue(0);
			npMinute.setMaxValue(59);}
		if (npSecond != null) {
			npSecond.setMinValue(0);
			npSecond.setMaxValue(59);}
		// Runs after the ranges are set, so each value is applied within its picker's limits.
		setNps();
	}

}
