/*
 * Shows a titled list dialog with OK and Cancel buttons, single or multiple choice, and an
 * optional long-press popup menu for Add, Edit, Delete, Clear, Move up, Move down, Import and
 * Export. activeMenuItem sets bits in popupMenuMode, and onPrepareOptionsMenu shows an item only
 * when its bit is set and the list state allows it. A chosen item is matched by resource id to an
 * action method. That method calls a listener registered for the item's index if there is one;
 * otherwise Delete, Clear and the two moves act on listAdapter. setViews binds the adapter and the
 * long-press menu only if listAdapter and popupMenuMode are already set.
 */
package xDialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

public class DListSelector extends DCustom implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{

	/**
	 * Callback kept per menu index; when one is registered it replaces the item's default action.
	 */
	public static interface OnMenuItemClickListener {
		public abstract void onClick(MenuItem menuItem);
	}
	
	/**
	 * Negative so they cannot clash with the item indexes 0 to 7 that activeMenuItem also accepts.
	 */
	public static int modeSimple = -1;
	public static int modeAll = -2;
	
	/**
	 * Each index selects a slot in menuItems and onMenuItemsClick, and a bit in popupMenuMode; for
	 * example miiClear = 3 is bit value 8.
	 */
	public static int miiAdd = 0;
	public static int miiEdit = 1;
	public static int miiDelete = 2;
	public static int miiClear = 3;
	public static int miiMoveUp = 4;
	public static int miiMoveDn = 5;

	public static int miiImport = 6;
	public static int miiExport = 7;
	
	/**
	 * Order must match the mii indexes, since every lookup goes through menuItems[index].
	 */
	protected int [] menuItems = new int [] {R.id.mi_Add,R.id.mi_Edit,
			R.id.mi_Delete, R.id.mi_Clear,R.id.mi_MoveUp,R.id.mi_MoveDn,R.id.mi_Import,R.id.mi_Export};

	protected ListView listView = null;
	public AACustom listAdapter = null;
	
	public View lastSelectedView = null;
	
	public int selectedItem = 0;
	// one bit per menu item index that may be shown in the popup menu
	public int popupMenuMode = 0;
	public boolean multiSelection = false;
	
	/**
	 * setViews applies entry i as the checked state of row i.
	 */
	public ArrayList <Boolean> checked = new ArrayList<Boolean>();	
	
	/**
	 * The selected index is only stored here and reaches the adapter and list view in setViews.
	 */
	public DListSelector(Context context, String title, int selectedItem, boolean multiSelectionOk) {
		super(context, title, R.layout.dialog_list_selector, 
				new int[] { R.id.DLSBtnOk,  R.id.DLSBtnCancel, R.id.DLSListView});
		this.selectedItem = selectedItem;
		this.multiSelection = multiSelectionOk;
	}
	
	/**
	 * The ids array must hold the list view at the position the base class reads for id_ListView.
	 */
	public DListSelector(Context context, String title, int viewId, int [] ids, int selectedItem, boolean multiSelectionOk) {
		super(context, title, viewId, ids);
		this.selectedItem = selectedItem;
		this.multiSelection = multiSelectionOk;
	}

	/**
	 * Eight slots, one per mii index; a null slot means the default action, or nothing for items
	 * without one.
	 */
	protected OnMenuItemClickListener [] onMenuItemsClick = new OnMenuItemClickListener[8];
	
	/**
	 * Add, Edit, Import and Export have no default, so with no listener the click does nothing.
	 */
	protected void actionAdd(MenuItem menuItem){
		if (onMenuItemsClick[miiAdd] != null){
			onMenuItemsClick[miiAdd].onClick(menuItem);
			return;
		}
	}
	
	protected void actionEdit(MenuItem menuItem){
		if (onMenuItemsClick[miiEdit] != null){
			onMenuItemsClick[miiEdit].onClick(menuItem);
			return;
		}
	}
	
