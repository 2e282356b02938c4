/*
 * Lets the user edit one task and its ordered list of actions, then hands the task back to the
 * screen that opened it. onCreate reads the task from the launching Intent, wires the views and
 * loads action 0. From then on setSelectedItem is the main routine that copies the current action
 * (AM, at SelectedItem) into the name field, the spinners, the check box and the three property
 * buttons. A property button runs getProp, which picks an editor from DMAction.PropType. The
 * editors write into AM only on confirmation (a set result flag, or the OK button in getText) and
 * then call setSelectedItem to refresh. OK returns the task in the Intent with RESULT_OK, and
 * Cancel returns RESULT_CANCELED.
 */
package braleNex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import xAdapter.AACustom;

import xBasic.BasicTools;
import xBasic.DMCustom;

import xDialog.DCombo;
import xDialog.DCounter;
import xDialog.DFileSelector;
import xDialog.DListSelector;
import xDialog.DTimer;
import xDialog.DVolumeControl;

public class ActivityTask extends Activity implements View.OnClickListener
{
	public static final String LOG="ActivityTask";
	
	/**
	 * When false, onClick refuses to add a second action and shows the PurchaseAA string instead;
	 * the value is read from the MODE extra.
	 */
	private boolean mode = false;
	/**
	 * Read from the RETURNCODE extra; "EDIT_TASK" makes loadFromIntent unpack an existing task,
	 * and the value is sent back unchanged on OK.
	 */
	private String returnCode="";
	
	/**
	 * The task being edited; its ActionList backs the list adapter, so changes to the list show
	 * after invalidateViews.
	 */
	public DMTask TM=null;
	/**
	 * The action currently shown in the editor, or null when none is selected; setSelectedItem
	 * replaces it only when the index is in range, so code that removes actions sets it to null
	 * first.
	 */
	public DMAction AM=null;
	/**
	 * Index of AM in TM.ActionList, kept within 0..size-1 by setSelectedItem (0 when the list is
	 * empty).
	 */
	private int SelectedItem=0;
	/**
	 * Row of DMAction.PropType for the current action, read from its I_TYPE slot; 0 when no action
	 * is loaded.
	 */
	private int ActionType=0;
	
	private EditText ETTaskName=null;
	
	private CheckBox checkBox=null;
	private EditText ETName=null;
	private ListView listView=null;
	
	/**
	 * Filled from the first five ids in setViews: index 0 is Add, and the b_ constants below give
	 * MoveUp 1, MoveDown 2, Delete 3 and Clear 4.
	 */
	private ImageButton[] Btns=new ImageButton[5];
	private Spinner spinnerStart=null;
	private Spinner spinnerType=null;
	/**
	 * The three property buttons; a button's array index is the column used in DMAction.PropType
	 * and DMAction.States.
	 */
	private Button[] BtnProp=new Button[3];

	public AAAction listAdapter=null;

