/*
 * Checks the calendar and prayer-time code against fixed reference values. Each DAYS row gives one
 * Julian day number with its Gregorian, Julian, tabular Hijri and Jalali dates, converted both
 * ways, and an 800-day run must round-trip through all four calendars. The Jalali test counts leap
 * years over one 33-year cycle and reads the Nowruz date that isJalaliYearLeap writes into its YMD
 * argument. Prayer times are checked for one day at Greenwich and across the seven method codes at
 * Mecca, and the last test covers time-zone ordering and labels.
 */
package zenmeDex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarPrayTimeTest {

	/**
	 * Turns a YMD into the year, month, day array shape the DAYS rows use, so assertArrayEquals
	 * can compare them.
	 */
	static int[] ymd(YMD d) {
		return new int[] {d.year, d.month, d.day};
	}

	/** The same day in each calendar: JDN, Gregorian, Julian, Hijri (tabular), Jalali. */
	static final Object[][] DAYS = {
		{2451545, new int[] {2000, 1, 1}, new int[] {1999, 12, 19}, new int[] {1420, 9, 24}, new int[] {1378, 10, 11}},
		{2460145, new int[] {2023, 7, 19}, new int[] {2023, 7, 6}, new int[] {1445, 1, 1}, new int[] {1402, 4, 28}},
		{2460390, new int[] {2024, 3, 20}, new int[] {2024, 3, 7}, new int[] {1445, 9, 10}, new int[] {1403, 1, 1}},
		{2460755, new int[] {2025, 3, 20}, new int[] {2025, 3, 7}, new int[] {1446, 9, 20}, new int[] {1403, 12, 30}},
		{2299161, new int[] {1582, 10, 15}, new int[] {1582, 10, 5}, new int[] {990, 9, 17}, new int[] {961, 7, 23}},
	};

	@Test
	public void calendarsConvertBothWaysOnKnownDays() {
		for (Object[] day : DAYS) {
			// The JDN is stored as an Integer but the converters return double, so it is widened
			// and compared with zero tolerance, that is exactly.
			double jdn = ((Integer) day[0]).doubleValue();
			int[] g = (int[]) day[1], j = (int[]) day[2], h = (int[]) day[3], p = (int[]) day[4];
			assertEquals(jdn, CalendarConverter.gregorian2JDN(g[0], g[1], g[2]), 0);
			assertArrayEquals(g, ymd(CalendarConverter.JDN2Gregorian(jdn)));
			assertEquals(jdn, CalendarConverter.julian2JDN(j[0], j[1], j[2]), 0);
			assertArrayEquals(j, ymd(CalendarConverter.JDN2Julian(jdn)));
			assertEquals(jdn, CalendarConverter.hijri2JDN(h[0], h[1], h[2]), 0);
			assertArrayEquals(h, ymd(CalendarConverter.JDN2Hijri(jdn)));
			assertEquals(jdn, CalendarConverter.jalali2JDN(p[0], p[1], p[2]), 0);
			assertArrayEquals(p, ymd(CalendarConverter.JDN2Jalali(jdn)));
			// GregorianCalendar months are 0-based, hence g[1] - 1; JDN2date must return a
			// calendar that equals this local-midnight one.
			GregorianCalendar c = new GregorianCalendar(g[0], g[1] - 1, g[2]);
			assertEquals(jdn, CalendarConverter.date2JDN(c), 0);
			assertEquals(c, CalendarConverter.JDN2date(jdn));
		}
		// A run of days round-trips through every calendar.
		for (int jdn = 2459000; jdn < 2459800; jdn++) {
			// The int day goes into JDN2Gregorian, and the YMD overload of gregorian2JDN takes the
			// result back to the same number.
			assertEquals(jdn, CalendarConverter.gregorian2JDN(CalendarConverter.JDN2Gregorian(jdn)), 0);
			assertEquals(jdn, CalendarConverter.julian2JDN(CalendarConverter.JDN2Julian(jdn)), 0);
			assertEquals(jdn, CalendarConverter.hijri2JDN(CalendarConverter.JDN2Hijri(jdn)), 0);
			assertEquals(jdn, CalendarConverter.jalali2JDN(CalendarConverter.JDN2Jalali(jdn)), 0);
		}
	}

	@Test
	public void jalaliLeapYearsFollowTheThirtyThreeYearCycle() {
		YMD y = new YMD();
		int leaps = 0;
		// Years 1400 to 1432 make up one full 33-year cycle, which must hold exactly 8 leap years.
		for (int year = 1400; year < 1433; year++)
			if (CalendarConverter.isJalaliYearLeap(year, y)) leaps++;
		assertEquals(8, leaps);
		assertTrue(CalendarConverter.isJalaliYearLeap(1399, y));
		assertTrue(CalendarConverter.isJalaliYearLeap(1403, y));
		assertFalse(CalendarConverter.isJalaliYearLeap(1402, y));
		assertFalse(CalendarConverter.isJalaliYearLeap(1404, y));
		// Nowruz 1404 falls on 21 March 2025.
		assertEquals(2025, y.year);
		// y keeps only the last call's values, so these checks depend on 1404 being the last year
		// queried.
		assertEquals(21, y.firstDay);
	}

	static double hours(long t, int year, int month, int day) {
		// Hours from midnight of the given day, in the JVM's default time zone, to t; for example
		// 4 h 43 min gives 4.7167.
		return (t - new GregorianCalendar(year, month - 1, day).getTimeInMillis()) / 3600000.0;
	}

	@Test
	public void prayerTimesForADayAndPlace() {
		// Greenwich on 21 June 2024 (BST, UTC+1): sunrise 04:43, solar noon 13:02, sunset 21:21.
		long[] t = PrayTime.prayTimes(2024, 6, 21, 1, 51.4769, 0.0, 4);
		// Tolerances are in hours: 3 / 60.0 allows three minutes either way.
		assertEquals(4 + 43 / 60.0, hours(t[PrayTime.indSunrise], 2024, 6, 21), 3 / 60.0);
		assertEquals(13 + 2 / 60.0, hours(t[PrayTime.indDhuhr], 2024, 6, 21), 2 / 60.0);
		assertEquals(21 + 21 / 60.0, hours(t[PrayTime.indSunset], 2024, 6, 21), 3 / 60.0);
		// Mecca, same day: the methods differ only where they say they do.
		long[][] m = new long[7][];
		// Each method code 0 to 6 is run at Mecca with offset 3; the first five entries must rise
		// strictly, and sunset, Maghreb, Isha and midnight must follow in order.
		for (int typ = 0; typ < 7; typ++) {
			m[typ] = PrayTime.prayTimes(2024, 6, 21, 3, 21.4225, 39.8262, typ);
			for (int i = 0; i < 4; i++)
				assertTrue(PrayTime.names[i], m[typ][i] < m[typ][i + 1]);
			assertTrue(m[typ][PrayTime.indSunset] <= m[typ][PrayTime.indMaghreb]);
			assertTrue(m[typ][PrayTime.indMaghreb] < m[typ][PrayTime.indIsha]);
			assertTrue(m[typ][PrayTime.indIsha] < m[typ][PrayTime.indMidnight]);
		}
		assertEquals(12 + 22 / 60.0, hours(m[4][PrayTime.indDhuhr], 2024, 6, 21), 2 / 60.0);
		assertTrue(m[1][PrayTime.indAsr] > m[0][PrayTime.indAsr] + 3600000);
		// Maghreb is at sunset for every method but Jafari, which waits for 4 degrees below the horizon.
		for (int typ = 1; typ < 7; typ++)
			assertEquals(m[typ][PrayTime.indSunset], m[typ][PrayTime.indMaghreb]);
		assertTrue(m[0][PrayTime.indMaghreb] > m[0][PrayTime.indSunset] + 15 * 60000);
		// Tehran on 20 March 2024 at offset 3.5 pins method 0's Maghreb to within one minute of
		// 18:31.
		assertEquals(18 + 31 / 60.0, hours(PrayTime.prayTimes(2024, 3, 20, 3.5, 35.6892, 51.389, 0)[PrayTime.indMaghreb], 2024, 3, 20), 1 / 60.0);
		// Method 5 puts Isha exactly 3600000 ms, one hour, after Maghreb.
		assertEquals(m[5][PrayTime.indMaghreb] + 3600000, m[5][PrayTime.indIsha]);
		assertTrue(m[6][PrayTime.indFajr] < m[3][PrayTime.indFajr]);
		// The JDN form gives the same day.
		assertArrayEquals(m[4], PrayTime.prayTimes(CalendarConverter.gregorian2JDN(2024, 6, 21), 3, 21.4225, 39.8262, 4));
	}

	@Test
	public void timeZoneLabelsAndSorting() {
		// The zones cover negative, zero and positive offsets: St Johns -03:30, London +00:00,
		// Tehran +03:30.
		String[] ids = {"Europe/London", "America/St_Johns", "Asia/Tehran"};
		// Ordering by offset puts -03:30 first, while sortName orders by city, giving London, St
		// Johns, Tehran.
		assertArrayEquals(new String[] {"America/St_Johns", "Europe/London", "Asia/Tehran"},
				TimeTools.sortTimeZone(ids, TimeTools.sortTimeZone));
		assertArrayEquals(new String[] {"Europe/London", "America/St_Johns", "Asia/Tehran"},
				TimeTools.sortTimeZone(ids, TimeTools.sortName));
		// Labels drop the region and replace underscores with spaces, so America/St_Johns becomes
		// St Johns.
		assertArrayEquals(new String[] {"(UTC + 00:00) London", "(UTC - 03:30) St Johns", "(UTC + 03:30) Tehran"},
				TimeTools.getTimeZone(ids));
		// Passing null lists all zones the platform knows, expected to be more than 300.
		assertTrue(TimeTools.getTimeZone(null).length > 300);
	}
}
