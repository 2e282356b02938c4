/*
 * Manages a PositionList in a dialog: a list with per-row direction arrows, inputs for the current
 * position, and a popup menu to add, edit, delete, clear, reorder, import and export. setViews
 * builds the adapter, requests updates from each enabled location provider and sets sensor
 * listening to match the checkbox. Each location fix recomputes the list through
 * PositionList.setDirection and refreshes the inputs, and each sensor reading rotates the arrows.
 * pmIndex carries the row a popup was opened for from showPopupMenu to onPrepareOptionsMenu and
 * onMenuItemClick. dismiss stops sensors and location updates.
 */
package xDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.comfyapplicaiton.common.R;

import java.io.File;
import java.io.FilenameFilter;

import xAdapter.AACustom;
import xAdapter.AAPosition;

import xBasic.BasicTools;

import xIO.FileTools;

import xLocation.Orientation;
import xLocation.Position;
import xLocation.PositionList;

public class DLocations extends DCCustom implements PopupMenu.OnMenuItemClickListener,SensorEventListener,LocationListener {
	/**
	 * Positions in the ids array; in the stock layout array they are the altitude input, the
	 * direction checkbox and the popup button.
	 */
	protected static int id_InpAltitude = 5;
	protected static int id_ShowDirection = 6;
	protected static int id_popmenuBtn = 7;

	protected android.hardware.SensorManager sensorManager;
	protected LocationManager locationManager;
	/**
	 * Turns accelerometer and magnetic field readings into the degree value used to rotate the
	 * arrows.
	 */
	protected Orientation orientation = new Orientation();
	
	/**
	 * Set once updates are requested in setViews, so dismiss removes them only in that case.
	 */
	protected boolean locationUpdating = false;
	
	protected EditText etLatitude = null;
	protected EditText etLongitude = null;
	protected EditText etAltitude = null;
	public CheckBox cbShowDirection = null; 
	
	public ListView listView = null;
	public AAPosition listAdapter = null;	
	
	public String path = "";
	
	/**
	 * showDirection reflects whether sensors are registered; tempShowDirection is the requested
	 * start state, applied in setViews.
	 */
	public boolean showDirection = false;
	public boolean tempShowDirection = false;

	/**
	 * The dialog's own list, filled from the constructor argument through set.
	 */
	public PositionList positions = new PositionList();
	public int selectedIndex = 0;
	
	/**
	 * Row the open popup belongs to; -1 for the popup button and after every handled menu item.
	 */
	public int pmIndex = 0;

	public boolean enableCurrentPosition =true;

	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
	 * distance in metres.
	 */
	public long minTime = 10;
	public float  minDistance = 10;
	
	public DLocations(Context context, String title, int viewId, int [] ids,
			boolean showDirection, PositionList positions, int selectedIndex) {
		super(context, title, viewId, ids, true, null);
		
		this.tempShowDirection = showDirection;
		this.positions.set(positions);
		this.selectedIndex = selectedIndex;
	}

	public DLocations(Context context, String title, boolean showDirection, PositionList positions, int selectedIndex) {
		super(context, title, R.layout.dialog_positions,
				new int[] { R.id.DLSiBtnOk,  R.id.DLSiBtnCancel, R.id.DLSlvLocations, R.id.DLSetLatitude,R.id.DLSetLongitude,R.id.DLSetAltitude,R.id.DLScbShowDirection, R.id.DLSiBtnPopupMenu},
				true, null);
		
		this.tempShowDirection = showDirection;
		this.positions.set(positions);
		this.selectedIndex = selectedIndex;
	}

