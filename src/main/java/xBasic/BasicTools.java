package xBasic;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class BasicTools {
	public static final int o_basic = 0;
	public static final int o_full = -1;
	public static final String xmlExt = "xml";
	public static final String appMode = "APPMODE";
	// all the used stream-types for setting and getting the volume in each mode.
	public static final int[] SoundStreams = { AudioManager.STREAM_RING,
			AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM,
			AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM,
			AudioManager.STREAM_VOICE_CALL };

	public static void alert(Context packContext, String message) {
		// Shows a dialog with the "message".
		AlertDialog.Builder bld = new AlertDialog.Builder(packContext);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Writes x, y, width and height into res[0..3], so res needs at least four slots. Any Mode
	 * other than 1 or 2 leaves res untouched.
	 */
	public static void convertWindowSize(Context packContext, int Mode,
			int StartX, int StartY, int EndX, int EndY, int[] res) {
		// Converts a sequence into a real (x,y,width,height) sequence.
		// If mode = 1; the sequence is a virtual window with 10x10 total width
		// and height.
		// (x,y) is the up-left corner, (W,H) is the width and height of the
		// virtual window.
		if (Mode == 1) {
			// Absolute size and minimum corner let the two points come in either order.
			int width = Math.abs(EndX - StartX);
			int height = Math.abs(EndY - StartY);
			int x = Math.min(StartX, EndX);
			int y = Math.min(StartY, EndY);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) packContext
					.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(displaymetrics);
			int SWidth = displaymetrics.widthPixels;
			int SHeight = displaymetrics.heightPixels;
			// A zero-width or zero-height box leaves res as it was.
			boolean qualified = (height > 0) & (width > 0);
			if (qualified) {
				// Multiplying before dividing keeps grid precision. For example, on a 1080x1920
				// screen with corners (2,3) and (7,8), the result is x=216, y=576, w=540, h=960.
				res[0] = x * SWidth / 10;
				res[1] = y * SHeight / 10;
				res[2] = width * SWidth / 10;
				res[3] = height * SHeight / 10;
			}
		}
		// If mode = 2; the sequence is (x0, y0, x1, y1).
		else if (Mode == 2) {
			res[0] = StartX;
			res[1] = StartY;
			// Width and height are plain differences, so an end point before the start point
			// yields negative values.
			res[2] = EndX - res[0];
			res[3] = EndY - res[1];
		}
	}

	/**
	 * New entries are appended to ContactsList, and the whole list, including entries already in
	 * it, is then sorted by name. Only contacts whose HAS_PHONE_NUMBER is above zero are visited,
	 * in the email branch too.
	 */
	public static void fetchContacts(Context context, boolean PhoneList,
			ArrayList<DMCustom> ContactsList) {
		// Gets all the Phone/Email data of contacts.
		// Phone entries have strings = { <Name>, <Phone type>, <Phone> },
		// email entries have strings = { <Name>, <Email> }.

		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

		Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
		String TYPE = ContactsContract.CommonDataKinds.Phone.TYPE;

		Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
		String DATA = ContactsContract.CommonDataKinds.Email.DATA;

		ContentResolver cr = context.getContentResolver();
		Cursor PhoneCur = null;
		Cursor EmailCur = null;
		Cursor cur = cr
				.query(CONTENT_URI, null, null, null,
						null);

		if (cur.moveToFirst()) {
			do {
				String contact_id = cur.getString(cur.getColumnIndex(_ID));
				String name = cur.getString(cur.getColumnIndex(DISPLAY_NAME));
				int hasPhoneNumber = Integer.parseInt(cur.getString(cur
						.getColumnIndex(HAS_PHONE_NUMBER)));

				if (hasPhoneNumber > 0) {
					if (PhoneList) {
						PhoneCur = cr
								.query(PhoneCONTENT_URI,
										null,
										Phone_CONTACT_ID + " = ?",
										new String[] { contact_id }, null);
						while (PhoneCur.moveToNext()) {
							String phoneNumber = PhoneCur.getString(PhoneCur
									.getColumnIndex(NUMBER));
							String phoneType = PhoneCur.getString(PhoneCur
									.getColumnIndex(TYPE));
							// Add new contact
							DMCustom DM = new DMCustom(3, 0, 0, "PHONE");
							DM.setString(0, name);
							// Phone types not listed in getPhoneType become an empty string.
							DM.setString(1, getPhoneType(Integer.parseInt(phoneType)));
							DM.setString(2, phoneNumber);
							ContactsList.add(DM);

						}
						PhoneCur.close();
					} else {
						EmailCur = cr
								.query(EmailCONTENT_URI,
										null,
										EmailCONTACT_ID + " = ?",
										new String[] { contact_id }, null);
						while (EmailCur.moveToNext()) {
							String email = EmailCur.getString(EmailCur
									.getColumnIndex(DATA));
							// Add new contact
							DMCustom DM = new DMCustom(2, 0, 0, "EMAIL");
							DM.setString(0, name);
							DM.setString(1, email);
							ContactsList.add(DM);
						}
						EmailCur.close();
					}
				}
			} while (cur.moveToNext());
		}
		cur.close();
		// Index 0 is the name in both entry layouts, compared ignoring case.
		BasicTools.sortList(ContactsList, 0);
	}

	/**
	 * For example, ("7", 3) gives "007". A string already at or over length is returned unchanged.
	 */
	public static String fillWithZero(String str, int length) {
		// Adds '0' as prefix until "str" has "length" characters.
		String res = str;
		while (res.length() < length) {
			res = "0" + res;
		}
		return res;
	}

	/**
	 * An unlisted type returns an empty string.
	 */
	public static String getPhoneType(int type) {
		// Gets the phone-type integer and returns the phone-type string.
		String res = "";
		switch (type) {
		case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
			res = "Custom";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			res = "Home";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			res = "Mobile";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			res = "Work";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
			res = "Work Fax";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
			res = "Home Fax";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
			res = "Pager";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
			res = "Other";
			break;
		case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
			res = "Main";
			break;
		}
		return res;
	}

	/**
	 * Coordinates are relative to the root view, not the screen. For example, with the root at
	 * (0,75) and a 100x50 view at (40,200), res becomes (40,125,140,175). res needs four slots.
	 */
	public static void getViewLocation(View v, int[] res) {
		// Gets the location of a viewgroup named v and writes the results in
		// res sequence.
		// res = <x0,y0,x1,y1>.
		int[] location = new int[2];
		v.getRootView().getLocationOnScreen(location);
		// get the x,y co-ordinates in screen
		v.getLocationOnScreen(res);
		res[0] = res[0] - location[0];
		res[1] = res[1] - location[1];
		res[2] = res[0] + v.getWidth();
		res[3] = res[1] + v.getHeight();
	}

	/**
	 * vol[0] holds the ringer mode and vol[i] holds the volume of SoundStreams[i-1]. A vol longer
	 * than SoundStreams.length+1 runs past SoundStreams.
	 */
	public static void getVolume(Context packContext,
			long[] vol) {
		// Gets the volume (ringer-mode,
		// ringtone,music,alarm,notification,system,voice-call)
		// and saves it in the given sequence "vol".
		AudioManager packAManager = (AudioManager) packContext
				.getSystemService(Context.AUDIO_SERVICE);

		vol[0] = packAManager.getRingerMode();

		for (int i = 1; i < vol.length; i++) {
			vol[i] = packAManager.getStreamVolume(SoundStreams[i-1]);
		}
	}
	
	/**
	 * No ringer slot here, so vol[i] matches SoundStreams[i]. This is one position off from
	 * getVolume.
	 */
	public static void getMaxVolume(Context packContext,
			long[] vol) {
		// Gets the max-volume (ringtone,music,alarm,notification,system,voice-call)
		// and saves it in the given sequence "vol".
		AudioManager packAManager = (AudioManager)packContext.getSystemService(Context.AUDIO_SERVICE);

		for (int i = 0; i < vol.length; i++) {
			vol[i] = packAManager.getStreamMaxVolume(SoundStreams[i]);
		}
	}

	/**
	 * Matches the exact feature name. Entries without a name are skipped.
	 */
	public static final boolean isFeatureAvailable(Context packContext,
			String FeatureName) {
		// Checks if the device has some "feature".
		PackageManager pm = packContext.getPackageManager();
		boolean IsSupported = false;
		FeatureInfo[] featuresList = pm.getSystemAvailableFeatures();
		for (FeatureInfo f : featuresList) {
			if (f.name != null) {
				if (f.name.equals(FeatureName)) {
					IsSupported = true;
					break;
				}
			}
		}
		return IsSupported;
	}

	/**
	 * True when exactly one argument is true, the same as x != y.
	 */
	public static boolean logicalXOR(boolean x, boolean y) {
		// XOR boolean functions.
		return ((x || y) && !(x && y));
	}

	/**
	 * A length of 0 gives an empty string, and a negative length throws.
	 */
	public static String getRandomStr(int length) {
		// Returns a random string with "length" length by symbols: "a-z0-9".
		Random random = new Random();
		char[] buf = new char[length];
		char[] symbols = new char[36];
		// Codes 48 onward are the digits '0'-'9'.
		for (int i = 0; i < 10; i++)
			symbols[i] = (char) (i + 48);
		// Codes 97 onward are the letters 'a'-'z'.
		for (int i = 10; i < symbols.length; i++)
			symbols[i] = (char) (i + 97 - 10);
		for (int i = 0; i < buf.length; i++) {
			int d = random.nextInt(symbols.length);
			buf[i] = symbols[d];
		}

		return new String(buf);
	}

	public static void sendSMS(String PhoneNo, String Msg) {
		// Sends an SMS to "PhoneNo" phone number.
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits long text into parts that each fit one SMS. With no sent or
		// delivery intents, the outcome is never reported back.
		ArrayList<String> parts = smsManager.divideMessage(Msg);
		smsManager.sendMultipartTextMessage(PhoneNo, null, parts, null, null);
	}

	/**
	 * Returns true when the adapter is already in the requested state. Otherwise it returns
	 * whether enable or disable was started.
	 */
	public static boolean setBluetooth(boolean st) {
		// Setting the Bluetooth enabled or disabled.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		boolean isEnabled = bluetoothAdapter.isEnabled();
		if ((st) && (!isEnabled))
			return bluetoothAdapter.enable();
		else if ((!st) && (isEnabled))
			return bluetoothAdapter.disable();
		else
			return true;
	}

	public static void setTextViewHeight(TextView tv) {
		// Sets the height of a given TextView named tv, based on the text's
		// length.
		ViewGroup.LayoutParams params = tv.getLayoutParams();
		String Text = tv.getText().toString();

		if (Text.isEmpty())
			params.height = 0;
		else {
			// A spec of 0 is UNSPECIFIED with size 0, so the text measures at its natural height.
			tv.measure(0, 0);
			params.height = tv.getMeasuredHeight();
		}
		tv.setLayoutParams(params);
		tv.requestLayout();
	}

	/**
	 * Without AwareOfDivider, only the first item is measured and scaled by 1.2. For example, a
	 * 100 px item with 10 px extra gives 132. The divider total is added after minHeigth is
	 * applied. With an empty adapter, count-1 is -1, so one divider height is subtracted from
	 * minHeigth.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView,
			int extraVerticalSpace, int minHeigth, boolean AwareOfDivider) {
		// Sets the listView height so its children elements can be displayed.
		// "minHeigth" is the minimum height.

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;

		int mW = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int mH = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		if (listAdapter.getCount() > 0) {

			for (int i = 0; i < listAdapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh view for each measurement.
				View listItem = listAdapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(mW, mH);
					totalHeight += listItem.getMeasuredHeight()
							+ extraVerticalSpace;
				}
				if (!AwareOfDivider) {
					totalHeight = (int) ((double) totalHeight * 1.2);
					break;
				}
			}

		}

		totalHeight = Math.max(totalHeight, minHeigth);

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Returns true when no change is needed. Otherwise it returns the result of setWifiEnabled.
	 */
	public static boolean setWifi(Context packContext, boolean st) {
		/**
		 * Setting the Wifi enabled or disabled.
		 */
		boolean res = true;
		WifiManager Wifi = (WifiManager) packContext
				.getSystemService(Context.WIFI_SERVICE);
		
		boolean isEnabled = Wifi.isWifiEnabled();

		if ((st) && (!isEnabled))
			res = Wifi.setWifiEnabled(true);
		else if ((!st) && (isEnabled))
			res = Wifi.setWifiEnabled(false);
		return res;
	}

	/**
	 * vol must hold SoundStreams.length+1 values: the ringer mode first, then one volume per
	 * stream in SoundStreams order. This is the same layout getVolume fills. Flag 0 shows no
	 * volume UI.
	 */
	public static void setVolume(Context packContext, long[] vol) {
		// Sets the volume (ringer-mode,
		// ringtone,music,alarm,notification,system,voice-call).
		AudioManager packAManager = (AudioManager) packContext
				.getSystemService(Context.AUDIO_SERVICE);

		packAManager.setRingerMode((int) vol[0]);

		for (int i = 1; i <= SoundStreams.length; i++) {
			packAManager.setStreamVolume(SoundStreams[i - 1], (int) vol[i],
					0);
		}
	}
	
	/**
	 * A negative index -k compares getLong(k+1). For example, -1 compares long 2. Positions out of
	 * range read as 0 or "". Equal elements keep their order.
	 */
	public static void sortList(ArrayList<DMCustom> List,final int index){
		// Sorts "by name" or "by recall-times" a list of DM instances.
		// A non-negative index sorts by the string at that index, a negative
		// index sorts by a long value of each DM instance.
		Collections.sort(List, new Comparator<DMCustom>(){

			@Override
			public int compare(DMCustom o1, DMCustom o2) {
				String N1,N2;
				int res = 0;
				if (index<0){
					long M1 = o1.getLong(-index+1) ,M2 = o2.getLong(-index+1);

					// Compared explicitly, because subtracting two longs can overflow and would
					// not fit the int result.
					if (M1<M2) res = -1;
					else if (M1>M2) res = 1;
				}
				else {
					N1 = o1.getString(index);
					N2 = o2.getString(index);
					res = N1.compareToIgnoreCase(N2);
				}
				return res;
			}

		});
	}
}
