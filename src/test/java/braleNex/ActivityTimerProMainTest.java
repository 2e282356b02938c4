package braleNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import xBasic.DMCustom;

@RunWith(RobolectricTestRunner.class)
public class ActivityTimerProMainTest {
	private ActivityController<ActivityTimerProMain> controller;
	private ActivityTimerProMain main;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(ActivityTimerProMain.class).setup();
		main = controller.get();
	}

	/** Runs the editor that main started, lets fill() act on it, presses OK and hands the result back. */
	static <T extends Activity> T finishEditor(Activity main, Class<T> editor, int okId, java.util.function.Consumer<T> fill) {
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(editor.getName(), started.getComponent().getClassName());
		T a = Robolectric.buildActivity(editor, started).setup().get();
		fill.accept(a);
		a.findViewById(okId).performClick();
		shadowOf(main).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static void addTimer(ActivityTimerProMain main, String name, int minutes) {
		main.findViewById(R.id.MainBtnAddTimer).performClick();
		finishEditor(main, ActivityTimerSetting.class, R.id.ASBtnOk, a -> {
			((EditText) a.findViewById(R.id.ASETName)).setText(name);
			a.findViewById(R.id.ASBtnStartTime).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((NumberPicker) d.findViewById(R.id.DTNPMinute)).setValue(minutes);
			d.findViewById(R.id.DTBtnOk).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	static android.view.View row(ListView lv, int index) {
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(index);
	}

	private TextView row(int index, int id) {
		return row((ListView) main.findViewById(R.id.MainLVTimers), index).findViewById(id);
	}

	/** Opens the timer or task list and picks a popup menu entry on a row. */
	private void popup(int listButton, int index, int menuId) {
		main.findViewById(listButton).performClick();
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.DLSListView);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, index), index, index);
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem mi = p.getMenu().findItem(menuId);
		assertTrue(mi.isVisible());
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(mi);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addAndEditTimerFromMainScreen() {
		addTimer(main, "Tea", 3);
		assertEquals("Tea", row(0, R.id.LVTLabel).getText().toString());
		assertEquals("00:00:03:00", row(0, R.id.LVTRemain).getText().toString());

		popup(R.id.MainBtnTimers, 0, R.id.mi_Edit);
		finishEditor(main, ActivityTimerSetting.class, R.id.ASBtnOk, a -> {
			((EditText) a.findViewById(R.id.ASETName)).setText("Green tea");
			// OK on the next-timer list without a row: no next timer is chosen
			a.findViewById(R.id.ASBtnSelNextTimer).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.DLSBtnOk).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertEquals(1, main.TimerList.size());
		assertEquals("Green tea", row(0, R.id.LVTLabel).getText().toString());
		assertEquals("", main.TimerList.get(0).getString(DMTimer.S_NEXTTIMER));

		main.findViewById(R.id.MainBtnAddTimer).performClick();
		finishEditor(main, ActivityTimerSetting.class, R.id.ASBtnOk, a -> {
			a.findViewById(R.id.ASBtnStartAlarm).performClick();
			a.findViewById(R.id.ASBtnStartTime).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((NumberPicker) d.findViewById(R.id.DANPHour)).setValue(19);
			((NumberPicker) d.findViewById(R.id.DANPMinute)).setValue(1);
			((NumberPicker) d.findViewById(R.id.DANPSecond)).setValue(30);
			d.findViewById(R.id.DABtnOk).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(row(1, R.id.LVTTime).getText().toString().endsWith(" 19:01:30"));
	}

	@Test
	public void addTaskAndKeepTimersAndTasksAcrossRestart() {
		addTimer(main, "Eggs", 5);
		main.findViewById(R.id.MainBtnAddTask).performClick();
		finishEditor(main, ActivityTask.class, R.id.ATBtnOk, a -> {
			((EditText) a.findViewById(R.id.ATETTaskName)).setText("Alarm");
			a.findViewById(R.id.ATBtnAdd).performClick();
		});
		assertEquals("Alarm", main.TaskList.get(0).getString(DMTask.S_NAME));

		assertEquals("Timer", main.getTitle().toString());
		controller.pause().stop().destroy();
		ActivityTimerProMain again = Robolectric.buildActivity(ActivityTimerProMain.class).setup().get();
		assertEquals("Eggs", again.TimerList.get(0).getString(DMTimer.S_NAME));
		assertEquals(300000, again.TimerList.get(0).getLong(DMTimer.L_STARTING_TIME));
		assertEquals(-1, again.TimerList.get(0).getLong(DMTimer.L_TASK));
		assertEquals(1, again.TaskList.get(0).ActionList.size());
	}

	/** Three timers; the second chains to the third, each uses task 1, and task 0 switches timer 2. */
	private void linkedLists() {
		for (int i = 0; i < 3; i++) {
			DMTimer T = new DMTimer();
			T.setString(DMTimer.S_NAME, "T" + i);
			T.setLong(DMTimer.L_NEXTTIMER, -1);
			T.setLong(DMTimer.L_TASK, 1);
			main.TimerList.add(T);
			DMTask K = new DMTask();
			DMAction A = new DMAction();
			A.setType(DMAction.A_Timer);
			A.setLong(DMAction.I_TIMER, 2);
			K.ActionList.add(A);
			main.TaskList.add(K);
		}
		main.TimerList.get(1).setLong(DMTimer.L_NEXTTIMER, 3);
	}

	private long timerAction(int task) {
		return main.TaskList.get(task).ActionList.get(0).getLong(DMAction.I_TIMER);
	}

	@Test
	public void movingAndDeletingTimersKeepsReferencesInStep() {
		linkedLists();
		popup(R.id.MainBtnTimers, 2, R.id.mi_MoveUp);
		assertEquals("T2", main.TimerList.get(1).getString(DMTimer.S_NAME));
		assertEquals(2, main.TimerList.get(2).getLong(DMTimer.L_NEXTTIMER));
		assertEquals(1, timerAction(0));

		popup(R.id.MainBtnTimers, 0, R.id.mi_Delete);
		assertEquals(2, main.TimerList.size());
		assertEquals(1, main.TimerList.get(1).getLong(DMTimer.L_NEXTTIMER));
		assertEquals(0, timerAction(0));

		popup(R.id.MainBtnTimers, 0, R.id.mi_Delete);
		assertEquals(-1, main.TimerList.get(0).getLong(DMTimer.L_NEXTTIMER));
		assertEquals(-1, timerAction(0));

		// a move handed to a task: references to the neighbour take the moved timer's place
		main.TaskList.get(1).ActionList.get(0).setLong(DMAction.I_TIMER, 1);
		main.TaskList.get(1).applyTimerChange(DMCustom.c_MovedDown, 0, "");
		assertEquals(0, timerAction(1));
		main.TaskList.get(1).applyTimerChange(DMCustom.c_MovedUp, 1, "");
		assertEquals(1, timerAction(1));
	}

	@Test
	public void timerEditorWithoutTheMainScreenOpensNoTaskList() {
		((TimerProApp) main.getApplication()).setMainActivity(null);
		Intent in = new Intent(main, ActivityTimerSetting.class).putExtra("RETURNCODE", "ADD_TIMER");
		ActivityTimerSetting a = Robolectric.buildActivity(ActivityTimerSetting.class, in).setup().get();
		a.findViewById(R.id.ASBtnSelTask).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void movingDeletingAndClearingTasksKeepsTimersInStep() {
		linkedLists();
		popup(R.id.MainBtnTasks, 0, R.id.mi_MoveDn);
		assertEquals(0, main.TimerList.get(0).getLong(DMTimer.L_TASK));
		popup(R.id.MainBtnTasks, 2, R.id.mi_Delete);
		assertEquals(0, main.TimerList.get(0).getLong(DMTimer.L_TASK));
		popup(R.id.MainBtnTasks, 0, R.id.mi_Delete);
		assertEquals(-1, main.TimerList.get(0).getLong(DMTimer.L_TASK));
		main.TimerList.get(0).setLong(DMTimer.L_TASK, 0);
		popup(R.id.MainBtnTasks, 0, R.id.mi_Clear);
		assertEquals(0, main.TaskList.size());
		assertEquals(-1, main.TimerList.get(0).getLong(DMTimer.L_TASK));
	}
}