	/**
	 * A negative index means clear everything. Only YES changes the list; clearing resets the
	 * selection to 0, while a single delete leaves selectedIndex as it was.
	 */
	public void checkForDelete(final int index){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (index < 0){
			builder.setTitle("Clear");
			builder.setMessage("Are you sure for deleting all?");	
		}
		else {
			builder.setTitle("Delete");
			builder.setMessage("Are you sure for deleting?");	
		}
		
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (index < 0){					
					positions.clear();
					selectedIndex = 0;
					listAdapter.selectedItem = 0;
				}
				else					
					positions.list.remove(index);
				// Redraws the rows and resizes the list after either change.
				listView.invalidateViews();
				setListViewHeight(true);
			}
		});

		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	@Override 
	public void dismiss(){
		// Sensors and location updates stop with the dialog; showDirection keeps its value.
		unregisterListener(false);
		// locationManager stays null until setViews, so removeUpdates runs only after updates were
		// requested.
		if (locationUpdating)
			locationManager.removeUpdates(this);
		locationUpdating = false;
		super.dismiss();
	}
	
	/**
	 * A negative index opens an Add dialog whose default name is the next count; for example with
	 * 4 positions it is "5". Changes apply only when the child dialog reports a result.
	 */
	public void editLocation(final int index){
		DLocation dLocation = null;
		if (index >= 0)
			dLocation = new DLocation(context,"Edit",positions.get(index),"");
		else	
			dLocation = new DLocation(context,"Add",null,Integer.toString(positions.size()+1));
		
		final DLocation location = dLocation;
		
		dLocation.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (location.result)
				{
					Position position = null;
					if (index < 0){
						position = new Position();
						// The new Position is added only after OK, so Cancel adds nothing.
						positions.add(position);
					}
					else
						position = positions.get(index);
					
					if (position!= null){
						position.set(location.position);
						// The direction is recomputed from the current position, so the arrow for
						// the edited row stays correct.
						position.setDirectionFrom(positions.currentPosition);						
					}							
					
					listAdapter.notifyDataSetInvalidated();
					setListViewHeight(true);							
				}
			}
		});
		dLocation.show();					
		
	}
	
	public void exportKML(){		
		String [] exts = {PositionList.kmlExt};
		FilenameFilter filter = DFileSelector.getFilter(exts);
		final DFileSelector myDialog = new DFileSelector(context, "export", "",path,DFileSelector.o_save|DFileSelector.o_folder|DFileSelector.o_file|DFileSelector.o_over,filter);		 		
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDialog.result){
					// The extension is forced to the KML extension, whatever name was typed.
					File file = new File(myDialog.path,FileTools.changeExtension(myDialog.fileName, PositionList.kmlExt));				
					PositionList.writeToKMLFile(file.toString(), positions);
				}
			}
		});
		myDialog.show();					
	};	

	public void importKML(){		
		String [] exts = {PositionList.kmlExt};
		FilenameFilter filter = DFileSelector.getFilter(exts);
		final DFileSelector myDialog = new DFileSelector(context, "import", "",path,DFileSelector.o_folder|DFileSelector.o_file,filter);		 		
		myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDialog.result){
					File file = new File(myDialog.path,myDialog.fileName);				
					// The loaded positions go into the dialog's list, then directions are
					// recomputed with no new location.
					PositionList.loadLocationsFromKmlFile(file.toString(), positions);
					PositionList.setDirection(context, null, positions, selectedIndex, true);
					setListViewHeight(true);
					listAdapter.notifyDataSetInvalidated();
				}
			}
		});
		myDialog.show();					
	};
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}
	
	@Override
	public void onClick(View view){
		int id = view.getId();
		// The popup button opens the menu with index -1, which hides Edit, Delete, Move up and Move down.
		if (id == getId(id_popmenuBtn))
			showPopupMenu(-1,view);
		else
			super.onClick(view);
	}

	public void onLocationChanged(Location location){
		// setViews calls this with null to fill the inputs before any fix arrives; the inputs show
		// positions.currentPosition after setDirection.
		PositionList.setDirection(context, location, positions, selectedIndex, true);
		if (etLatitude != null)
			setInpValue(etLatitude, positions.currentPosition.latitude);
		if (etLongitude != null)
			setInpValue(etLongitude, positions.currentPosition.longitude);
		if (etAltitude != null)
			setInpValue(etAltitude, positions.currentPosition.altitude);	
		if (listView != null)
			listView.invalidateViews();
	}	
		
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Unknown ids return at once with no refresh. Each handled item resizes and redraws the
		// list and resets pmIndex. Import and Export redraw before their file dialogs close, and
		// importKML redraws again afterwards.
		int id = item.getItemId();
		if (id == R.id.mi_Clear){ checkForDelete(-1);}
		else if (id == R.id.mi_Delete){ checkForDelete(pmIndex);}
		else if (id == R.id.mi_Add){ editLocation(-1);	}
		else if (id == R.id.mi_Edit){ editLocation(pmIndex);}
		else if (id == R.id.mi_MoveUp){
			// Swaps the row with the one above; the menu shows Move up only when pmIndex > 0, so
			// pmIndex-1 is valid. For example pmIndex 2 swaps rows 1 and 2.
			Position position = positions.get(pmIndex-1);
			positions.set((pmIndex-1),positions.get(pmIndex));
			positions.set(pmIndex,position);
		}
		else if (id == R.id.mi_MoveDn){
			// Swaps with the row below; Move down is shown only when pmIndex+1 is less than the
			// size.
			Position position = positions.get(pmIndex+1);
			positions.set((pmIndex+1),positions.get(pmIndex));
			positions.set(pmIndex,position);
		}
		else if (id == R.id.mi_Export){exportKML();}
		else if (id == R.id.mi_Import){importKML();}
		else
			return true;
		setListViewHeight(true);
		listView.invalidateViews();
		pmIndex =-1;
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Add, Import and Export are not touched, so they keep the visibility set in the menu
		// resource.
		boolean hasPositions = positions.size()>0;
		
		MenuItem menuItem = menu.findItem(R.id.mi_Clear);
		if (menuItem != null)
			menuItem.setVisible(hasPositions);

		menuItem = menu.findItem(R.id.mi_Delete);
		if (menuItem != null)
			menuItem.setVisible(hasPositions && pmIndex >= 0);
		menuItem = menu.findItem(R.id.mi_Edit);
		if (menuItem != null)
			menuItem.setVisible(pmIndex >=0);
		menuItem = menu.findItem(R.id.mi_MoveUp);
		if (menuItem != null)
			menuItem.setVisible(pmIndex > 0);
		menuItem = menu.findItem(R.id.mi_MoveDn);
		if (menuItem != null)
			menuItem.setVisible(pmIndex >= 0 && (pmIndex+1) < positions.size());

		
		return true;
	}

	// Before API 30 onProviderDisabled, onProviderEnabled and onStatusChanged have no default, so
	// a device calls these.
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The adapter keeps the angle for rows drawn later, and the visible rows turn at once.
		// Rotation is degree minus the row's direction; for example 90 and 30 give 60.
		orientation.onSensorChanged(event);
		if (listAdapter != null){
			listAdapter.currentAngle = orientation.degree;
			
			for(int i=0;i<positions.size();i++)
			{
				View view = listView.getChildAt(i);				
				if (view != null){
					ImageView iv = (ImageView)view.findViewById(R.id.LVLivDirection);
					Position position = positions.get(i);
					if (iv != null && position != null){
						iv.setRotation(orientation.degree - (float)position.direction);
					}
				}
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void registerListener(){
		// The showDirection guard prevents registering twice; both sensors feed this same
		// listener.
		if (!showDirection && sensorManager != null){
			sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this,sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_UI);
			showDirection = true;
		}
	}

	public void setListViewHeight(boolean max){
		BasicTools.setListViewHeightBasedOnChildren(listView,0,0,max);		
	}
	
	public void setShowDirection(boolean showDirection){
		
		if (showDirection)
			registerListener();
		else
			unregisterListener(true);
		
		if (listAdapter != null)
			listAdapter.showDirection = this.showDirection;
		if (listView != null)
			listView.invalidateViews();
	}
	
	public void setViews(){
		super.setViews();
				
		sensorManager = (android.hardware.SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		// Runs in order: adapter, checkbox, inputs, first fill, location updates, height, then
		// sensor state.
		listView = (ListView)findViewById(getId(id_ListView));		
		if (listView != null){
			listAdapter = new AAPosition(context, positions.list);

			listAdapter.setCustomListEventListener(new AACustom.OnCustomListEventListener() {
				@Override
				public void onEvent(int selectedItem, int Arg1, int Arg2, int Arg3) {
					// A row tap changes only selectedIndex and redraws the list.
					selectedIndex = selectedItem;
					listView.invalidateViews();
				}
			});			

			listView.setAdapter(listAdapter);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View v,int index, long arg3) {
					selectedIndex = index;
					listView.invalidateViews();
					showPopupMenu(index,v);
				    return true;
				}			
			});
			
			listView.setLongClickable(true);
			listAdapter.selectedItem = selectedIndex;
			listView.invalidate();
		}	
		
		cbShowDirection = (CheckBox)findViewById(getId(id_ShowDirection));
		if (cbShowDirection != null){
			cbShowDirection.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setShowDirection(buttonView.isChecked());
				}
			});			
			// setChecked fires the listener only when the state changes, so the last step of
			// setViews also calls setShowDirection directly.
			cbShowDirection.setChecked(tempShowDirection);
		}

		setOnClickFor(getId(id_popmenuBtn));
		
		etLatitude = (EditText)findViewById(getId(id_Inp1));
		if (etLatitude != null)
			etLatitude.setEnabled(enableCurrentPosition);
	
		etLongitude = (EditText)findViewById(getId(id_Inp2));
		if (etLongitude != null)
			etLongitude.setEnabled(enableCurrentPosition);
		
		etAltitude = (EditText)findViewById(getId(id_InpAltitude));		
		if (etAltitude != null)
			etAltitude.setEnabled(enableCurrentPosition);

		onLocationChanged((Location)null);
		// Every enabled provider then moves the distances and arrows while the dialog shows.
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Only enabled providers are returned, so each gets its own update request.
		for (String provider : locationManager.getProviders(true))
			locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
		locationUpdating = true;
		
		setListViewHeight(true);

		// Makes sensor registration match the requested state even when the checkbox is absent or
		// its state did not change.
		setShowDirection(tempShowDirection);
	}
		
	public void showPopupMenu(int index, View view){
		// Stored before onPrepareOptionsMenu, which reads it to choose the visible items.
		pmIndex = index;
		PopupMenu popup = new PopupMenu(context, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_custom, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		onPrepareOptionsMenu(popup.getMenu());
		popup.show();
	}
	
	public void unregisterListener(boolean setShowDirection){
		// Unregisters from every sensor at once; the argument decides whether showDirection is
		// cleared too.
		if (showDirection && sensorManager != null){
			sensorManager.unregisterListener(this);;
		}
		if (setShowDirection)
			showDirection = false;
	}	
}
