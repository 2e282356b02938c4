/*
 * Converts dates among the Gregorian, Julian, Jalali and Hijri calendars by way of the Julian Day
 * Number. Each xxx2JDN method maps a year, month and day to a day count. JDN2Gregorian,
 * JDN2Julian, JDN2Hijri and JDN2Jalali map a day count back into a new YMD. Jalali conversion in
 * both directions first calls isJalaliYearLeap to find the March day that starts the Jalali year,
 * then counts days from that Gregorian date. All arithmetic is integer, relying on Java's
 * truncating division.
 */
package zenmeDex;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarConverter {


    public static double date2JDN(Calendar date)
	{
		// Calendar.MONTH is zero-based, so one is added to match the 1 to 12 months that
		// gregorian2JDN expects.
		return gregorian2JDN(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
	}

	// Fills ymd with the Gregorian year, the March day of the Jalali new year and the leap cycle position
	public static boolean isJalaliYearLeap (int jalaliYear, YMD ymd) {
		
		// Successive entries bound spans of Jalali years; the loop adds the leap days of each span
		// ending at or before jalaliYear, 8 per whole 33 years plus one per remaining 4, so a
		// 33-year span adds 8.
		int[] Breaks = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
		ymd.year=jalaliYear + 621;
		int leapJ = -14;
		int jp = Breaks[0];
		int j = 1;
		int jm, N; 
        int jump;
        do {
        	jm = Breaks[j];
			jump = jm - jp;
			if (jalaliYear >= jm) {
				leapJ = leapJ + (jump / 33 * 8 + (jump % 33) / 4);
				jp = jm;
			}
			j++;
		} while (j < 20 && jalaliYear >= jm);

		N = jalaliYear - jp;
		// N is the year's offset into its span; the +3 rounds the partial four-year count up, so N
		// = 1 adds (1+3)/4 = 1.
		leapJ = leapJ + (N / 33 * 8 + ((N % 33 + 3) / 4));
		if ((jump % 33) == 4 && (jump - N) == 4)
			leapJ++;

			
	    // Gregorian leap days counted the same way, with century years dropped except every
	    // fourth; subtracting them from leapJ moves the March 20 base to the actual new-year day.
	    int leapG = ymd.year / 4 - (((ymd.year / 100) + 1) *3 / 4) - 150;

		ymd.firstDay = 20 + leapJ - leapG;
		if ((jump - N) < 6)
			N = N - jump + ((jump + 4) / 33) * 33;
		// Java's % keeps the sign, so when (N+1)%33 is 0, for example N = 32, the result is -1,
		// which the next line maps to 4.
		ymd.leap = ((((N + 1) % 33) - 1) % 4);
		if (ymd.leap == -1) 
			ymd.leap = 4;

		
		// True only for cycle position 0.
		return (ymd.leap == 0);
        
	}
	
	public static double gregorian2JDN(int year, int month, int day) {
		// Years are shifted to start in March: for January, (1-8)/6 truncates to -1 and (1+9)%12
		// is 10, so January counts as month 10 of the prior year. For 2000-01-01 this line gives
		// 2451558.
		int jdn = (1461 * (year + 100100 + ((month - 8) / 6))) / 4 + (153 * ((month +9) % 12) + 2) / 5 + day - 34840408;
		// Removes the Gregorian century corrections; for 2000-01-01 it subtracts 765 and adds 752,
		// giving 2451545.
		jdn = jdn - ((year + 100100 + ((month - 8) / 6)) / 100 * 3 / 4) + 752;
		return jdn;
	}
	
	public static double gregorian2JDN(final YMD ymd) {
		// A null ymd yields 0 instead of an exception, as in the other YMD overloads.
		return ymd != null ? gregorian2JDN(ymd.year , ymd.month , ymd.day) : 0;
	}
	
	public static double hijri2JDN(int year, int month, int day) {
		// The month term 30*month - (month-1)/2 gives 30, 60, 89, 119 for months 1 to 4,
		// alternating 30- and 29-day months.
		return ((11 * year + 3) / 30) + 354 * year + 30 * month - 
				((month - 1) / 2) + day + 1948440 - 385;
	}
	
	public static double hijri2JDN(final YMD ymd) {
		return ymd != null ? hijri2JDN(ymd.year, ymd.month, ymd.day) : 0;
	}
    public static double jalali2JDN(int year, int month, int day) {
		YMD ymd = new YMD();
        isJalaliYearLeap(year , ymd);
        // The first six months have 31 days and the rest 30: for month 8 the offset is 7*31 - 1*1
        // = 216 = 6*31 + 30.
        return (gregorian2JDN(ymd.year, 3, ymd.firstDay) + (month - 1) * 31 - month / 7 * (month - 7) + day
                - 1);
	}
    
    public static double jalali2JDN(final YMD ymd) {
		return ymd != null ? jalali2JDN(ymd.year , ymd.month , ymd.day) : 0;
	}
    
    public static Calendar JDN2date(double JDN) {
    	final YMD ymd = JDN2Gregorian(JDN);
    	// Months go back to zero-based; the result is midnight in the default time zone.
    	return new GregorianCalendar(ymd.year , ymd.month - 1 , ymd.day);
    }

	public static YMD JDN2Gregorian(double JDN)
	{
		int j = (int) (4 * JDN + 139361631);
		
		j = j + (int) (4 * JDN + 183187720) / 146097 * 3 / 4 * 4 - 3908;
		
		int i =  (j % 1461) / 4 * 5 + 308 ; 
			
		YMD ymd = new YMD();
		ymd.day = (i % 153) / 5 + 1;
		ymd.month = (i / 153) % 12 + 1;
		// (8 - month)/6 is 1 only for January and February, undoing the March-based year of
		// gregorian2JDN.
		ymd.year = (j / 1461) - 100100 + (8 - ymd.month) / 6;
			
		return ymd;
	}
	

	public static YMD JDN2Hijri(double JDN)
	{
        YMD ymd = new YMD();
	        
		int	l = (int) (JDN - 1948440 + 10632);
		// n counts whole blocks of 10631 days, each worth 30 years in the year formula below; j
		// then finds the year within the block, leaving l as the day within that year.
		int n = (l - 1) / 10631;
		l = l - 10631 * n + 354;
		int j = ((((10985 - l) / 5316) * ((50 * l) / 17719)) + ((l / 5670) * ((43 * l) / 15238)));
		l = l - ((30 - j) / 15) * ((17719 * j) / 50) - ((j / 16) * ((15238 * j) / 43)) + 29;
		ymd.month = (24 * l) / 709;
		ymd.day = l - (709 * ymd.month / 24);
		ymd.year = 30 * n + j - 30;
		return ymd;
	}
	
	public static YMD JDN2Jalali(double JDN){
		YMD irYMD = new YMD(),
		    gYMD = JDN2Gregorian(JDN);
		irYMD.year = gYMD.year - 621;
		// Overwrites gYMD.year with jalali + 621 and fills firstDay and leap for that Jalali year.
		isJalaliYearLeap(irYMD.year , gYMD);
		double JDN1F = gregorian2JDN(gYMD.year, 3, gYMD.firstDay);
		// k is days since the Jalali new year; 186 = 6*31 days cover months 1 to 6.
		int k = (int) (JDN - JDN1F);
		if (k >= 0) {
		    if (k <= 185) {
		        irYMD.month = 1 + k / 31;
		        irYMD.day = (k % 31) + 1;
		        return irYMD;
		    } else {
		        k -= 186;
		    }
		} else {
		    // The date falls in the previous Jalali year; k + 179 counts from its month 7, so k =
		    // -1 gives 178, month 12 day 29, or day 30 when the extra day is added.
		    irYMD.year -= 1;
		    k += 179;
		    if (gYMD.leap == 1)
		        k += 1;
		}
		irYMD.month = 7 + (k / 30);
		irYMD.day = (k % 30) + 1;
		return irYMD;
	}
	
	public static YMD JDN2Julian(double JDN){
		
		// JDN2Gregorian without its century correction line, so only the four-year leap rule
		// applies.
		int j = (int) (4 * JDN + 139361631);

		int i =  (j % 1461) / 4 * 5 + 308 ; 
			
		YMD ymd = new YMD();
		ymd.day = (i % 153) / 5 + 1;
		ymd.month = (i / 153) % 12 + 1;
		ymd.year = (j / 1461) - 100100 + (8 - ymd.month) / 6;
			
		return ymd;
	}
	
	public static double julian2JDN(int year , int month , int day){
		// The first line of gregorian2JDN alone, without the century correction.
		int jdn = (1461 * (year + 100100 + ((month - 8) / 6))) / 4 + (153 * ((month +9) % 12) + 2) / 5 + day - 34840408;
		return jdn;
	}
    
	public static double julian2JDN(final YMD ymd) {
		return ymd != null ? julian2JDN(ymd.year , ymd.month , ymd.day) : 0;
	}
	
}
