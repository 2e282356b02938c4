/*
 * Lets the user browse folders and pick or name a file, with behaviour set by the option bits:
 * o_save enables the name field, o_over asks before overwriting an existing file, o_file lists
 * files and demands a name, and o_folder lists folders and the parent entry. setViews builds the
 * list and shows the folder that contains path. Tapping a folder or the parent row calls fill to
 * relist, while tapping a file copies its name into the input. onBtnOkClick reads the name and
 * either dismisses with result true or keeps the dialog open, handing over to the check
 * confirmation when overwriting.
 */
package xDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import xAdapter.AACustom;
import xAdapter.AAFile;

import xIO.FileItem;
import xIO.FileTools;

public class DFileSelector extends DCustom {

	public static final String LOG="FILESELECTOR";
	
	public static final int o_save=1;
	
	public static final int o_folder=2;
	
	public static final int o_file=4;
	
	public static final int o_over=8;
	
	protected int resLV=0;
	
	protected ListView listView=null;
	
	protected FilenameFilter filter=null;
	
	protected String itemName="";
	
	public AAFile listAdapter=null;
	
	public EditText Inp=null;
	
	public TextView tvPath=null;
	
	/**
	 * Rows shown by listAdapter; fill clears and refills this same list so the adapter sees the
	 * change.
	 */
	protected ArrayList<FileItem> dir;
	
	public View lastSelectedView=null;
	
	public int option=0;
	
	/**
	 * After fill, the folder being shown; OK resolves fileName against it.
	 */
	public String path="";
	
	public String fileName="";
	
	protected int[] idsLV;
	
	public DFileSelector(Context context, String title, String path, String fileName, 
			             int option, FilenameFilter filter) 
	{
		super(context, title, R.layout.dialog_file_selector,  
			  new int[]{R.id.DFSBtnOk, R.id.DFSBtnCancel, R.id.DFSListView, R.id.DFSETName, 
			            R.id.DFSTVPath, R.id.DFSBtnName, R.id.DFSBtnPath});
		// A fileName carrying a folder is split: with "data/a.csv", path becomes "data/a.csv" and
		// fileName "a.csv", and setViews then lists its parent "data". A bare name such as "a.csv"
		// equals its own path, so path is cleared and the default path is used.
		if(!fileName.isEmpty() & path.isEmpty()) {
			File f=new File(fileName);
			path=f.getPath();
			fileName=f.getName();
			if(path.contentEquals(fileName))
				path="";
		}
		this.path=path;
		this.fileName=fileName;
		this.option=option;
		this.filter=filter;
		resLV=R.layout.list_view_file;
		this.idsLV=new int[]{R.id.LVFTVItem01, R.id.LVFTVItem02, R.id.LVFTVItem03, R.id.LVFIVIcon}; 
	}
	
