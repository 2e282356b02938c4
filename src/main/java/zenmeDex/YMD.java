package zenmeDex;

/**
 * A calendar date. firstDay and leap are filled by CalendarConverter.isJalaliYearLeap: the March
 * day of the Jalali new year and the position in the leap cycle.
 */
public class YMD {
	public int year = 0;
	public int month = 0;
	public int day = 0;
	public int firstDay = 0;
	public int leap = 0;
}