	private static final int b_MoveUp=1;
	private static final int b_MoveDown=2;
	private static final int b_Delete=3;
	private static final int b_Clear=4;
	///////////////////////////////////////////////////////////////	
	public void getApp()
	{
		// Lists installed packages, preselects the one stored in the action, and on confirmation
		// stores its label and package name.
		final DListSelector myDialog=new DListSelector(this,"Application",0,false);
		final List<PackageInfo> packages=getBaseContext().getPackageManager().getInstalledPackages(0);
		String appPackage=AM.getString(DMAction.I_APPPACKAGE);
		// The sort must come before both the preselect search and the adapter, because
		// selectedItem is read back in onDismiss as an index into this same sorted list.
		Collections.sort(packages, new Comparator<PackageInfo>()
				{
					@Override
					public int compare(PackageInfo o1, PackageInfo o2)
					{
						return o1.packageName.compareTo(o2.packageName);
					}
				});
		// Linear search for the stored package; if none matches, selectedItem stays at the 0
		// passed to the constructor.
		for (int i=0;i<packages.size();i++)
		{
			if (appPackage.contentEquals(packages.get(i).packageName)) 
			{
				myDialog.selectedItem=i;
				break;
			}
		}
		int[] ids={R.id.AppName,R.id.AppIcon};
		myDialog.listAdapter=
				new AAApp(this,R.layout.list_view_app,ids,packages);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					PackageInfo p=packages.get(myDialog.selectedItem);
					// The readable label is resolved through the package manager now and saved
					// next to the package name.
					AM.setString(DMAction.I_APPNAME,p.applicationInfo.loadLabel(getBaseContext().getPackageManager()).toString()); // App Name
					AM.setString(DMAction.I_APPPACKAGE,p.packageName);	  						 // App 	
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getAudioFile()
	{	
		// Only files with these five extensions are offered; the chosen path joins the dialog's
		// folder and file name with the platform separator.
		String[] exts=new String[]{"3gp","flac","mp3","ogg","wav"};
		FilenameFilter filter=DFileSelector.getFilter(exts);
		// The browser starts from the file path stored in string slot 3.
		final DFileSelector myDialog=new DFileSelector(this,"Audio File","",AM.getString(DMAction.I_AudioFile),6,filter);
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					String FN=myDialog.path+File.separatorChar+myDialog.fileName;
					AM.setString(DMAction.I_AudioFile,FN);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getCameraSetting(boolean pic)
	{	
		// pic is true only for the A_CapPicture action type (see getProp). Each setting uses
		// consecutive slots from I_CAMERASETTING and holds a number and a string per slot, so
		// setting 2 lives at I_CAMERASETTING+2.
		final DCameraSetting myDialog=new DCameraSetting(this,"Camera Setting",pic);
		myDialog.fixType=true;
		for (int i=0;i<myDialog.settings.length;i++)
		{
			myDialog.settings[i]=AM.getLong(DMAction.I_CAMERASETTING+i); // Index
			myDialog.settingsStr[i]=AM.getString(DMAction.I_CAMERASETTING+i); // Index
		}
		
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					for (int i=0;i<myDialog.settings.length;i++)
					{
						AM.setLong(DMAction.I_CAMERASETTING+i,myDialog.settings[i]);
						AM.setString(DMAction.I_CAMERASETTING+i, myDialog.settingsStr[i]);
						setSelectedItem(SelectedItem);
					}
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getDuration()
	{	
		// The duration is kept twice in the I_DURATION slot: the raw long from the timer dialog
		// and its text form from TM.timeToStr.
		final DTimer myDialog=new DTimer(this,"Duration",AM.getLong(DMAction.I_DURATION));
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setLong(DMAction.I_DURATION,myDialog.timerTime); // time
					AM.setString(DMAction.I_DURATION,TM.timeToStr(myDialog.timerTime,true)); // String	
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getEmail(String title)
	{
		// A combo dialog is seeded with the stored address, and the contacts fetched with the flag
		// false fill a two-column table; the typed or picked value replaces I_EMAIL on
		// confirmation.
		int[] ids= {R.id.ComboDialogBtnOk,
				R.id.ComboDialogBtnCancel,
				R.id.ComboDialogListView,
				R.id.ComboDialogInp};

		final DCombo myDialog=
				new DCombo(this,title,R.layout.dialog_combo, ids,
				AM.getString(DMAction.I_EMAIL),1,208);

		int[] ids2={R.id.Item0,R.id.Item1};
		ArrayList<DMCustom> List=new ArrayList<DMCustom>();
		BasicTools.fetchContacts(getApplicationContext(),false,List);

		myDialog.listAdapter=new AATable(this,R.layout.table_2,ids2,List);

		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setString(DMAction.I_EMAIL,myDialog.value);
					setSelectedItem(SelectedItem);
				}											
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getInterval()
	{	
		// Same pattern as getDuration, but on the I_INTERVAL slot.
		final DTimer myDialog=new DTimer(this,"Interval",AM.getLong(DMAction.I_INTERVAL));
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setLong(DMAction.I_INTERVAL,myDialog.timerTime); // time
					AM.setString(DMAction.I_INTERVAL,TM.timeToStr(myDialog.timerTime,true)); // String		
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getPhone()
	{
		// Like getEmail, but contacts are fetched with the flag true into a three-column table,
		// and the value goes to I_PHONE.
		int[] ids={R.id.ComboDialogBtnOk,
				R.id.ComboDialogBtnCancel,
				R.id.ComboDialogListView,
				R.id.ComboDialogInp};

		final DCombo myDialog=
				new DCombo(this,"Phone",R.layout.dialog_combo, ids,
				AM.getString(DMAction.I_PHONE),2,3);

		int[] ids2={R.id.Item0,R.id.Item1,R.id.Item2};
		ArrayList<DMCustom> List=new ArrayList<DMCustom>();
		BasicTools.fetchContacts(getApplicationContext(),true,List);

		myDialog.listAdapter=new AATable(this,R.layout.table_3,ids2,List);

		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setString(DMAction.I_PHONE,myDialog.value);
					setSelectedItem(SelectedItem);
				}											
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getSamplerate()
	{	
		// The counter starts from the stored rate cast from long to int, with 0 and 8*1024 = 8192
		// as further arguments; the text form appends "SPS", so a count of 4000 is stored as
		// "4000SPS".
		final DCounter myDialog=new DCounter(this,"Sample Rate",(int)AM.getLong(DMAction.I_SAMPLERATE),0,(8*1024));
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setLong(DMAction.I_SAMPLERATE,myDialog.count);
					AM.setString(DMAction.I_SAMPLERATE,Integer.toString(myDialog.count)+"SPS"); // String				
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getText(final int index,String title)
	{	
		// A plain dialog edits string slot index. Only OK writes the text into AM and refreshes,
		// so Cancel, or closing the dialog any other way, leaves the action unchanged.
		final Dialog dialog = new Dialog(this); 
		dialog.setContentView(R.layout.dialog_text);
		dialog.setTitle(title);
			
		final EditText Inp=(EditText)dialog.findViewById(R.id.DTInp);
		Inp.setText(AM.getString(index));
		
		ImageButton BtnCancel=(ImageButton)dialog.findViewById(R.id.DTBtnCancel);
		BtnCancel.setOnClickListener(new View.OnClickListener()
		{ 
			@Override public void onClick(View v)
			{ 
				dialog.dismiss(); 
			}                                                                                                                                                                                                                                                                                                                               
		}); 
		
		ImageButton BtnOk=(ImageButton)dialog.findViewById(R.id.DTBtnOk);
		BtnOk.setOnClickListener(new View.OnClickListener()
		{ 
			@Override public void onClick(View v)
			{ 
				AM.setString(index, Inp.getText().toString());
				setSelectedItem(SelectedItem);
			    dialog.dismiss(); 
			}                                                                                                                                                                                                                                                                                                                               
		}); 
		dialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getTimer()
	{	
		// Timer choices come from the main activity's TimerList, reached through the application
		// object; when getMainActivity returns null nothing is shown, and an empty list gets only
		// an alert.
		final ActivityTimerProMain TimerPro=
				(ActivityTimerProMain) ((TimerProApp)getBaseContext().getApplicationContext()).getMainActivity();
		if (TimerPro!=null)
		{
			if (TimerPro.TimerList.size()<1)
			{
				AlertDialog.Builder bld = new AlertDialog.Builder(this);
				bld.setMessage("No timer available!");
				bld.setNeutralButton("OK", null);
				bld.create().show();
			}
			else
			{
				// Preselects the stored timer index; the list is the live TimerList, so the chosen
				// index is checked against its current size before use.
				final DListSelector myDialog=new DListSelector(this,"Timer",(int)AM.getLong(DMAction.I_TIMER),false);

				int[] ids2={R.id.LVTLabel,R.id.LVTTime,R.id.LVTRemain,R.id.LVTBtn};
				myDialog.listAdapter=
						new AATimer(this,R.layout.list_view_timer2,ids2,TimerPro.TimerList);
				myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{	
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						if (myDialog.result && (myDialog.selectedItem>=0) && (myDialog.selectedItem<TimerPro.TimerList.size()))
						{
							int ind=myDialog.selectedItem;
							// Both the index and the timer's name are stored, so the action keeps
							// a readable label next to the position.
							AM.setLong(DMAction.I_TIMER,ind);
							DMTimer timer=TimerPro.TimerList.get(ind);
							AM.setString(DMAction.I_TIMER,timer.getString(DMTimer.S_NAME));
							setSelectedItem(SelectedItem);
						}
					}
				});
				myDialog.show();
			}
		}
	}
	///////////////////////////////////////////////////////////////	
	public void getTimes()
	{	
		// Unlike the other editors, this one addresses slot 3 by number; the counter gets 1 and
		// 1000*1000 = 1,000,000 as further arguments, and the count is stored both as a long and
		// as its decimal string.
		final DCounter myDialog=new DCounter(this,"Times",(int)AM.getLong(3),1,(1000*1000));
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					AM.setLong(3,myDialog.count); 
					AM.setString(3,Integer.toString(myDialog.count));		
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getVolume()
	{	
		// Volumes come from consecutive slots starting at I_VolumeControl, one for each entry of
		// the dialog's volumes array, and are written back to the same slots as longs only, with
		// no text form.
		final DVolumeControl myDialog=new DVolumeControl(this,"Volume control");
		for (int i=0;i<myDialog.volumes.length;i++)
		{
			myDialog.volumes[i]=(int)AM.getLong(DMAction.I_VolumeControl+i);
		}
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{	
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (myDialog.result)
				{
					for (int i=0;i<myDialog.volumes.length;i++)
					{
						AM.setLong(DMAction.I_VolumeControl+i,myDialog.volumes[i]);
					}
					setSelectedItem(SelectedItem);
				}
			}
		});
		myDialog.show();
	}
	///////////////////////////////////////////////////////////////	
	public void getProp(int index)
	{	
		// Re-reads ActionType from AM so the lookup PropType[ActionType][index] matches the action
		// itself; type 0 means the button has no property and nothing happens.
		if (AM!=null) // not null
		{
			ActionType=(int)AM.getLong(DMAction.I_TYPE); // Action
			int t=DMAction.PropType[ActionType][index];
		
			// The property type decides which editor is opened
			switch(t)
			{
			case 0:
			break;
		 
			// State toggles at once without a dialog: the boolean is flipped, and its stored label
			// becomes States[index][1] when now true or States[index][0] when false, where index
			// is the button's column.
			case DMAction.T_State:
				boolean b;
				if (AM.getBoolean(DMAction.I_STATE))  b=false; else b=true;
				AM.setBoolean(DMAction.I_STATE,b);
				if (b)
					AM.setString(DMAction.I_STATE,DMAction.States[index][1]);
				else
					AM.setString(DMAction.I_STATE,DMAction.States[index][0]);
				setBtnState(index);
			break;
		 
			case DMAction.T_Volume:
				getVolume();
			break;
			case DMAction.T_Timer:
				getTimer();
			break;
			case DMAction.T_Application:
				getApp();
			break;
			case DMAction.T_Duration:
				getDuration();
			break;
			case DMAction.T_Times:
				getTimes();
			break;
			case DMAction.T_SampleRate:
				getSamplerate();
			break;
			case DMAction.T_Phone:
				getPhone();
			break;	 
			case DMAction.T_Subject:
				getText(DMAction.I_SUBJECT,"Subject");
			break;	
			case DMAction.T_Message:
				getText(DMAction.I_MESSAGE,"Message");
			break;	
			case DMAction.T_Url:
				getText(DMAction.I_URL,"Url");
			break;	
			
			case DMAction.T_CameraSetting:
				// Only A_CapPicture passes true to the camera dialog; any other type with this
				// property passes false.
				getCameraSetting(ActionType==DMAction.A_CapPicture);
			break;
			case DMAction.T_Interval:
				getInterval();
			break;
			case DMAction.T_AudioFile:
				getAudioFile();
			break;
			}
		}
	}
	///////////////////////////////////////////////////////////////
	private void loadFromIntent()
	{
		// Any return code other than "EDIT_TASK" (compared ignoring case) starts a fresh empty
		// DMTask, so both adding and editing go through this screen.
		Intent intent = getIntent();
		mode = intent.getBooleanExtra("MODE",false);
		returnCode = intent.getStringExtra("RETURNCODE");
		TM=null;
		if (returnCode.compareToIgnoreCase("EDIT_TASK")==0)
		{ 
			TM = (DMTask)intent.getExtras().getParcelable("TASKMODEL");
		}
		else
		{
			TM=new DMTask();
		}
	}
	///////////////////////////////////////////////////////////////
	public void moveItem(int dir)
	{
		// Removes the selected action and re-inserts it at SelectedItem+dir; for example, [A,B,C]
		// with B selected and dir -1 gives [B,A,C] with SelectedItem 0. Callers check the bounds
		// first, and the adapter highlight and list position are updated before the editor
		// reloads.
		DMAction am=TM.ActionList.get(SelectedItem);				 
		TM.ActionList.remove(SelectedItem);
		SelectedItem+=dir;
		TM.ActionList.add(SelectedItem,am);
		listAdapter.selectedItem=SelectedItem;
		listView.setSelection(SelectedItem);
		setSelectedItem(SelectedItem);
	}
	///////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v)	
	{
		// Refreshes the editor from SelectedItem before dispatching the click.
		setSelectedItem(SelectedItem);
		int Id=v.getId();
		// Property buttons are matched by id; Id is then set to 0 so none of the branches below
		// runs, since resource ids are positive.
		for (int i=0;i<BtnProp.length;i++)
		{
			if ((BtnProp[i]!=null) && (BtnProp[i].getId()==Id))
			{
				getProp(i);
				Id=0;
				break;
			}
		}
		if (Id>0)
		{
			Intent intent;
			if (Id==R.id.ATBtnCancel)
			{
				intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			else if (Id==R.id.ATBtnOk)
			{
				TM.setString(DMTask.S_NAME, ETTaskName.getText().toString());
				intent = getIntent();
				// The Intent that launched this screen carries the task back, with the return code
				// echoed unchanged.
				intent.putExtra("RETURNCODE",returnCode);
				intent.putExtra("TASKMODEL",TM); 
				setResult(RESULT_OK, intent);
				finish();
			}
			else if (Id==R.id.ATBtnAdd)
			{
				// Without mode, a task holds at most one action, and a second Add only shows a
				// toast.
				if ((TM.ActionList.size()>0)&&(!mode))
				{
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.PurchaseAA),Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A new action starts enabled with the first start caption, is appended, and
					// becomes the selection in the adapter, the list and the editor.
					DMAction am=new DMAction();
					am.setBoolean(DMAction.I_Enable, true); // Enable
					am.setString(DMAction.I_START, DMAction.Starts[0]); // Start when..
					TM.ActionList.add(am);// Add 
					listAdapter.selectedItem=TM.ActionList.size()-1;
					listView.setSelection(TM.ActionList.size()-1);
					setSelectedItem(TM.ActionList.size()-1);
					setCheckBox();
				}
			}
			else if (Id==R.id.ATBtnDelete)
			{
				if (AM!=null)
				{
				  new AlertDialog.Builder(this)
				  .setIcon(android.R.drawable.ic_dialog_alert)
				  .setTitle(R.string.Delete)
				  .setMessage(R.string.AreYouSure)
				  .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
				     {
				         @Override
				         public void onClick(DialogInterface dialog, int which) 
				         {
				      	   // AM is cleared before removal because setSelectedItem keeps the old AM
				      	   // when the index is out of range; deleting the only action leaves size
				      	   // 0, the index clamps to 0, and AM stays null so the editor disables
				      	   // itself.
				      	   AM=null;
				      	   TM.ActionList.remove(SelectedItem);
				      	   setSelectedItem(SelectedItem);
				         }	
				     })
					 .setNegativeButton(R.string.No, null)
					 .show();
				}
			}
			else if (Id==R.id.ATBtnClear)
			{
				  new AlertDialog.Builder(this)
				  .setIcon(android.R.drawable.ic_dialog_alert)
				  .setTitle(R.string.Clear)
				  .setMessage(R.string.AreYouSureToClearAll)
				  .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
				     {
				         @Override
				         public void onClick(DialogInterface dialog, int which) 
				         {
				      	   // Same reason as for Delete: with the list emptied, setSelectedItem(0)
				      	   // would otherwise leave the removed action in AM.
				      	   AM=null;
				      	   TM.ActionList.clear();
				      	   setSelectedItem(0);
				         }	
				     })
					 .setNegativeButton(R.string.No, null)
					 .show();
			}
			else if (Id==R.id.ATCheckBox)
			{
				if (AM!=null)
				{
					AM.setBoolean(DMAction.I_Enable,checkBox.isChecked());
					setSelectedItem(SelectedItem);
				}
			}
			else if (Id==R.id.ATBtnMoveUp)
			{
				if (SelectedItem>0)
					moveItem(-1);
			}
			else if (Id==R.id.ATBtnMoveDown)
			{
				// Down is allowed only while a next item exists; with 3 actions, SelectedItem may
				// be 0 or 1.
				if (SelectedItem+1<listAdapter.getCount())
					moveItem(+1);
			}
			else
			{
				// The other views registered in setViews only show their content description as a
				// toast, if one is set.
				String s=(String)v.getContentDescription();
				if ((s!=null)&&(!s.isEmpty()))
					Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
			}
		}
		listView.invalidateViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The title bar is removed before setContentView; loadFromIntent must precede setViews
		// because the list adapter and the task name field are built from TM.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timer_task);
		loadFromIntent();
		setViews();
		setSelectedItem(0);
		setCheckBox();
	}

	/**
	 * Mirrors the current action's enable flag in the check box, unchecked when no action is
	 * selected.
	 */
	public void setCheckBox() 
	{
		boolean b=false;
		if (AM!=null) b=AM.getBoolean(DMAction.I_Enable);
		checkBox.setChecked(b);
	}

	/**
	 * Clamps the index into the list (index 5 with 3 actions becomes 2; an empty list gives 0),
	 * makes that action current and pushes its fields into the views. The name, spinners and
	 * property buttons are enabled only for an enabled action, while the check box needs only a
	 * selected one.
	 */
	public void setSelectedItem(int index) // Load to view
	{
		if (index>=TM.ActionList.size())
			index=TM.ActionList.size()-1;
		if (index<0) index=0;
		SelectedItem=index;
		if ((index>=0)&&(index<TM.ActionList.size()))
		{
			AM=TM.ActionList.get(index);
		}

		boolean valid=false;
		boolean enabled=false;
		ActionType=0;
		if (AM!=null)  // valid
		{
			valid=true;
			enabled=AM.getBoolean(DMAction.I_Enable);
			ETName.setText(AM.getString(DMAction.I_NAME));
			ActionType=(int)AM.getLong(DMAction.I_TYPE); // Action
			((AACustom)spinnerStart.getAdapter()).selectedItem=(int)AM.getLong(DMAction.I_START);
			spinnerStart.setSelection((int)AM.getLong(DMAction.I_START));
			((AACustom)spinnerType.getAdapter()).selectedItem=ActionType;
			spinnerType.setSelection(ActionType);
		}
		else
		{
			ETName.setText("");
			((AACustom)spinnerStart.getAdapter()).selectedItem=0;
			spinnerStart.setSelection(0);
			((AACustom)spinnerType.getAdapter()).selectedItem=0;
			spinnerType.setSelection(0);
		}

		checkBox.setEnabled(valid);
		ETName.setEnabled(enabled);
		spinnerStart.setEnabled(enabled);
		spinnerType.setEnabled(enabled);

		// PropType gives each button's kind: 0 disables it, T_State shows the stored state text,
		// and any other kind shows its caption from DMAction.Types.
		for (int i=0;i<BtnProp.length;i++)
		{
			int p=DMAction.PropType[ActionType][i];
			BtnProp[i].setEnabled(((p>0)&enabled));
			if (p==DMAction.T_State)
				setBtnState(i);
			else
				BtnProp[i].setText(DMAction.Types[p]);
		}
		
		listView.invalidateViews();

		// Move, Clear and Delete follow the new selection; Add and the other buttons stay enabled.
		Btns[b_MoveUp].setEnabled(SelectedItem>0);
		Btns[b_MoveDown].setEnabled((SelectedItem+1)<listAdapter.getCount());
		Btns[b_Clear].setEnabled(TM.ActionList.size()>0);
		Btns[b_Delete].setEnabled(valid);
	}
	
	/**
	 * Shows the stored state text, falling back to States[index][0] when none is stored or no
	 * action is selected.
	 */
	public void setBtnState(int index)
	{
		String s="";
		if (AM!=null)  // valid
			s=AM.getString(DMAction.I_STATE);
		if (s.isEmpty()) 
			s=DMAction.States[index][0];
		BtnProp[index].setText(s);
	}

	/**
	 * Looks up every view and attaches listeners; only the first Btns.length ids are kept in Btns,
	 * and the rest just get this activity as their click listener.
	 */
	public void setViews()
	{
		int[] BtnIds={R.id.ATBtnAdd, R.id.ATBtnMoveUp,R.id.ATBtnMoveDown, R.id.ATBtnDelete,
		 			  R.id.ATBtnClear,R.id.ATBtnOk,R.id.ATBtnCancel,
		 			  R.id.ATBtnActionName,R.id.ATBtnTaskName,
		 			  R.id.ATBtnActionStart,R.id.ATBtnActionType};
		for (int i=0;i<Btns.length;i++)
		{
			Btns[i]=(ImageButton) findViewById(BtnIds[i]);
			Btns[i].setOnClickListener(this);
		}
		
		for (int i=Btns.length;i<BtnIds.length;i++)
			findViewById(BtnIds[i]).setOnClickListener(this);
		
		BtnProp[0]=(Button)findViewById(R.id.ATBtnProp0);
		BtnProp[1]=(Button)findViewById(R.id.ATBtnProp1);
		BtnProp[2]=(Button)findViewById(R.id.ATBtnProp2);

		for (int i=0;i<BtnProp.length;i++)
			if (BtnProp[i]!=null)
				BtnProp[i].setOnClickListener(this);
				
		ETTaskName=(EditText) findViewById(R.id.ATETTaskName);
		
		checkBox=(CheckBox) findViewById(R.id.ATCheckBox);
		checkBox.setOnClickListener(this);
		
		ETName=(EditText) findViewById(R.id.ATETName);
		ETName.addTextChangedListener(new TextWatcher() 
		{
			@Override
		    public void afterTextChanged(Editable s) 
			{
				// Typing in the action name writes straight into AM; the setText in
				// setSelectedItem also passes through here and stores the same name back.
				if (AM!=null)  // valid
					AM.setString(DMAction.I_NAME, s.toString()); 
			}
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) 
		    {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,int count) 
		    {
		    }
		});	

		int[] ids={R.id.LVATVName,R.id.LVATVType,R.id.LVATVP1,R.id.LVATVP2,R.id.LVABtn};
		listView=(ListView)findViewById(R.id.ATListView);
		listAdapter=new AAAction(this,R.layout.list_view_action,ids,TM.ActionList);
		// A tap on a row in the list adapter reports its index here, and that row becomes the
		// selection.
		listAdapter.setCustomListEventListener(new AACustom.OnCustomListEventListener()
		{	
			@Override
			public void onEvent(int selectedItem, int Arg1, int Arg2, int Arg3)
			{
				setSelectedItem(selectedItem);
				setCheckBox();
			}
		});
		listView.setAdapter(listAdapter);

		spinnerStart=(Spinner) findViewById(R.id.ATSStart);
		AACustom saStart=new AACustom(this,R.layout.table_1,DMAction.Starts);
		spinnerStart.setAdapter(saStart);
		saStart.spinnerParent=true;
		spinnerStart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i,long l) 
			{
				// Stores the start choice as its index and as the caption from DMAction.Starts;
				// this can also run after setSelectedItem changes the spinner, and then it writes
				// back the value just loaded.
				if (AM!=null)  // valid
				{
					AM.setLong(DMAction.I_START,i);
					AM.setString(DMAction.I_START, DMAction.Starts[i]);
					listView.invalidateViews();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
		spinnerType=(Spinner) findViewById(R.id.ATSType);
		AACustom saType=new AACustom(this,R.layout.table_1,DMAction.Captions);
		spinnerType.setAdapter(saType);
		saType.spinnerParent=true;
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i,long l) 
			{
				if (AM!=null)  // valid
				{
					// Changing the type goes through AM.setType with the selected item id, then
					// reloads so the property buttons follow the new PropType row.
					AM.setType(spinnerType.getSelectedItemId());
					setSelectedItem(SelectedItem);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		// The task name is shown once here and read back only when OK is pressed.
		ETTaskName.setText(TM.getString(DMTask.S_NAME));
	}
}