	protected void actionDelete(MenuItem menuItem){
		if (onMenuItemsClick[miiDelete] != null){
			onMenuItemsClick[miiDelete].onClick(menuItem);
		}
		else if (listAdapter != null){
			// Removes the adapter's selected row, then moves the selection up one; for example
			// with row 3 selected, row 3 goes and row 2 becomes selected.
			listAdapter.remove(listAdapter.getItem(listAdapter.selectedItem));
			listAdapter.setSelectedItem(listAdapter.selectedItem -1);
		}
	}
	
	protected void actionClear(MenuItem menuItem){
		if (onMenuItemsClick[miiClear] != null){
			onMenuItemsClick[miiClear].onClick(menuItem);
		}
		else if (listAdapter != null){
			listAdapter.clear();
			// Notifies the adapter so the list redraws empty.
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bits accumulate and none are cleared here; for example modeSimple sets bits 2, 3, 5 and 4,
	 * so popupMenuMode becomes 4+8+32+16 = 60. Indexes outside 0..7 are ignored.
	 */
	public void activeMenuItem(int mi){
		if (mi == DListSelector.modeSimple){
			activeMenuItem(DListSelector.miiDelete);
			activeMenuItem(DListSelector.miiClear);
			activeMenuItem(DListSelector.miiMoveDn);
			activeMenuItem(DListSelector.miiMoveUp);
		}
		else if (mi == DListSelector.modeAll){
			for(int i = 0; i< menuItems.length;i++)
				activeMenuItem(i);
		}
		else
		if (mi >= 0 && mi < menuItems.length){
			popupMenuMode |= 1 << mi;
		}
	}	
	
	protected void actionMoveUp(MenuItem menuItem){
		if (onMenuItemsClick[miiMoveUp] != null){
			onMenuItemsClick[miiMoveUp].onClick(menuItem);		
			}
		else if (listAdapter != null){
			// The selection follows the moved row; for example a row at 2 moves to 1 and index 1
			// becomes selected.
			listAdapter.move(listAdapter.selectedItem, -1);
			listAdapter.setSelectedItem(listAdapter.selectedItem - 1);
		}
	}

	protected void actionMoveDn(MenuItem menuItem){
		if (onMenuItemsClick[miiMoveDn] != null){
			onMenuItemsClick[miiMoveDn].onClick(menuItem);
			}
		else if (listAdapter != null){
			listAdapter.move(listAdapter.selectedItem, 1);
			listAdapter.setSelectedItem(listAdapter.selectedItem + 1);
		}
	}
	
	protected void actionImport(MenuItem menuItem){
		if (onMenuItemsClick[miiImport] != null){
			onMenuItemsClick[miiImport].onClick(menuItem);
			return;
		}
	}

	protected void actionExport(MenuItem menuItem){
		if (onMenuItemsClick[miiExport] != null){
			onMenuItemsClick[miiExport].onClick(menuItem);
			return;
		}
	}

	/**
	 * With popupMenuMode 60, hasFlag(3) gives 8 & 60 = 8, so true, and hasFlag(0) gives 1 & 60 =
	 * 0, so false.
	 */
	private boolean hasFlag(int menuItem){
		return (((1 << menuItem) & popupMenuMode) > 0);
		}
	
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Ids that match no entry fall through, and the click is still reported as handled.
		int id = menuItem.getItemId();
		if (id == menuItems[miiAdd]){ actionAdd(menuItem); }
		else if (id == menuItems[miiEdit]){ actionEdit(menuItem); }
		else if (id == menuItems[miiDelete]){ actionDelete(menuItem); }
		else if (id == menuItems[miiClear]){ actionClear(menuItem); }
		else if (id == menuItems[miiMoveUp]){ actionMoveUp(menuItem); }
		else if (id == menuItems[miiMoveDn]){ actionMoveDn(menuItem); }
		else if (id == menuItems[miiImport]){ actionImport(menuItem); }
		else if (id == menuItems[miiExport]){ actionExport(menuItem); }
		return true;
	}

	/**
	 * Without an adapter every item is hidden. Otherwise an item needs both its bit and its
	 * condition; for example with 3 rows and row 2 selected, Move down is hidden (3 < 3 is false)
	 * and Move up is shown.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		if (listAdapter == null){
			for(int mi=0;mi<menuItems.length;mi++){
				setMenuItem(menu,mi,false);
			}	
			return true;
		}
		int nrItems = listAdapter.getCount();

		setMenuItem(menu,miiAdd, true);
		setMenuItem(menu,miiEdit, true);
		setMenuItem(menu,miiDelete, (nrItems > 0));
		setMenuItem(menu,miiClear,(nrItems > 0));
		setMenuItem(menu,miiMoveDn,((listAdapter.selectedItem + 1) < nrItems));
		setMenuItem(menu,miiMoveUp,(listAdapter.selectedItem > 0));		
		setMenuItem(menu,miiImport, true);
		setMenuItem(menu,miiExport, true);
		return true;
	}
	
	private void setMenuItem(Menu menu, int mi, boolean status){
		// A menu that lacks one of the ids is skipped, not treated as an error.
		MenuItem menuItem = menu.findItem(menuItems[mi]);
		if (menuItem != null)
			menuItem.setVisible(hasFlag(mi) &&  status);
	}

	public void setOnMenuItemClickListener(int miI, OnMenuItemClickListener mListener){
		// An index outside the array is ignored; passing null restores the default action.
		if (miI >= 0 && miI < onMenuItemsClick.length)
			onMenuItemsClick[miI] = mListener;
		}

	public void setSelectedItem(int selectedItem){
		// Does nothing unless both views exist and the index is in 0 to count-1; the dialog field,
		// the adapter and the list position then change together.
		if (listView != null && listAdapter != null && 
				selectedItem >= 0 && selectedItem < listView.getCount()){
			this.selectedItem = selectedItem;
			listAdapter.selectedItem = selectedItem;
			listView.setSelection(selectedItem);
		}
	}
		
	@Override
	public void setViews(){
		super.setViews();
		// Call only after listAdapter and popupMenuMode are set: the adapter is bound only if
		// present, and the long-press menu is attached only if some bit is set.
		listView = (ListView)findViewById(getId(id_ListView));
		if (multiSelection){
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setItemsCanFocus(false);
		}
		else {
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemsCanFocus(false);
		}
		
		if (listAdapter != null){
			listView.setAdapter(listAdapter);

			listAdapter.setCustomListEventListener(new AACustom.OnCustomListEventListener() {
				@Override
				public void onEvent(int selectedItem, int Arg1, int Arg2, int Arg3) {
					if (multiSelection){
						// In multiple choice a row event toggles its check; in single choice it
						// selects the row and redraws.
						listView.setItemChecked(selectedItem,!listView.isItemChecked(selectedItem));
					}
					else {
						setSelectedItem(selectedItem);
						listView.invalidateViews();
					}	
				}
			});

			// Unlike setSelectedItem, this applies the stored index without any range check.
			listAdapter.selectedItem = selectedItem;
			listView.setSelection(selectedItem);

			if (popupMenuMode > 0){
				listView.setLongClickable(true);			
				listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0, View v,int index, long arg3) {
						showPopupMenu(index, v);
					    return true;
					}
				});
			}
						
		}

		// Restores check states row by row from the checked list.
		if (checked != null){
			for(int i=0;i< checked.size();i++)
				listView.setItemChecked(i,checked.get(i));
		}
	}
	
	public void showPopupMenu(int index, View v){
		// Selects the pressed row first, so the move conditions and default actions apply to that
		// row.
		listAdapter.setSelectedItem(index);
		PopupMenu popup = new PopupMenu(context, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_custom, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		onPrepareOptionsMenu(popup.getMenu());
		popup.show();
	}	
}
