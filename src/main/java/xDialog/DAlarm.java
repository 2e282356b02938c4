/*
 * Dialog that edits a point in time, with a calendar for the date and three number pickers for
 * hour, minute and second. setViews runs when the dialog is created; it bounds the pickers and
 * loads them from alarmTime. OK rebuilds alarmTime from the calendar's date plus the picked clock
 * fields, then closes with a positive result.
 */
package xDialog;

import android.app.Activity;
import android.widget.CalendarView;
import android.widget.NumberPicker;

import com.comfyapplicaiton.common.R;

import java.util.Calendar;

public class DAlarm extends DCustom {
	/**
	 * Positions in the id array passed to the base constructor: 2 is the calendar, and 3 to 5 are
	 * the hour, minute and second pickers.
	 */
	protected static int id_Calender= 2;
	protected static int id_NPHour  = 3;
	protected static int id_NPMin  = 4;
	protected static int id_NPSec  = 5;

	private CalendarView calenderView = null;
	private NumberPicker npHour=null, npMinute=null, npSecond=null;

	public    Boolean timerResult= false;
	public    long    alarmTime= 0;
	public    long    Offset= 0;

	public DAlarm(Activity activity, String title, long AlarmTime) {
		super(activity, title, R.layout.dialog_alarm,
			new int[] {R.id.DABtnOk, R.id.DABtnCancel,
			R.id.DACalendarView, R.id.DANPHour,R.id.DANPMinute,R.id.DANPSecond});
		alarmTime= AlarmTime;
	}

	private void getNps() {
		// Only hour, minute and second are replaced, so the date and the milliseconds come from
		// the calendar's current value.
		alarmTime= calenderView.getDate();
		Calendar cal= Calendar.getInstance();
		cal.setTimeInMillis(alarmTime);
		cal.set(Calendar.HOUR_OF_DAY, npHour.getValue());
		cal.set(Calendar.MINUTE, npMinute.getValue());
		cal.set(Calendar.SECOND, npSecond.getValue());
		alarmTime= cal.getTimeInMillis();
	}

	@Override
	public void onBtnOkClick() {
		getNps();
		super.onBtnOkClick();
	}

	private void setNps() {
		calenderView.setDate(alarmTime);
		Calendar cal= Calendar.getInstance();
		cal.setTimeInMillis(alarmTime);
		//0-23
		npHour.setValue(cal.get(Calendar.HOUR_OF_DAY));
		//0-59
		npMinute.setValue(cal.get(Calendar.MINUTE));
		//0-59
		npSecond.setValue(cal.get(Calendar.SECOND));
	}

	@Override
	public void setViews() {
		super.setViews();
		calenderView= (CalendarView)findViewById(getId(id_Calender));
		npHour  = (NumberPicker)  findViewById(getId(id_NPHour));
		npMinute= (NumberPicker)  findViewById(getId(id_NPMin));
		npSecond= (NumberPicker)  findViewById(getId(id_NPSec));
		// Ranges are set before setNps so the loaded clock values fall inside them.
		npHour.setMinValue(0);  npHour.setMaxValue(23);
		npMinute.setMinValue(0);npMinute.setMaxValue(59);
		npSecond.setMinValue(0);npSecond.setMaxValue(59);
		setNps();
	}

}
