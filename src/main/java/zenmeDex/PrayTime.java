/*
 * Computes one day's prayer times for a place from a solar model. eqTime and sunDeclination give
 * the sun's position for a day number and an hour, and calc_T turns an angle below the horizon
 * into hours from solar noon. prayTimes finds Dhuhr first and places each other event before or
 * after it, then adds each hour value, as milliseconds, to local midnight. The typ argument
 * selects the method by indexing prayTypeStr, fajrAngles and ishaAngles, so it must be 0 to 6. The
 * returned array follows the ind constants and the order of names.
 */
package zenmeDex;

import android.util.Log;

import java.util.GregorianCalendar;

import fenneRo.MathFunctions;

public class PrayTime {


    public static String LOG = "TESTER";

    public static String[] prayTypeStr = {"Shia Ithna Ashari (Jafari)" , "Hanafi" ,
        "University of Islamic Sciences, Karachi" , "Islamic Society of North America (ISNA)" , "Muslim World League (MWL)" , 
            "Umm al-Qura, Makkah" , "Eqyptian General Authority of Survey"};

    public static String[] names = {"Fajr" , "Sunrise" , "Dhuhr" , "Asr" , "Sunset" , "Maghreb" , "Isha" , "Midnight"};
    
    /**
     * Positions in the array returned by prayTimes, matching the entries of names.
     */
    public static int indFajr = 0 , indSunrise = 1 , indDhuhr = 2, indAsr = 3, indSunset = 4, indMaghreb = 5,
            indIsha = 6 , indMidnight = 7 ;

    /**
     * Degrees below the horizon per method, indexed by typ; the Isha entry for index 5 is not
     * read, because that method sets Isha from Maghreb.
     */
    public static double[] fajrAngles = {16.0 , 16.0 , 18.0 , 15.0 , 18.0 , 19.0 , 19.5 };
    public static double[] ishaAngles = {14.0 , 14.0 , 18.0 , 15.0 , 17.0 , 0.0 , 17.5 };
    
    
	private static double calc_T(double alpha, double latitude, double declination){
		// hours between noon and the moment the sun is alpha degrees below the horizon
		double temp = (-MathFunctions.sinD(alpha) - MathFunctions.sinD(latitude) * MathFunctions.sinD(declination))
				/ MathFunctions.cosD(latitude) / MathFunctions.cosD(declination);
		// Math.acos returns NaN when the sun never reaches alpha that day and the ratio leaves -1
		// to 1; the NaN carries into the result.
		temp = Math.acos(temp);
		// Dividing by 15 before the radian-to-degree conversion yields hours, since the earth
		// turns 15 degrees per hour.
		return MathFunctions.R2D(temp / 15.0);

	}
	
	// Equation of Time in minutes; JDN is the Julian Date Number
	public static double eqTime(double JDN , double t)
	{
		// Days from 2000-01-01 (day number 2451545, as gregorian2JDN gives) plus t hours as a
		// fraction of a day.
		double D = JDN - 2451545.0 + t / 24.0 , eqT;
		
		double w = 282.9404 + 4.70935E-5 * D;
		double e = 0.016709 - 1.151E-9 * D;
		// Reduced modulo 360; Java's % keeps a negative sign for dates well before the reference
		// day.
		double m = (356.047 + 0.9856002585 * D) % 360;
		double u = m + MathFunctions.R2D(MathFunctions.sinD(m) * e * (1.0 + MathFunctions.cosD(m) * e));
		double x = MathFunctions.cosD(u) - e;
		double y = MathFunctions.sinD(u) * Math.sqrt(Math.abs(1 - e * e));
		// atan2 keeps the angle's quadrant from the signs of y and x.
		double v = MathFunctions.R2D(Math.atan2(y , x));
		
		double eclLon = v + w;
		
		eqT = -1.91466647 * MathFunctions.sinD(m) - 0.019994643 * MathFunctions.sinD(2 * m) + 2.466 * MathFunctions.sinD(2 * eclLon)
				- 0.0053 * MathFunctions.sinD(4 * eclLon);
		// Converts degrees to minutes at 4 minutes per degree of rotation.
		eqT = 4 * eqT;

		return eqT;
	}
	
    
	// sun calculating 
    public static double sunDeclination(double JDN, double t)
    {
        double n = JDN - 2451545.0 + t / 24.0; // reference time
        // Strips whole 365-day years and one day per four years to leave a day within the year;
        // the loop below lifts anything under 1 back into range.
        n = n - 365 * (int) (n / 365.0) - (int) (n / 365.0 / 4.0) - 1;
        
        while ( n < 1 )
        	n += 365;
        double declination = -Math.asin(0.39779 * MathFunctions.cosD(0.98565 * (10 + n) + 1.914 * MathFunctions.sinD(0.98565 * (n - 2))));

        return MathFunctions.R2D(declination);
    }

