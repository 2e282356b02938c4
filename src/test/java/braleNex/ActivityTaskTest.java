package braleNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import xBasic.DMCustom;

@RunWith(RobolectricTestRunner.class)
public class ActivityTaskTest {
	/** One contact, Ann, with a mobile number. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
				c.addRow(new Object[] {"1", "Ann", "1"});
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {"data1", "data2"});
			c.addRow(new Object[] {"5550100", "2"});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editActionsOfTask() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent intent = new Intent().putExtra("RETURNCODE", "ADD_TASK").putExtra("MODE", true);
		ActivityTask a = Robolectric.buildActivity(ActivityTask.class, intent).setup().get();
		((EditText) a.findViewById(R.id.ATETTaskName)).setText("Morning");

		a.findViewById(R.id.ATBtnAdd).performClick();
		((Spinner) a.findViewById(R.id.ATSType)).setSelection(DMAction.A_SendSMS);
		((EditText) a.findViewById(R.id.ATETName)).setText("Text Ann");
		a.findViewById(R.id.ATBtnProp0).performClick();
		Dialog combo = ShadowDialog.getLatestDialog();
		ListView people = combo.findViewById(R.id.ComboDialogListView);
		ActivityTimerProMainTest.row(people, 0).performClick();
		combo.findViewById(R.id.ComboDialogBtnOk).performClick();
		a.findViewById(R.id.ATBtnProp2).performClick();
		Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.DTInp)).setText("Up?");
		text.findViewById(R.id.DTBtnOk).performClick();
		idle();
		DMAction sms = a.TM.ActionList.get(0);
		assertEquals("Send SMS", sms.getString(DMAction.I_TYPE));
		assertEquals("5550100", sms.getString(DMAction.I_PHONE));
		assertEquals("Up?", sms.getString(DMAction.I_MESSAGE));
		assertEquals("Text Ann", sms.getString(DMAction.I_NAME));

		a.findViewById(R.id.ATBtnAdd).performClick();
		((Spinner) a.findViewById(R.id.ATSType)).setSelection(DMAction.A_Torch);
		((Spinner) a.findViewById(R.id.ATSStart)).setSelection(1);
		a.findViewById(R.id.ATBtnMoveUp).performClick();
		assertEquals(DMAction.A_Torch, a.TM.ActionList.get(0).getLong(DMAction.I_TYPE));
		assertEquals(1, a.TM.ActionList.get(0).getLong(DMAction.I_START));
		((CheckBox) a.findViewById(R.id.ATCheckBox)).performClick();
		assertFalse(a.TM.ActionList.get(0).getBoolean(DMAction.I_Enable));

		a.findViewById(R.id.ATBtnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, a.TM.ActionList.size());
		assertEquals("Text Ann", a.TM.ActionList.get(0).getString(DMAction.I_NAME));

		a.findViewById(R.id.ATBtnOk).performClick();
		DMTask back = shadowOf(a).getResultIntent().getParcelableExtra(DMTask.intentCode);
		assertEquals("Morning", back.getString(DMTask.S_NAME));
		assertEquals(1, back.ActionList.size());

		// with a later action selected, Clear leaves Move Up off, and a tap on it does nothing
		a.findViewById(R.id.ATBtnAdd).performClick();
		a.findViewById(R.id.ATBtnClear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(a.findViewById(R.id.ATBtnMoveUp).isEnabled());
		a.findViewById(R.id.ATBtnMoveUp).performClick();
	}

	@Test
	public void timerActionWhoseTimerWasDeletedKeepsNoneOnOkWithoutARow() {
		ActivityTimerProMain main = Robolectric.buildActivity(ActivityTimerProMain.class).setup().get();
		main.TimerList.add(new DMTimer());
		DMTask task = new DMTask();
		DMAction timerOn = new DMAction();
		timerOn.setType(DMAction.A_Timer);
		timerOn.setLong(DMAction.I_TIMER, -1);
		task.ActionList.add(timerOn);
		Intent intent = new Intent().putExtra("RETURNCODE", "EDIT_TASK").putExtra(DMTask.intentCode, task);
		ActivityTask a = Robolectric.buildActivity(ActivityTask.class, intent).setup().get();
		a.findViewById(R.id.ATBtnProp1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.DLSBtnOk).performClick();
		idle();
		assertEquals(-1, a.TM.ActionList.get(0).getLong(DMAction.I_TIMER));
	}

	@Test
	public void contactRecordSetsARangeAndComesBackFromAParcel() {
		DMCustom DM = new DMCustom(3, 2, 2, "PHONE");
		DM.setStrings(1, 2, new String[] {"Mobile", "5550100"});
		DM.setBooleans(1, 1, new boolean[] {true});
		DM.setLongs(1, 1, new long[] {7});
		Parcel p = Parcel.obtain();
		DM.writeToParcel(p, 0);
		p.setDataPosition(0);
		DM = DMCustom.CREATOR.createFromParcel(p);
		assertEquals("5550100", DM.getString(2));
		assertTrue(DM.getBoolean(1));
		assertEquals(7, DM.getLong(1));
	}
}
