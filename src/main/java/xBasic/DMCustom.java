package xBasic;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import java.util.Arrays;

/**
 * Record of fixed-size string, boolean and long arrays whose sizes are set in the constructor
 * or taken from the parcel by readFromParcel. prefCode prefixes every SharedPreferences key.
 */
public class DMCustom implements Parcelable {
	protected String[] strings;
	protected boolean[] booleans;
	protected long[] longs;

	protected String prefCode = "AD";// depends on the application

	public DMCustom(int StringsCount, int BooleansCount, int LongsCount,
			String PrefCode) {
		// Initialize a new empty DM.
		strings = new String[StringsCount];
		booleans = new boolean[BooleansCount];
		longs = new long[LongsCount];
		// An empty PrefCode keeps the default prefix.
		if (!PrefCode.isEmpty())
			this.prefCode = PrefCode;
		// Strings start as "" rather than null, so getString returns "" for untouched slots.
		this.clear();
	}

	public void clear() {
		for (int i = 0; i < strings.length; i++)
			strings[i] = "";

		for (int i = 0; i < booleans.length; i++)
			booleans[i] = false;

		for (int i = 0; i < longs.length; i++)
			longs[i] = 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean getBoolean(int pos) {
		// Gets the "pos" position boolean value.
		boolean res = false;
		boolean apply = ((pos >= 0) & (pos < booleans.length));
		if (apply) {
			res = booleans[pos];
		}
		return res;
	}

	/**
	 * A count of 0 or less means "to the end". For
	 * example, with length 5, start 2 and count 10, the copy is [2,5).
	 */
	public boolean[] getBooleans(int startIndex, int count) {
		// Gets a sequence (with "count" length) of boolean values starting
		// from "startIndex" position.
		boolean[] res;
		int l = booleans.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		if (count <= 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		res = Arrays.copyOfRange(booleans, startIndex, startIndex + count);
		return res;
	}

	public long getLong(int pos) {
		// Gets the "pos" position long value.
		long res = 0;
		boolean apply = ((pos >= 0) & (pos < longs.length));
		if (apply) {
			res = longs[pos];
		}
		return res;
	}

	public long[] getLongs(int startIndex, int count) {
		// Gets a sequence (with "count" length) of long values starting
		// from "startIndex" position.
		long[] res;
		int l = longs.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		// Unlike getBooleans, a count of 0 here returns an empty array, and only a negative count
		// means "to the end".
		if (count < 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		res = Arrays.copyOfRange(longs, startIndex, startIndex + count);
		return res;
	}

	public String getString(int pos) {
		// Gets the "pos" position string value.
		String res = "";
		boolean apply = ((pos >= 0) & (pos < strings.length));
		if (apply) {
			res = strings[pos];
		}
		return res;
	}

	public String[] getStrings(int startIndex, int count) {
		// Gets a sequence (with "count" length) of string values starting
		// from "startIndex" position.
		String[] res;
		int l = strings.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		if (count < 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		res = Arrays.copyOfRange(strings, startIndex, startIndex + count);
		return res;
	}

	public String intToStr(int n, int stLength) {
		// Converts an integer n into a string with at least stLength digits:
		// n=1, stLength=2, res="01"
		String res;
		res = Integer.toString(n);
		while (res.length() < stLength) {
			res = "0" + res;
		}
		return res;
	}

	/**
	 * Keys are prefCode+ID+","+n, where n runs through strings, then booleans, then longs. For
	 * example, prefix "AD", ID 3, two strings and one boolean give AD3,0, AD3,1 and AD3,2. Array
	 * sizes must match the ones used by saveData. Missing keys load defaults.
	 */
	public void loadData(int ID, SharedPreferences sp) {
		// Loads the DM data saved under "ID" from sp.
		String s = this.prefCode + ID + ",";
		int ii = 0;
		for (int i = 0; i < this.strings.length; i++) {
			this.strings[i] = sp.getString(s + ii, "");
			ii++;
		}
		for (int i = 0; i < this.booleans.length; i++) {
			this.booleans[i] = sp.getBoolean(s + ii, false);
			ii++;
		}
		for (int i = 0; i < this.longs.length; i++) {
			this.longs[i] = sp.getLong(s + ii, 0);
			ii++;
		}
	}

	/**
	 * Replaces the arrays with the ones read, in the order writeToParcel writes them, so their
	 * lengths come from the parcel.
	 */
	public void readFromParcel(Parcel in) {
		this.strings = in.createStringArray();
		this.booleans = in.createBooleanArray();
		this.longs = in.createLongArray();
	}
	
	public static final Parcelable.Creator<DMCustom> CREATOR = new Parcelable.Creator<DMCustom>() {
		@Override
		public DMCustom createFromParcel(Parcel in) {
			DMCustom DM = new DMCustom(0, 0, 0, "");
			DM.readFromParcel(in);
			return DM;
		}

		@Override
		public DMCustom[] newArray(int size) {
			return new DMCustom[size];
		}
	};

	/**
	 * Uses the same key layout as loadData. commit writes synchronously.
	 */
	public void saveData(int ID, SharedPreferences sp) {
		// Saves DM data to sp.
		SharedPreferences.Editor editor = sp.edit();
		String s;
		int ii = 0;
		s = this.prefCode + ID + ",";
		for (int i = 0; i < this.strings.length; i++) {
			editor.putString(s + ii, this.strings[i]);
			ii++;
		}
		for (int i = 0; i < this.booleans.length; i++) {
			editor.putBoolean(s + ii, this.booleans[i]);
			ii++;
		}
		for (int i = 0; i < this.longs.length; i++) {
			editor.putLong(s + ii, this.longs[i]);
			ii++;
		}
		editor.commit();
	}

	public void setBoolean(int pos, boolean value) {
		// Sets the "pos" position boolean value.
		boolean apply = ((pos >= 0) & (pos < booleans.length));
		if (apply) {
			booleans[pos] = value;
		}
	}

	public void setBooleans(int startIndex, int count, boolean[] value) {
		// Sets a sequence of boolean values starting from
		// "startIndex" position.
		int l = booleans.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		if (count < 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		for (int i = 0; i < count; i++)
			booleans[startIndex + i] = value[i];
	}

	public void setLong(int pos, long value) {
		// Sets the "pos" position long data.
		boolean apply = ((pos >= 0) & (pos < longs.length));
		if (apply) {
			longs[pos] = value;
		}
	}

	public void setLongs(int startIndex, int count, long[] value) {
		// Sets a sequence of long values starting
		// from "startIndex" position.
		int l = longs.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		if (count < 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		for (int i = 0; i < count; i++)
			longs[startIndex + i] = value[i];
	}

	public void setString(int pos, String value) {
		// Sets the "pos" position string data.
		boolean apply = ((pos >= 0) & (pos < strings.length));
		if (apply) {
			strings[pos] = value;
		}
	}

	public void setStrings(int startIndex, int count, String[] value) {
		// Sets a sequence of string values starting
		// from "startIndex" position.
		int l = strings.length;
		if (startIndex < 0)
			startIndex = 0;
		if (startIndex >= l)
			startIndex = l - 1;
		if (count < 0)
			count = l - startIndex;
		if (startIndex + count > l) {
			count = l - startIndex;
		}
		for (int i = 0; i < count; i++)
			strings[startIndex + i] = value[i];
	}

	/**
	 * 4 days, 15 h, 3 min and 47 s is 399827000 ms. Quick gives "04:15:03:47", and otherwise "04 :
	 * 15 : 03 : 47". The separator after days shrinks so 2- to 4-digit days stay at 17 characters.
	 * Longer text is cut to 17.
	 */
	public String timeToStr(long milliSec,boolean quick) {
		// Converts the times that are saved in milliseconds, to the following
		// format: day:hh:mm:ss
		// e.g 4 days, 15 hours, 3 minutes and 47 seconds.
		// result= 04:15:03:47
		// A negative value is formatted as the date -milliSec.
		long time = milliSec;
		String res ;

		if (time>=0){
			int days, hours, minutes, seconds;
			time = time / 1000;
			days = (int) (time / (24 * 3600));
			time = time % (24 * 3600);
			hours = (int) (time / 3600);
			time = time % 3600;
			minutes = (int) (time / 60);
			time = time % 60;
			seconds = (int) (time);

			res = intToStr(days, 2);
			if (quick){
				res += ":";
				res += intToStr(hours, 2);
				res += ":";
				res += intToStr(minutes, 2);
				res += ":";
				res += intToStr(seconds, 2);
			}
			else{
				if (res.length() == 2){
					res += " : ";
				}
				else if (res.length() == 3){
					res += ": ";
				}
				else{
					res += ":";    		
				}
				res += intToStr(hours, 2);
				res += " : ";
				res += intToStr(minutes, 2);
				res += " : ";
				res += intToStr(seconds, 2);
			}
			if (res.length()>17)res = res.substring(0, 17);
		}
		else{
			// HH is the 24-hour field.
			res = (String) DateFormat.format("yy-MM-dd HH:mm:ss", -time);
		}
		return res;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringArray(this.strings);
		out.writeBooleanArray(this.booleans);
		out.writeLongArray(this.longs);
	}

	public static final int c_Edited = 1; 
	public static final int c_MovedUp = 2; 
	public static final int c_MovedDown = 3; 
	public static final int c_Deleted = 4;
	public static final int c_Cleared = 5;
}