	//////////////////////////////////////// PrayTimes
	public static long[] prayTimes(double JDN, double timeZone, double latitude, double longitude,int typ) {

    	// Converted back to a date because the main overload starts from year, month and day.
    	final YMD ymdToday = CalendarConverter.JDN2Gregorian(JDN);
    	
		return prayTimes(ymdToday, timeZone, latitude, longitude,typ);
	}
	
	public static long[] prayTimes(YMD ymdToday, double timeZone, double latitude, double longitude,int typ) {

		return prayTimes(ymdToday.year, ymdToday.month, ymdToday.day, timeZone, latitude, longitude,typ);
	}

	public static long[] prayTimes(int year, int month, int day, double timeZone, double latitude, double longitude,int typ) {
		double alpha ,t1;
		
		double[] times = new double[8];
		
		// date reference
		double JDN = CalendarConverter.gregorian2JDN(year, month, day);

		double declination = 0; // declination
		double eqt;
		double R;
		// Equation of time at noon, in minutes; with timeZone 3.5, longitude 51.4 and eqt 0, Dhuhr
		// becomes 12 + 3.5 - 3.43 ≈ 12.07, about 12:04.
		eqt = eqTime(JDN, 12);
		Log.i(LOG , year +"/"+month +"/"+day);

		// Compute prayer times
		times[indDhuhr] = 12 + timeZone - longitude / 15-eqt/60;
		
		alpha = 0.8333; // sunrise with refraction
		// R is a typical hour for the event, at which the declination is read, rather than the
		// event's computed time.
		R = 6;
		declination = sunDeclination(JDN, R);
		times[indSunrise] = times[indDhuhr] - calc_T(alpha, latitude, declination);
		
		alpha = 0.8333; // sunset with refraction
		R = 18;
		declination = sunDeclination(JDN, R);
		times[indSunset] = times[indDhuhr] +calc_T(alpha, latitude, declination);
		
		
		// fajr 
		alpha = fajrAngles[typ]; // fajr angle of the selected method
		R = 5;
		declination = sunDeclination(JDN, R);
		times[indFajr] = times[indDhuhr] - calc_T(alpha, latitude, declination);
		
		
		// maghreb: 4 degrees below the horizon for Jafari, sunset for every other method
		alpha = typ == 0 ? 4 : 0.8333;
		R = 18;
		declination = sunDeclination(JDN, R);
		times[indMaghreb] = times[indDhuhr] +calc_T(alpha, latitude, declination);
		
		// Asr shadow ratio: 2 for Hanafi, 1 otherwise
		int shadowRatio = 1;
		if ( typ == 1 )
			shadowRatio = 2;
		
		// Jafari and Hanafi measure midnight to Fajr instead of sunrise.
		if ( typ == 0 || typ == 1 ) { // Jafari and Hanafi
			t1 = times[indFajr];
		} else
			t1 = times[indSunrise];
		// midnight is halfway between sunset and the next morning's reference time
		times[indMidnight] = 12 +(times[indSunset] + t1) / 2.0;
		// Method 5 puts Isha one hour after Maghreb instead of using an angle.
		if ( typ == 5 )
				times[indIsha] = times[indMaghreb] + 1;	
		else {		
			alpha = ishaAngles[typ];
			R = 18;
			
			declination = sunDeclination(JDN, R);
			times[indIsha] = times[indDhuhr] +calc_T(alpha, latitude, declination);
		}
		
		// Asr 
		alpha = MathFunctions.R2D(-MathFunctions.arcCot(shadowRatio + MathFunctions.tanD(Math.abs(latitude - sunDeclination(JDN, 13)))));
		R = 13;
		
		declination = sunDeclination(JDN, R);
		times[indAsr] = times[indDhuhr] +calc_T(alpha, latitude, declination);

		// Midnight of the date in the device's default time zone.
		GregorianCalendar gc = new GregorianCalendar(year , month - 1 , day , 0 , 0 , 0);

		long left = gc.getTimeInMillis();

		long[] ts = new long[times.length];

		// The cast truncates; a NaN time becomes 0, leaving that entry at midnight.
		for (int i = 0; i < times.length; i++) ts[i]=left+(long)(times[i]*3600.0*1000.0);

		return ts;
	}
}