	/**
	 * YES sets result and closes both the confirmation and this dialog; NO only closes the
	 * confirmation, so the user can pick another name.
	 */
	public void check()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("Confirm");
		builder.setMessage("File exists. Do you want to overwrite?");
		builder.setPositiveButton(
			"YES", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					result=true;
					dismiss();
					dialog.dismiss();
				}
			}
		);
		builder.setNegativeButton(
			"NO", 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					result=false;
					dialog.dismiss();
				}
			}
		);
		AlertDialog alert=builder.create();
		alert.show();
	}
	
	/**
	 * Matches by extension, ignoring the case of the name: {"csv"} accepts "Data.CSV". Extensions
	 * are given without the dot and in lower case, since only the name is lowercased; null or
	 * empty names are rejected.
	 */
	public static final FilenameFilter getFilter(final String[] exts)
	{
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String fileName)
			{
				if(fileName==null || fileName.isEmpty()) return false;
				String n=fileName.toLowerCase(Locale.getDefault());
				for(int i=0;i<exts.length;i++)
					if(n.endsWith("."+exts[i])) return true;
				return false;
			}
		};
	}
	
	@Override
	public void onBtnOkClick()
	{
		fileName=Inp.getText().toString();
		result=true;
		// When overwrite checking is on and the file exists, closing waits for the confirmation
		// instead of happening here.
		if((option & o_save)==o_save && (option & o_over)==o_over) {
			File f=new File(path,fileName);
			if(f.exists()) {
				check();
				result=false;
			}
		}	
		// A file selection with an empty name keeps the dialog open.
		if((option & o_file)==o_file & fileName.isEmpty()) result=false;
		if(result) dismiss();
	}

	private void fill(File f) 
	{
		// The old selection would point into the list being replaced, so it is cleared first.
		listAdapter.selectedItem=-1;
		listView.setSelection(-1);
		if(f!=null) {
			path=f.getPath();
			if(tvPath!=null) tvPath.setText(path);
			File[] dirs=f.listFiles();
			dir.clear();
			List<FileItem> fls=new ArrayList<FileItem>();
			try {
				for(File ff:dirs) {
					Date lastModDate=new Date(ff.lastModified());
					String date_modify=DateFormat.getDateTimeInstance().format(lastModDate);
					if(ff.isDirectory()) {
						File[] items=ff.listFiles();
						int count = 0;
						if(items!=null) count=items.length;
						String num_item=String.valueOf(count);
						// Folders show their entry count or "empty folder"; a folder whose
						// contents cannot be listed counts as empty.
						if(count==0) num_item="empty folder";
						else num_item+=" items";
						if((option & o_folder)==o_folder)
							dir.add(new FileItem(ff.getName(), num_item, date_modify, 
									             ff.getAbsolutePath(), "folder"));
					}
					else { 
						if((option & o_file)==o_file) {
							boolean accepted=true;
							// The filter sees only the name; its folder argument is null.
							if(filter!=null) accepted=filter.accept(null, ff.getName());
							if(accepted) {
								fls.add(new FileItem(ff.getName(), ff.length()+" Byte", 
										             date_modify,ff.getAbsolutePath(),"file"));
							}
						}
					}
				}
			}	
			catch (Exception e) {
				// unreadable folders are listed as far as they could be read
			}
			// Folders and files are sorted separately so all folders come before files, and the
			// ".." row goes on top when the folder has a parent and folders are listed.
			Collections.sort(dir);
			Collections.sort(fls);
			String s=f.getParent();
			dir.addAll(fls);
			if((s!=null) & ((option & o_folder)==o_folder))
				dir.add(0,new FileItem("..","Parent Directory","",f.getParent(),"back"));
			listView.invalidateViews();
		}
	}
	
	@Override
	public void setViews() 
	{
		super.setViews();
		listView=(ListView)findViewById(getId(id_ListView));
		Inp=(EditText)findViewById(getId(id_Inp1));
		tvPath=(TextView)findViewById(getId(id_Inp2));
    	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dir=new ArrayList<FileItem>();
		listAdapter=new AAFile(context, resLV, idsLV, dir);
		if(listAdapter!=null) {
			listView.setAdapter(listAdapter);
			listAdapter.setCustomListEventListener(
				new AACustom.OnCustomListEventListener() 
				{
					@Override
					public void onEvent(int selectedItem, int Arg1, int Arg2, int Arg3)
					{
						FileItem item=dir.get(selectedItem);
						if(item.getImage().equalsIgnoreCase("folder") ||
						   item.getImage().equalsIgnoreCase("back")) 
						{
							fill(new File(item.getPath()));
							listAdapter.selectedItem=-1;
							listView.setSelection(-1);
						}
						else {
							itemName=item.getName();
							Inp.setText(itemName);
							listAdapter.selectedItem=-1;
							listView.setSelection(-1);
    						listView.invalidateViews();
						}
					}
				}
			);
		}
		// fill lists the parent of path, so a path naming a file shows the folder that contains
		// it.
		if(path.isEmpty()) path=FileTools.getDefautPath();
    	Inp.setText(fileName);
		File f=new File(path);
		fill(f.getParentFile());
		// The name can only be typed when saving; otherwise it is set by tapping a file.
		Inp.setEnabled((option & o_save)==o_save);
	}
}
