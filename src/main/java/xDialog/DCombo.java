/*
 * Dialog pairing a text field with a single-choice list. Tapping a row copies that row's
 * returnColumn value into the field, and OK stores the field's current text as value. On opening,
 * the first row whose column matches the starting value is selected. listAdapter must be assigned
 * before the dialog is created, since setViews reads it then.
 */
package xDialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import xAdapter.AACustom;

import xBasic.DMCustom;

public class DCombo extends DCustom {

	protected ListView listView= null;
	protected EditText Inp= null;
	protected int typeClass= 0;
	public    AACustom  listAdapter= null;
	public    String value= "";
	public    int    returnColumn= 0;

	public DCombo(Context context, String title, int res, int[] ids
		, String value, int returnColumn, int typeClass) {
		super(context,title,res,ids);
		this.value= value;
		this.returnColumn= returnColumn;
		this.typeClass= typeClass;
	}

	@Override
	public void onBtnOkClick() {
		value= Inp.getText().toString();
		super.onBtnOkClick();
	}

	@Override
	public void setViews() {
		super.setViews();
		Inp= (EditText) findViewById(getId(id_Inp1));
		Inp.setText(value);
		// A typeClass of 0 keeps the input type defined in the layout.
		if(typeClass != 0) Inp.setInputType(typeClass);
		listView= (ListView) findViewById(getId(id_ListView));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if(listAdapter!=null) {
			listView.setAdapter(listAdapter);
			listAdapter.setCustomListEventListener(new AACustom.OnCustomListEventListener() {
				@Override
				public void onEvent(int selectedItem, int Arg1, int Arg2, int Arg3) {
					DMCustom DM= ( DMCustom) listAdapter.getItem(selectedItem);
					if (DM != null) {
						value= DM.getString(returnColumn);
						if (Inp != null) Inp.setText(value);
					}
					// Redraws the visible rows after the tap changes the chosen item.
					listView.invalidateViews();
				}
			});
			if(!value.isEmpty()) {
				for(int i=0;i<listAdapter.getCount();i++) {
					DMCustom DM= (DMCustom) listAdapter.getItem(i);
					if(DM!=null) {
						if(value.contentEquals(DM.getString(returnColumn))) {
							listAdapter.selectedItem= i;
							listView.setSelection(i);
							break;
						}
					}
				}
			}
		}
	}

}
