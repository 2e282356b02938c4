/*
 * Edits one Position's name, latitude, longitude and altitude. setViews fills the inputs from the
 * given position, or otherwise from the device's last known location. onBtnOkClick writes the
 * inputs back into position, creating one if none was given. It finishes through the base OK only
 * when every numeric read leaves errorCode at -1 or lower.
 */
package xDialog;

import android.content.Context;
import android.location.Location;
import android.widget.EditText;

import com.comfyapplicaiton.common.R;

import xLocation.Position;

public class DLocation extends DCCustom {

	/**
	 * Positions in the ids array; in the stock layout array, index 2 is the name field and 3 to 5
	 * are latitude, longitude and altitude.
	 */
	protected static int id_Name = 2;
	protected static int id_Latitude = 3;
	protected static int id_Longitude = 4;
	protected static int id_Altitude = 5;
	
	public Position position = null;
	public String name = "";
	/**
	 * Enables or disables only the latitude and longitude inputs; altitude stays editable.
	 */
	public boolean status = true;
	
	public DLocation(Context context, String title, int viewId, int [] ids,  Position position) {
		super(context, title, viewId, ids, null);
		this.position = position;
		// name is still "" here, so a given position always supplies the name.
		if (position != null && name != null && name.isEmpty())
			name = position.name;					
	}
	
	public DLocation(Context context, String title, Position position,String name) {
		super(context, title, R.layout.dialog_position,
				new int[] { R.id.DLiBtnOk,  R.id.DLiBtnCancel,R.id.DLetName,R.id.DLetLatitude,R.id.DLetLongitude,R.id.DLetAltitude}, null);
		this.position = position;
		this.name = name;
		// An empty name falls back to the position's name; a null name stays null, and setViews
		// then leaves the name field alone.
		if (position != null && name != null && name.isEmpty())
			this.name = position.name;		
	}

	public void onBtnOkClick(){
		if (position == null)
			position = new Position();
		
		position.name = getTextFromEditText(getId(id_Name), name);		
		
		position.latitude = getInpValue(getId(id_Latitude), true);

		// Fields are read in order and the chain stops at the first one that fails. Fields read
		// before it are already written into position, and the dialog stays open.
		if (errorCode <= -1){
			position.longitude = getInpValue(getId(id_Longitude), true);
			if (errorCode <= -1){
				position.altitude = getInpValue(getId(id_Altitude), true);
				if (errorCode <= -1){
					super.onBtnOkClick();
				}
			}	
		}
	}
	
	public void setViews(){
		super.setViews();
		
		EditText et = (EditText)findViewById(getId(id_Name));
		if (et != null && name != null)
			et.setText(name);

		setEnabled(getId(id_Latitude), status);
		setEnabled(getId(id_Longitude), status);
		
		if (position != null){
			setInpValue(getId(id_Latitude), position.latitude);
			setInpValue(getId(id_Longitude),position.longitude);			
			setInpValue(getId(id_Altitude),position.altitude);			
		}
		else {
			// With no position, the inputs start from the last known device location, if any.
			Location location = Position.getLastBestLocation(context);
			if (location != null) {
				setInpValue(getId(id_Latitude), location.getLatitude());
				setInpValue(getId(id_Longitude),location.getLongitude());			
				setInpValue(getId(id_Altitude),location.getAltitude());
			}
		}
	}
}
