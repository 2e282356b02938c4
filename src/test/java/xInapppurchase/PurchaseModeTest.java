/*
 * Checks that the timer app's paid options follow Inventory.owned. With nothing owned, the task
 * editor takes only one action and toasts PurchaseAA, the timer editor disables repeat and end
 * times, and the purchase list offers two services and ends in an "Error purchasing" alert. With
 * "timer" and "task" both owned, both editors are unlocked. Inventory.owned is static, so it is
 * cleared after each test to keep one test's purchases out of the next.
 */
package xInapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import braleNex.ActivityTask;
import braleNex.ActivityTimerProMain;
import braleNex.ActivityTimerSetting;

@RunWith(RobolectricTestRunner.class)
public class PurchaseModeTest {
	@After
	public void unpaid() {
		Inventory.owned.clear();
	}

	private ActivityTimerProMain startMain() {
		ActivityTimerProMain main = Robolectric.buildActivity(ActivityTimerProMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/**
	 * The button calls startActivityForResult, which Robolectric only records. The editor is built
	 * from the captured intent so the test works on what main really sent.
	 */
	private <T extends Activity> T openEditor(ActivityTimerProMain main, int button, Class<T> editor) {
		main.findViewById(button).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(editor, started).setup().get();
	}

	/** Presses Add twice in the task editor; returns how many actions the task holds. */
	private int addTwoActions(ActivityTimerProMain main) {
		ActivityTask task = openEditor(main, R.id.MainBtnAddTask, ActivityTask.class);
		task.findViewById(R.id.ATBtnAdd).performClick();
		task.findViewById(R.id.ATBtnAdd).performClick();
		return task.TM.ActionList.size();
	}

	private boolean repeatAndEndEnabled(ActivityTimerProMain main) {
		ActivityTimerSetting timer = openEditor(main, R.id.MainBtnAddTimer, ActivityTimerSetting.class);
		return timer.findViewById(R.id.ASBtnRepeatTime).isEnabled() && timer.findViewById(R.id.ASBtnEndTime).isEnabled();
	}

	@Test
	public void freeModeLocksPaidOptionsAndPurchaseFails() {
		ActivityTimerProMain main = startMain();
		// The second Add is refused in free mode, so one action remains.
		assertEquals(1, addTwoActions(main));
		assertEquals(main.getString(R.string.PurchaseAA), ShadowToast.getTextOfLatestToast());
		assertFalse(repeatAndEndEnabled(main));

		main.findViewById(R.id.MainBtnPurchase).performClick();
		ListView services = ShadowDialog.getLatestDialog().findViewById(R.id.DLSListView);
		assertEquals(2, services.getAdapter().getCount());
		// OK with the default choice starts a purchase. The alert checked below is its outcome in
		// this environment.
		ShadowDialog.getLatestDialog().findViewById(R.id.DLSBtnOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.startsWith("Error purchasing"));
	}

	@Test
	public void boughtOptionsUnlockBothEditors() {
		// Both keys must be owned before main starts, so the editors see them when they open.
		Inventory.owned.put("timer", new Purchase("timer", ""));
		Inventory.owned.put("task", new Purchase("task", ""));
		ActivityTimerProMain main = startMain();
		assertEquals(2, addTwoActions(main));
		// No toast at all, so the second Add was accepted without the PurchaseAA notice.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(repeatAndEndEnabled(main));
	}
}
