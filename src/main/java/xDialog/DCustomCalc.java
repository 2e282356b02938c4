/*
 * Shows a dialog for building (edit mode) or running (use mode) a custom calculation made of input
 * and output records. The constructor works on a copy, cCalc, and the caller's customCalc only
 * gets the changes when OK, or cancel in use mode, copies them back and writes the file. setViews
 * binds two list views to adapters over the inputs and the outputs (visOutputs in use mode). List
 * events go through onItemClick: in edit mode they open a popup menu of add, edit, delete and move
 * actions; in use mode they feed edited formulas or unit choices into calc. calc evaluates the
 * inputs, then the outputs, in the shared memory cCalc.MD, and writes the visible results into the
 * output rows. A failure is kept in lastError and blocks later calc runs until an input formula's
 * text changes.
 */
package xDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;
import xAdapter.AACustomCalc;

import xBasic.BasicTools;

import syveLia.ImageTools;

import xIO.FileTools;

import fenneRo.ComplexMatrix;
import fenneRo.MathCalcData;
import fenneRo.MathCustomCalc;
import fenneRo.MathCustomCalcRec;
import fenneRo.MathRec;
import fenneRo.MathServer;
import fenneRo.UCUnit;
import fenneRo.UnitConv;

import garviTra.InteractiveImageView;

