package braleNex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xBasic.DMCustom;
import xBasic.InAppPurchase;

import xDialog.DListSelector;

/**
 * Main screen: the timers with their start/pause buttons, and the timer and task lists, edited
 * through DListSelector's popup menu. Both lists are kept in SharedPreferences.
 */
public class ActivityTimerProMain extends Activity implements View.OnClickListener {
	public static final String LOG = "ActivityTimerProMain";
	private static final String PREF = "TimerPro";
	private static final int rc_Timer = 1;
	private static final int rc_Task = 2;
	// The paid options TimerProApp.o_Timer (repeat and end settings) and o_Task (several actions).
	private static final String[] SKUs = {"timer", "task"};
	private static final String[] SKUsLabel = {"Timer repeat and end", "Tasks with several actions"};

	public List<DMTimer> TimerList = new ArrayList<DMTimer>();
	public List<DMTask> TaskList = new ArrayList<DMTask>();

	private final int[] timerIds = {R.id.LVTLabel, R.id.LVTTime, R.id.LVTRemain, R.id.LVTBtn};
	private AATimer timerAdapter = null;
	private int editIndex = -1;
	private InAppPurchase inAppPurchase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TimerProApp) getApplication()).setMainActivity(this);
		setContentView(R.layout.activity_timer_pro_main);
		loadData();
		inAppPurchase = new InAppPurchase(this, "", "", SKUs, SKUsLabel);
		inAppPurchase.loadSettings(getSharedPreferences(PREF, MODE_PRIVATE));

		int[] Btns = {R.id.MainBtnAddTimer, R.id.MainBtnTimers, R.id.MainBtnAddTask, R.id.MainBtnTasks, R.id.MainBtnPurchase};
		for (int i = 0; i < Btns.length; i++)
			findViewById(Btns[i]).setOnClickListener(this);

		timerAdapter = new AATimer(this, R.layout.list_view_timer2, timerIds, TimerList);
		((ListView) findViewById(R.id.MainLVTimers)).setAdapter(timerAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveData();
		inAppPurchase.saveSettings(getSharedPreferences(PREF, MODE_PRIVATE));
	}

	@Override
	protected void onDestroy() {
		inAppPurchase.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.MainBtnAddTimer)
			edit(true, -1);
		else if (id == R.id.MainBtnAddTask)
			edit(false, -1);
		else if (id == R.id.MainBtnPurchase)
			inAppPurchase.purchaseService();
		else
			showList(id == R.id.MainBtnTimers);
	}

	/**
	 * Opens ActivityTimerSetting or ActivityTask on item index, or on a new item when index is -1.
	 */
	private void edit(boolean timer, int index) {
		editIndex = index;
		Intent intent = new Intent(this, timer ? ActivityTimerSetting.class : ActivityTask.class);
		intent.putExtra("MODE", InAppPurchase.getMode(inAppPurchase, SKUs[timer ? 0 : 1]));
		if (index < 0)
			intent.putExtra("RETURNCODE", timer ? "ADD_TIMER" : "ADD_TASK");
		else if (timer) {
			intent.putExtra("RETURNCODE", "EDIT_TIMER");
			intent.putExtra(DMTimer.intentCode, TimerList.get(index));
		} else {
			intent.putExtra("RETURNCODE", "EDIT_TASK");
			intent.putExtra(DMTask.intentCode, TaskList.get(index));
		}
		startActivityForResult(intent, timer ? rc_Timer : rc_Task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		inAppPurchase.handleActivityResult(requestCode, resultCode, data);
		if ((resultCode != RESULT_OK) || (data == null))
			return;
		boolean edited = data.getStringExtra("RETURNCODE").startsWith("EDIT");
		if (requestCode == rc_Timer) {
			DMTimer TM = data.getParcelableExtra(DMTimer.intentCode);
			TM.reset();
			if (edited) {
				TimerList.set(editIndex, TM);
				change(true, DMCustom.c_Edited, editIndex);
			} else
				TimerList.add(TM);
		} else if (requestCode == rc_Task) {
			DMTask TM = data.getParcelableExtra(DMTask.intentCode);
			if (edited) {
				TaskList.set(editIndex, TM);
				change(false, DMCustom.c_Edited, editIndex);
			} else
				TaskList.add(TM);
		}
		timerAdapter.notifyDataSetChanged();
	}

	/**
	 * Applies cmd (DMCustom c_ code) to timer or task index and keeps every reference in step:
	 * next-timer references are index+1, task references and Timer actions are index. A move swaps
	 * index with its neighbour.
	 */
	private void change(boolean timer, int cmd, int index) {
		List<? extends DMCustom> list = timer ? TimerList : TaskList;
		String name = (cmd == DMCustom.c_Edited) ? list.get(index).getString(0) : "";
		if ((cmd == DMCustom.c_MovedUp) || (cmd == DMCustom.c_MovedDown)) {
			int other = index + ((cmd == DMCustom.c_MovedUp) ? -1 : 1);
			for (DMTimer T : TimerList) {
				if (timer)
					swapRef(T, DMTimer.L_NEXTTIMER, index + 1, other + 1);
				else
					swapRef(T, DMTimer.L_TASK, index, other);
			}
			if (timer)
				for (DMTask K : TaskList)
					for (DMAction A : K.ActionList)
						if (A.getLong(DMAction.I_TYPE) == DMAction.A_Timer)
							swapRef(A, DMAction.I_TIMER, index, other);
			Collections.swap(list, index, other);
			return;
		}
		for (DMTimer T : TimerList) {
			if (timer)
				T.applyTimerChange(cmd, index + 1, name);
			else
				T.applyTaskChange(cmd, index, name);
		}
		if (timer)
			for (DMTask K : TaskList)
				K.applyTimerChange(cmd, index, name);
		if (cmd == DMCustom.c_Deleted)
			list.remove(index);
		else if (cmd == DMCustom.c_Cleared)
			list.clear();
	}

	// A move swaps items a and b, so a reference to either now names the other.
	private static void swapRef(DMCustom M, int slot, long a, long b) {
		long v = M.getLong(slot);
		if (v == a)
			M.setLong(slot, b);
		else if (v == b)
			M.setLong(slot, a);
	}

	/**
	 * The timer or task list in a DListSelector whose popup menu adds, edits, deletes, clears and
	 * moves items.
	 */
	private void showList(final boolean timer) {
		final DListSelector D = new DListSelector(this, getString(timer ? R.string.Timers : R.string.Tasks), 0, false);
		if (timer)
			D.listAdapter = new AATimer(this, R.layout.list_view_timer2, timerIds, TimerList);
		else
			D.listAdapter = new AATask(this, R.layout.table_1, null, TaskList);
		D.activeMenuItem(DListSelector.modeSimple);
		D.activeMenuItem(DListSelector.miiAdd);
		D.activeMenuItem(DListSelector.miiEdit);
		DListSelector.OnMenuItemClickListener L = new DListSelector.OnMenuItemClickListener() {
			@Override
			public void onClick(MenuItem menuItem) {
				int i = D.listAdapter.selectedItem;
				int id = menuItem.getItemId();
				if ((id == R.id.mi_Add) || (id == R.id.mi_Edit)) {
					D.dismiss();
					edit(timer, (id == R.id.mi_Add) ? -1 : i);
					return;
				}
				if (id == R.id.mi_Delete) {
					change(timer, DMCustom.c_Deleted, i);
					i--;
				} else if (id == R.id.mi_Clear)
					change(timer, DMCustom.c_Cleared, i);
				else if (id == R.id.mi_MoveUp)
					change(timer, DMCustom.c_MovedUp, i--);
				else if (id == R.id.mi_MoveDn)
					change(timer, DMCustom.c_MovedDown, i++);
				D.listAdapter.setSelectedItem(i);
				timerAdapter.notifyDataSetChanged();
			}
		};
		for (int mi = DListSelector.miiAdd; mi <= DListSelector.miiMoveDn; mi++)
			D.setOnMenuItemClickListener(mi, L);
		D.show();
	}

	/**
	 * The counts are stored beside the items, whose keys the DM classes make from their index.
	 */
	private void loadData() {
		SharedPreferences sp = getSharedPreferences(PREF, MODE_PRIVATE);
		for (int i = 0; i < sp.getInt("TimerCount", 0); i++) {
			DMTimer TM = new DMTimer();
			TM.loadData(i, sp);
			TimerList.add(TM);
		}
		for (int i = 0; i < sp.getInt("TaskCount", 0); i++) {
			DMTask TM = new DMTask();
			TM.loadData(i, sp);
			TaskList.add(TM);
		}
	}

	private void saveData() {
		SharedPreferences sp = getSharedPreferences(PREF, MODE_PRIVATE);
		sp.edit().putInt("TimerCount", TimerList.size()).putInt("TaskCount", TaskList.size()).commit();
		for (int i = 0; i < TimerList.size(); i++)
			TimerList.get(i).saveData(i, sp);
		for (int i = 0; i < TaskList.size(); i++)
			TaskList.get(i).saveData(i, sp);
	}
}