//------------
public class DCustomCalc extends DCustom
	implements PopupMenu.OnMenuItemClickListener
{
	public static final String LOG = "CUSTOMCALC";
	/**
	 * Request code for the image picker started from the image view; the host Activity's result
	 * handler receives the picked image under this code.
	 */
	public static final int REQUEST_CODE = 20000;
	/**
	 * File extension appended to a name typed into the save prompt in onBtnOkClick.
	 */
	public static final String Ext = "ccd";
	protected int errorCode = -1;
	protected InteractiveImageView image = null;
	/**
	 * Folder that save joins with the file name.
	 */
	protected String path = "";
	/**
	 * Empty means the calculation has no file yet, so OK first asks for a name and use-mode cancel
	 * does not save.
	 */
	protected String fileName = "";
	protected AACustomCalc aaInputs;
	protected AACustomCalc aaOutputs;
	protected ListView lvInputs;
	protected ListView lvOutputs;
	/**
	 * Row picked by the last edit-mode click; null after a header click, so the menu then offers
	 * only Add.
	 */
	protected MathCustomCalcRec currentRec = null;
	/**
	 * Which list (input or output) currentRec and currentIndex refer to.
	 */
	protected int currentTyp = MathCustomCalc.indInput;
	/**
	 * Row position of the last click; -1 for header clicks and after a successful edit, which
	 * hides both move items.
	 */
	protected int currentIndex = 0;
	/**
	 * Working copy that the lists, editor dialogs and calc all change.
	 */
	protected MathCustomCalc cCalc;//current
	/**
	 * Caller's calculation; null for a new one until OK makes the working copy the result.
	 */
	public MathCustomCalc customCalc;
	public boolean editMode = true;
	protected MathServer MS;
	protected UnitConv UC;
	/**
	 * Empty means no pending error; otherwise it holds "label:message" from the first record that
	 * failed.
	 */
	protected String lastError = "";
	/**
	 * Mode group shown by the open selector; the dismiss listener reads it to know which setting
	 * to apply.
	 */
	protected int modeIndex = 0;
	/**
	 * Reused backing list for the mode selector, refilled on each selectMode call.
	 */
	protected ArrayList<String> items = new ArrayList<String>();
	//---------
	public DCustomCalc(
		Context context, 
		String title,
		MathServer MS,
		UnitConv UC,
		MathCustomCalc customCalc,
		boolean editMode,
		String path,
		String fileName)
	{
		// Passes the layout and the Ok, Cancel, Clear and Num button ids to the base dialog.
		super(context, title, R.layout.dialog_custom_calc, new int[] {R.id.DCCiBtnOk, R.id.DCCiBtnCancel, R.id.DCCiBtnClear, R.id.DCCiBtnNum}, true);
		this.MS = MS;
		this.UC = UC;
		this.customCalc = customCalc;
		this.editMode = editMode;
		this.fileName = fileName;
		this.path = path;
		// Edits go to a duplicate so that cancelling in edit mode leaves customCalc unchanged.
		if(customCalc != null)
			cCalc = customCalc.duplicate();
		else
			cCalc = new MathCustomCalc(UC, MS);	
	}
	//-----------
	public void addVars()
	{
		// Registers each non-null input and output name and label as a variable in cCalc.MD so
		// formulas can refer to them; it runs before every calc and after every list resize, so
		// added or renamed records become known.
		int i;
		for(i = 0; i < cCalc.inputs.size(); i++)
		{
			MathCustomCalcRec rec = cCalc.inputs.get(i);
			if(rec != null)
				MS.addRecord(cCalc.MD, new MathRec(rec.varName, rec.label, MathRec.tVariable));
		}
		for(i = 0; i < cCalc.outputs.size(); i++)
		{
			MathCustomCalcRec rec = cCalc.outputs.get(i);
			if(rec != null)
				MS.addRecord(cCalc.MD, new MathRec(rec.varName, rec.label, MathRec.tVariable));
		}
	}
	//----------
	public void checkForDelete()
	{
		// Asks only when a row is selected. YES deletes it from the list named by currentTyp and
		// refreshes both lists, because the adapters share nothing to say which one changed.
		if(currentRec != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Delete");
			builder.setMessage("Are you sure for deleting?");
			builder
				.setPositiveButton("YES", 
					new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							cCalc.delete(currentRec, currentTyp);
							currentRec = null;
							lvInputs.invalidateViews();
							lvOutputs.invalidateViews();
							// Row count changed, so both list heights are measured again.
							setListViewHeight(lvInputMaxHeight, lvOutputMaxHeight);
						}
					});
			builder
			.setNegativeButton("NO", 
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						//do nothing.
					}
				});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	//----------
	public void calc(boolean showError)
	{
		// While an error is pending, nothing is evaluated and only the stored message may be
		// shown.
		if(lastError.isEmpty())
		{
			//add to memory.
			addVars();
			int i;
			// Precision read once from the calc data and used for every copy and unit conversion
			// below.
			int bits = MathCalcData.getBits(cCalc.MD);
			//input
			for(i = 0; i < cCalc.inputs.size(); i++)
			{
				MathCustomCalcRec rec = cCalc.inputs.get(i);
				if(rec != null)
				{
					// The radix of the chosen unit is passed to Calculate; the existing comments
					// treat -1 as a unit that needs conversion rather than a number base.
					int radix = UCUnit.getRadix(rec.unit, -1);
					//formula
					rec.value = MS.Calculate(cCalc.MD, radix, rec.formula);
					// A non-negative errorCode means failure; evaluation stops at the first
					// failing record, so later records keep their old values.
					if(cCalc.MD.errorCode >= 0)
					{
						lastError = rec.label + ":" + cCalc.MD.errorStr;
						if(showError)
							Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
						return;
					}
					//copy to memory, unit conversion.
					ComplexMatrix mat;
					// The value is stored in the record's default unit, so output formulas always
					// compute with default units whatever unit the user picked.
					if(radix == -1)
						//not number, need unit conversion.
						mat = rec.defaultUnit.convertFrom(rec.value.duplicate(bits), rec.unit, bits);
					else
						//number, no need unit conversion.
						mat = rec.value.duplicate(bits);
					MS.setMem(
						cCalc.MD, 
						rec.varName,
						mat);
				}
			}
			//output
			for(i = 0; i < cCalc.outputs.size(); i++)
			{
				MathCustomCalcRec rec = cCalc.outputs.get(i);
				if(rec == null)
					continue;
				// Each output is registered and stored right after it is evaluated, so an output
				// formula can use the outputs listed before it but not those after it.
				MS.addRecord(cCalc.MD, new MathRec(rec.varName, rec.label, MathRec.tVariable));
				rec.value = MS.Calculate(cCalc.MD, -1, rec.formula);
				if(cCalc.MD.errorCode >= 0)
				{
					lastError = rec.label + ":" + cCalc.MD.errorStr;
					if(showError)
						Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
					return;
				}
				// Output values are stored in default units, unconverted.
				MS.setMem(cCalc.MD, rec.varName, rec.value);
			}
			//visible output, unit conversion, display formatting.
			for(i = 0; i < cCalc.visOutputs.size(); i++)
			{
				MathCustomCalcRec rec = cCalc.visOutputs.get(i);
				if(rec == null)
					continue;
				int radix = UCUnit.getRadix(rec.unit, -1);
				if(radix == -1)
				{
					// The value is overwritten in place with its conversion from the default unit
					// into the unit the row displays.
					rec.value.setMatrix(rec.defaultUnit.convertTo(rec.value.duplicate(bits), rec.unit, bits), bits);
				}
				// getChildAt counts only the child views the list has created, so a record without
				// a row view is converted but not displayed.
				View v = lvOutputs.getChildAt(i);
				if(v != null)
				{
					EditText et = (EditText)v.findViewById(R.id.LVCCetValue);
					if(et != null)
					{
						// The unit's radix also selects the number base of the displayed text.
						et.setText(ComplexMatrix.toString(rec.value, cCalc.MD, radix));
					}							
				}
			}//end of for
		}
		else
		{
			// With a pending error, calc(true) only repeats the message.
			if(showError)
				Toast.makeText(context, lastError, Toast.LENGTH_SHORT).show();
		}
	}//end of method calc.
	//---------
	public void editItem(
		MathCustomCalcRec rec,
		int typ)
	{
		// A null rec opens the editor to add a new record to the list given by typ. When the
		// editor closes with a result, both lists and their heights are refreshed and the
		// selection is cleared.
		DCustomCalcEdit dCustomCalcEdit;
		if(typ == MathCustomCalc.indInput)
			dCustomCalcEdit = new DCustomCalcEdit(
				context, 
				"Edit Input",
				UC,
				MS,
				cCalc,
				rec,
				typ);
		else
			dCustomCalcEdit = new DCustomCalcEdit(
				context, 
				"Edit Output",
				UC,
				MS,
				cCalc,
				rec, 
				typ);
		dCustomCalcEdit.setOnDismissListener(
			new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog)
				{
					if(dCustomCalcEdit.result)
					{
						aaInputs.notifyDataSetChanged();
						aaOutputs.notifyDataSetChanged();
						// Clears the selection so the next popup does not act on a row that may
						// have moved or been replaced.
						currentIndex = -1;
						currentRec = null;
						setListViewHeight(lvInputMaxHeight, lvOutputMaxHeight);
					}
				}
			}
		);
		dCustomCalcEdit.show();
	}//end of method editItem.
	//----------
	@Override
	public void onBtnCancelClick()
	{
		// In use mode with a file, closing keeps the latest run: cCalc is copied into customCalc
		// and written, and save dismisses with result false.
		if(editMode || fileName.isEmpty())
			super.onBtnCancelClick();
		else
		{
			customCalc.set(cCalc);
			save(fileName, false);
		}
	}
	//----------
	@Override
	public void onBtnOkClick()
	{
		// Edit mode commits and saves; use mode only evaluates with errors shown and keeps the
		// dialog open.
		if(editMode)
		{
			if(customCalc == null)
				customCalc = cCalc;
			else
				customCalc.set(cCalc);
			if(fileName.isEmpty())
			{
				final DSimpleInp dialog = new DSimpleInp(
					context, 
					context.getResources().getString(R.string.FileName), 
					"");
				dialog.setOnDismissListener(
					new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface inp)
						{
							// The typed name gets the extension, so "beam" is saved as "beam.ccd";
							// cancelling the prompt leaves this dialog open.
							if(dialog.result == true)
								save(dialog.value + "." + DCustomCalc.Ext, true);
						}
					}
				);
				dialog.show();
			}//end of if
			else
				save(fileName, true);
		}
		else
		{
			calc(true);
		}
	}
	//----------
	@Override
	public void onClick(
		View v)
	{
		int id = v.getId();
		// Branches that handle the click clear this; other ids (Ok, Cancel, and image, title and
		// description taps in use mode) go to the base class.
		boolean callSuper = true;
		if(id == R.id.DCCiBtnClear)
		{
			// Only the adapters are told of the reset; list heights are not measured again here.
			cCalc.reset();
			aaInputs.notifyDataSetChanged();
			aaOutputs.notifyDataSetChanged();
			callSuper = false;
		}
		else
		if(id == R.id.DCCiBtnNum)
		{
			// Starts with the mode group; selectMode then chains to the decimals group.
			selectMode(MathCalcData.indMod);
			callSuper = false;
		}
		else
		if(id == R.id.DCCtvTitle)
		{
			if(editMode)
			{
				final DSimpleInp dialog = new DSimpleInp(context, context.getResources().getString(R.string.Title), cCalc.title);
				dialog.setOnDismissListener(
					new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface inp)
						{
							if(dialog.result)
							{
								cCalc.title = dialog.value;
								if(cCalc.title.isEmpty())
									setTextForTextView(R.id.DCCtvTitle, context.getResources().getString(R.string.Title), true);
								else
									setTextForTextView(R.id.DCCtvTitle, cCalc.title, true);
							}
						}
					}
				);
				dialog.show();
				callSuper = false;
			}
		}
		else
		if(id == R.id.DCCtvDes)
		{
			if(editMode)
			{
				final DSimpleInp dialog = new DSimpleInp(context, context.getResources().getString(R.string.Description), cCalc.description);
				dialog.setOnDismissListener(
					new DialogInterface.OnDismissListener()
					{
						public void onDismiss(DialogInterface inp)
						{
							if(dialog.result)
							{
								cCalc.description = dialog.value;
								if(cCalc.description.isEmpty())
									setTextForTextView(R.id.DCCtvDes, context.getResources().getString(R.string.Description), true);
								else
									setTextForTextView(R.id.DCCtvDes, cCalc.description, true);
							}
						}
					}
				);
				dialog.show();
				callSuper = false;
			}
		}
		else
		if(id == R.id.DCCivImage)
		{
			if(editMode)
			{
				Intent intent = new Intent();
		        intent.setType("image/*");
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        intent.addCategory(Intent.CATEGORY_OPENABLE);
		        ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
			}
		}
		else
		if(id == R.id.DCCtvInputs)
		{
			// A header tap in edit mode opens the popup with index -1; in use mode it toggles that
			// list between full and limited height.
			if(editMode)
				onItemClick(-1, v, null, MathCustomCalc.indInput);
			else
				setListViewHeight(!lvInputMaxHeight, lvOutputMaxHeight);
			callSuper = false;
		}
		else
		if(id == R.id.DCCtvOutputs)
		{
			if(editMode)
				onItemClick(-1, v, null, MathCustomCalc.indOutput);
			else
				setListViewHeight(lvInputMaxHeight, !lvOutputMaxHeight);
			callSuper = false;
		}
		if(callSuper)
			super.onClick(v);
	}//end of method onClick.
	//----------
	public void onItemClick(
		int index,
		View v,
		ArrayList<MathCustomCalcRec> list,
		int typ)
	{
		// index -1 stands for a header or list-level event rather than a row.
		if(v == null)
			return;
		View vv = v;
		if(editMode)
		{
			//edit custom calc.
			currentTyp = typ;
			currentIndex = index;
			// A row click anchors the popup to the row view; a header click anchors it to the
			// header itself.
			if(index >= 0)
			{
				currentRec = list.get(index);
				vv = ((ListView)v).getChildAt(index);
			}
			else
				currentRec = null;
			PopupMenu popup = new PopupMenu(context, vv);
			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.popup_menu_custom, popup.getMenu());
			popup.setOnMenuItemClickListener(this);
			// Called by hand because a PopupMenu does not call the dialog's menu-preparing
			// callback.
			onPrepareOptionsMenu(popup.getMenu());
			popup.show();
		}
		else
		if(index == -1)
		{
			// Reads every input row's text back into its record; only a changed formula clears
			// lastError, so a corrected formula lets calc run again. A list-level output event
			// does nothing.
			if(typ == MathCustomCalc.indInput)
			{
				//take the edited input formulas and calculate.
				int i;
				for(i = 0; i < list.size(); i++)
				{
					MathCustomCalcRec rec = list.get(i);
					vv = ((ListView)v).getChildAt(i);	
					if(vv != null && rec != null)
					{
						EditText et = (EditText)vv.findViewById(R.id.LVCCetValue);
						if(et != null)
						{
							String s = et.getText().toString();
							if(!s.contentEquals(rec.formula))
							{
								lastError = "";
								rec.formula = s;
							}
						}
					}
				}//end of for
				calc(false);
			}
		}
		else
		{
			// In use mode a row event means the unit spinner changed: the spinner's selected
			// position picks a unit from the default unit's dimension, and the values are computed
			// again.
			MathCustomCalcRec rec = list.get(index);
			vv = ((ListView)v).getChildAt(index);
			if(vv != null && rec != null)
			{
				Spinner sp = (Spinner)vv.findViewById(R.id.LVCCsDim);
				if(sp != null)
					rec.unit = rec.defaultUnit.dim.getUnit(((AACustom)sp.getAdapter()).selectedItem);
				calc(false);
			}
		}
	}//end of method onItemClick.
	//-----------
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Acts on currentRec and currentTyp as set by the click that opened the popup, and always
		// reports the item as handled.
		int id = item.getItemId();
		if(id == R.id.mi_Add)
			editItem(null, currentTyp);
		else
		if(id == R.id.mi_Delete)
			checkForDelete();
		else
		if(id == R.id.mi_Edit)
			editItem(currentRec, currentTyp);
		else
		if(id == R.id.mi_MoveUp)
		{
			// Only the list that was reordered is refreshed.
			cCalc.move(currentRec, currentTyp, true);
			if(currentTyp == MathCustomCalc.indInput)
				aaInputs.notifyDataSetChanged();
			else
				aaOutputs.notifyDataSetChanged();
		}
		else
		if(id == R.id.mi_MoveDn)
		{
			cCalc.move(currentRec, currentTyp, false);
			if(currentTyp == MathCustomCalc.indInput)
				aaInputs.notifyDataSetChanged();
			else
				aaOutputs.notifyDataSetChanged();
		}
		return true;
	}//end of method onMenuItemClick.
	//------------------
	@Override
	public boolean onPrepareOptionsMenu(
			Menu menu)
	{
		// Clear is always hidden, Edit and Delete need a selected row, and Move Up needs index
		// above 0. Move Down needs a next row: with 3 inputs, index 2 gives 3 < 3, so it is
		// hidden.
		MenuItem item;
		item = menu.findItem(R.id.mi_Clear);
		if(item != null)
			item.setVisible(false);
		item = menu.findItem(R.id.mi_Edit);
		if(item != null)
			item.setVisible(currentRec != null);
		item = menu.findItem(R.id.mi_Delete);
		if(item != null)
			item.setVisible(currentRec != null);
		item = menu.findItem(R.id.mi_MoveDn);
		if(item != null)
			if(currentTyp == MathCustomCalc.indInput)
				item.setVisible(currentIndex >= 0 && currentIndex + 1 < cCalc.inputs.size());
			else
				item.setVisible(currentIndex >= 0 && currentIndex + 1 < cCalc.outputs.size());
		item = menu.findItem(R.id.mi_MoveUp);
		if(item != null)
			item.setVisible(currentIndex > 0);
		return true;
	}//end of method onPrepareOptionsMenu.
	//---------
	public void save(
		String fileName,
		boolean ok)
	{
		// Writes customCalc, not cCalc, so callers copy the working copy into it first; the folder
		// and name are joined by FileTools.
		if(customCalc != null)
			customCalc.writeToFile(FileTools.addFolderToPath(path, fileName, true));
		result = ok;
		dismiss();
	}
	//---------
	public void setImage()
	{
		// Scales the bitmap to fit the screen width and half its height, e.g. 1080 by 960 on a
		// 1080 by 1920 display. Without a bitmap, edit mode shows a placeholder to tap, and use
		// mode leaves the view as it is.
		if(image != null)
		{
			if(cCalc != null && cCalc.bmp != null)
			{
				DisplayMetrics dm = new DisplayMetrics();
				((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				image.setImageBitmap(ImageTools.getResizedBitmap(cCalc.bmp, dm.widthPixels, (int)(dm.heightPixels * .5), true));
			}
			else
			if(editMode)
				image.setImageResource(R.drawable.blackboard);
		}
	}
	//-------------
	public void setImage(
		String filePath)
	{
		if(image != null &&
			filePath != null)
		{
			// decodeFile gives null for a file it cannot decode; the placeholder then shows in
			// edit mode.
			cCalc.bmp = BitmapFactory.decodeFile(filePath);
			setImage();
		}
	}
	//-----------
	protected boolean lvInputMaxHeight = true;
	protected boolean lvOutputMaxHeight = true;
	//---------------
	public void setListViewHeight(
		boolean inMax,
		boolean outMax)
	{
		lvInputMaxHeight = inMax;
		lvOutputMaxHeight = outMax;
		// Both lists are resized from their current child rows, each in full or limited form.
		BasicTools.setListViewHeightBasedOnChildren(lvInputs, 14, 50, lvInputMaxHeight);
		BasicTools.setListViewHeightBasedOnChildren(lvOutputs, 14, 50, lvOutputMaxHeight);
		addVars();
	}
	//---------
	public void selectMode(
		int index)
	{
		// The group is kept in a field because the dismiss listener applies the choice after this
		// method has returned.
		modeIndex = index;
		final DListSelector myDialog = new DListSelector(
			context, 
			"Modes",
			cCalc.MD.mods[modeIndex],
			false);
		items.clear();
		for(int i = 0; i < MathCalcData.modStrs[modeIndex].length; i++)
			items.add(MathCalcData.modStrs[modeIndex][i]);
		myDialog.listAdapter = new AACustom(context,  R.layout.table_1, null, items);
		myDialog.setOnDismissListener(
			new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dlg)
				{
					if(myDialog.result)
					{
						cCalc.MD.setMode(modeIndex, myDialog.selectedItem);
						// Choosing decimals recomputes at once with errors shown; choosing a mode
						// opens the decimals selector next.
						if(modeIndex == MathCalcData.indDec)//if decimal changes
							calc(true);
						if(modeIndex == MathCalcData.indMod)//if mode changes
							selectMode(MathCalcData.indDec);//select decimals
					}				
				}
			}
		);
		myDialog.show();		
	}
	//-----------
	@Override
	public void setViews()
	{
		super.setViews();
		// In edit mode an empty title or description keeps the layout's default text as a tap
		// target; in use mode it is blanked.
		if(!cCalc.title.isEmpty())
			setTextForTextView(R.id.DCCtvTitle, cCalc.title, true);
		else
		if(!editMode)
			setTextForTextView(R.id.DCCtvTitle, "", true);
		if(!cCalc.description.isEmpty())
			setTextForTextView(R.id.DCCtvDes, cCalc.description, true);
		else
		if(!editMode)
			setTextForTextView(R.id.DCCtvDes, "", true);
		image = (InteractiveImageView)findViewById(R.id.DCCivImage);
		// Row view ids, in order: label, value field and unit spinner.
		int[] ids = { R.id.LVCCtvLabel, R.id.LVCCetValue, R.id.LVCCsDim };
		//inputs
		lvInputs = (ListView)findViewById(R.id.DCClvInputs);
		aaInputs = new AACustomCalc(context, R.layout.list_view_custom_calc, ids, cCalc.inputs);
		aaInputs.editMode = editMode;
		aaInputs.MD = cCalc.MD;
		lvInputs.setAdapter(aaInputs);
		//outputs
		lvOutputs = (ListView)findViewById(R.id.DCClvOutputs);
		if(editMode)
			aaOutputs = new AACustomCalc(context, R.layout.list_view_custom_calc, ids, cCalc.outputs);
		else
		{
			// Use mode shows only visOutputs, the list that calc converts and writes into rows.
			cCalc.setVisOutputs();
			aaOutputs = new AACustomCalc(context, R.layout.list_view_custom_calc, ids, cCalc.visOutputs);
		}
		aaOutputs.editMode = editMode;
		lvOutputs.setAdapter(aaOutputs);
		aaOutputs.MD = cCalc.MD;
		aaOutputs.input = false;
		aaInputs.changeBC = false;
		aaOutputs.changeBC = false;
		//
		setOnClickFor(R.id.DCCtvInputs);
		setOnClickFor(R.id.DCCtvOutputs);
		setOnClickFor(getId(2));
		setOnClickFor(getId(3));
		if(editMode)
		{
			setOnClickFor(R.id.DCCtvTitle);
			setOnClickFor(R.id.DCCtvDes);
			setOnClickFor(R.id.DCCivImage);
			// In edit mode the OK button shows a save icon because OK saves.
			ImageButton iBtn = (ImageButton)findViewById(getId(id_Ok));
			iBtn.setImageResource(R.drawable.save);
		}
		aaInputs.setCustomListEventListener(new AACustom.OnCustomListEventListener()
		{
			@Override
			public void onEvent(
				int selectedItem, 
				int arg1, 
				int arg2,
				int arg3)
			{
				onItemClick(selectedItem, lvInputs, cCalc.inputs, MathCustomCalc.indInput);
			}
		});
		aaOutputs.setCustomListEventListener(new AACustom.OnCustomListEventListener()
		{
			@Override
			public void onEvent(
				int selectedItem, 
				int arg1, 
				int arg2,
				int arg3)
			{
				// Passes the same list the output adapter shows, so row indexes match records.
				onItemClick(selectedItem, lvOutputs, editMode ? cCalc.outputs : cCalc.visOutputs, MathCustomCalc.indOutput);
			}
		});
		//
		setImage();
		//
		setListViewHeight(lvInputMaxHeight, lvOutputMaxHeight);
	}//end of method setViews.
}//end of class DCustomCalc.
//--------------
