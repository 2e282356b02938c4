/*
 * Lets the user pick a camera, picture or video mode, capture size, flash mode, zoom and angle,
 * and writes each choice into the public settings and settingsStr arrays. setViews builds the
 * widgets and their adapters. It then calls setIdSpinner, which lists the cameras and calls
 * setSpinners. setSpinners opens the selected camera, reloads the size list, flash list and zoom
 * range from its parameters, and releases it. The helpers setCameraSize, setCameraFlash and
 * setCameraZoom clamp an index into the current list or range before storing it. setAll finally
 * pushes the stored values back onto the widgets, and changing the camera or the type reruns
 * setSpinners.
 */
package braleNex;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;
import java.util.List;

import xAdapter.AACustom;

import xDialog.DCustom;

import xService.BCamera;

/**
 * Dialog that edits one camera setup in the settings array. The array layout is listed below.
 */
public class DCameraSetting extends DCustom
{
	//indexes into spinners / aaCustoms
	private final static int i_Id 		= 0;
	private final static int i_Type 	= 1;
	private final static int i_Size 	= 2;
	private final static int i_Flash 	= 3;
	private final static int i_Angle 	= 4;
	
	//indexes into the item id array passed to the dialog
	protected static int id_LV				= 2;
	/**
	 * Position 2 holds the row layout given to every adapter; positions 3 to 8 hold the control
	 * ids in the order the default constructor lists them.
	 */
	protected static int id_Id				= 3;
	protected static int id_Type			= 4;
	protected static int id_Size			= 5;
	protected static int id_Flash			= 6;
	protected static int id_Zoom			= 7;
	protected static int id_Angle			= 8;
	
	protected String title 		= "";
	/**
	 * True for picture mode, false for video; it chooses whether setSpinners loads supported
	 * picture or video sizes, and it maps to type index 0 or 1.
	 */
	protected boolean picture 	= false;
	
	/**
	 * Both arrays are indexed by the i_ constants; an entry stays null when its view is absent
	 * from the layout, which is why every use checks it first.
	 */
	private Spinner[] spinners				= new Spinner[5];
	private AACustom[] aaCustoms			= new AACustom[5];
	private SeekBar zoom 					= null;
	
	private List<String> ids				= null;
	/**
	 * Sizes reported by the open camera, kept parallel to sizesStr so a size spinner position
	 * picks the matching width and height.
	 */
	private List<Camera.Size> sizes 		= null;
	private List<String> sizesStr			= null;
	/**
	 * Flash modes of the current camera, or a single "-" placeholder when it reports none.
	 */
	private List<String> flashModes 		= null;
	
	//settings layout:
	//0		camera id
	//1		size index
	//2		width
	//3		height
	//4		zoom
	//5		flash
	//12	angle
	public long[] settings 		= BCamera.defaultSetting;
	/**
	 * Text per slot, parallel to settings; this dialog fills slot 0 with the camera label and slot
	 * 5 with the flash mode name.
	 */
	public String[] settingsStr = BCamera.defaultSettingStr;
	/**
	 * When true the type spinner is disabled, so picture or video mode cannot be changed.
	 */
	public boolean fixType 		= false;
	
	//****************************************************************************************************************************
	public DCameraSetting(Context context_, String title_, boolean picture_)
	{
		// Uses the dialog_camera_setting layout; the array holds the OK and Cancel buttons, the
		// row layout and the six control ids at the positions named by the id_ constants.
		super(context_, title_, R.layout.dialog_camera_setting,
				new int[]{R.id.DCSBtnOk, R.id.DCSBtnCancel,  R.layout.table_1, 
						  R.id.DCSSCameraId, R.id.DCSSType, R.id.DCSSCSize, R.id.DCSSCFlash, R.id.DCSSBZoom, R.id.DCSSAngle});
		picture 	= picture_;
	}
	
	/**
	 * Lets a caller supply its own layout and item ids, which must sit at the same positions as in
	 * the default array.
	 */
	public DCameraSetting(Context context_, String title_, int res_, int[] itemId_, boolean picture_)
	{
		super(context_, title_, res_, itemId_);
		picture 	= picture_;
	}
	
	//****************************************************************************************************************************
	private void setAll()
	{
		// For each control that exists, copies the stored index into both the adapter's
		// selectedItem and the spinner selection; the type comes from picture rather than from the
		// settings array.
		if(aaCustoms[i_Id] != null)
			aaCustoms[i_Id].selectedItem	= (int)settings[0];
		if(spinners[i_Id] != null)
			spinners[i_Id].setSelection((int)settings[0]);
		
		// Type index 0 is picture and 1 is video, matching the type listener's picture = i == 0.
		int i = picture ? 0 : 1;
		
		if(aaCustoms[i_Type] != null)
			aaCustoms[i_Type].selectedItem = i;
		if(spinners[i_Type] != null)
			spinners[i_Type].setSelection(i);
		
		if(aaCustoms[i_Size] != null)
			aaCustoms[i_Size].selectedItem	= (int)settings[1];
		if(spinners[i_Size] != null)
			spinners[i_Size].setSelection((int)settings[1]);
		
		if(aaCustoms[i_Flash] != null)
			aaCustoms[i_Flash].selectedItem	= (int)settings[5];
		if(spinners[i_Flash] != null)
			spinners[i_Flash].setSelection((int)settings[5]);
		
		// If the progress changes, the zoom listener runs setCameraZoom, which clamps the value to
		// the current maximum and stores it in slot 4.
		if(zoom != null)
			zoom.setProgress((int)settings[4]);
		
		if(aaCustoms[i_Angle] != null)
			aaCustoms[i_Angle].selectedItem	= (int)settings[12];
		if(spinners[i_Angle] != null)
			spinners[i_Angle].setSelection((int)settings[12]);
	}
	
	//****************************************************************************************************************************
	private void setIdSpinner()
	{
		// Labels each camera by its facing; a camera facing neither way adds no label.
		Camera.CameraInfo ci = new Camera.CameraInfo();
		int i, cc = Camera.getNumberOfCameras();
		
		for(i = 0; i < cc; i++)
		{
			Camera.getCameraInfo(i, ci);
			
			if(ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				ids.add("Back");
			else if(ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				ids.add("Front");
		}
		
		// A stored camera id past the end of the label list falls back to 0 before setSpinners
		// opens that camera; for example, id 2 with two cameras becomes 0.
		if(settings[0] >= ids.size())
			settings[0]	= 0;
		
		setSpinners();
	}
	
	//****************************************************************************************************************************
	private void setCameraFlash(int i)
	{
		// Stores flash index i, clamped into the mode list, only when the flash spinner exists and
		// is enabled; otherwise slot 5 is reset to 0 with empty text.
		boolean l = false;
		
		if(spinners[i_Flash] != null)
		{
			l 	= spinners[i_Flash].isEnabled();
			
			if(l == true)
			{
				// Clamping example: three modes and i = 5 gives 2; an empty list gives -1 and then
				// 0, which the size test below rejects.
				if(i >= flashModes.size())
					i	= flashModes.size() - 1;
				if(i < 0)
					i	= 0;
					
				l	= i < flashModes.size();
				
				if(l == true)
				{
					settings[5] 	= i;
					settingsStr[5]	= flashModes.get(i);
				}
			}
		}
		
		if(l == false)
		{
			settings[5] 	= 0;
			settingsStr[5]	= "";
		}
	}
	
	//****************************************************************************************************************************
	private void setCameraSize(int i)
	{
		// Zeroing first leaves index, width and height at 0 when the camera reports no sizes.
		settings[1]	= 0;
		settings[2]	= 0;
		settings[3]	= 0;
		
		if((sizes != null) && (sizes.size() > 0))
		{
			// Example: with four sizes, i = 9 clamps to 3, and slots 2 and 3 then take that size's
			// width and height.
			if(i >= sizes.size())
				i	= sizes.size() - 1;
			if(i < 0)
				i	= 0;
			
			settings[1]	= i;
			settings[2]	= sizes.get(i).width;
			settings[3]	= sizes.get(i).height;
		}
	}
	
	//****************************************************************************************************************************
	private void setCameraZoom(int i)
	{
		// Clamps to the seek bar's maximum, which setSpinners sets from the camera's maximum zoom.
		int max 	= zoom.getMax();
		if(i > max)
			i		= max;
		if(i < 0)
			i		= 0;
		
		settings[4]	= i;
	}
	
	//****************************************************************************************************************************
	private void setSpinners()
	{
		// Opens the selected camera only to read its parameters; it is released at the end, after
		// the size, zoom and flash data are rebuilt.
		Camera camera 	= Camera.open((int)settings[0]);
		Camera.Parameters cp = camera.getParameters();
		
		int i;
		
		sizes				= null;
		// sizesStr and flashModes are cleared and refilled in place, keeping the list objects the
		// adapters were built with, and notifyDataSetChanged is then called on those adapters.
		sizesStr.clear();
		
		//SIZE
		if(picture == true)
			sizes 			= cp.getSupportedPictureSizes();
		else
			sizes 			= cp.getSupportedVideoSizes();
			
		if(sizes != null)
		{
			for(i = 0; i < sizes.size(); i++)
				sizesStr.add(Integer.toString(sizes.get(i).width) + " x " + Integer.toString( sizes.get(i).height));
		}
			
		// Re-clamps the stored size index against the new list, since the camera or the type may
		// have changed.
		setCameraSize((int)settings[1]);
			
		if(aaCustoms[i_Size] != null)
			aaCustoms[i_Size].notifyDataSetChanged();
			
		//ZOOM
		int max;
		if(zoom != null)
		{	
			max 		= cp.getMaxZoom();
			zoom.setMax(max);
		}
		
		//FLASH
		boolean l 		= false;
			
		// Supported flash modes may be null; the list then gets a single placeholder and the
		// spinner is disabled.
		List<String> flashs 	= cp.getSupportedFlashModes();
		
		flashModes.clear();
			
		if(flashs != null)
		{
			for(i = 0; i < flashs.size(); i++)
				flashModes.add(flashs.get(i));
			
			l 			= true;
		}
		else
		{
			flashModes.add("-");
		}
		
		if(spinners[i_Flash] != null)
		{	
			spinners[i_Flash].setEnabled(l);
			spinners[i_Flash].invalidate();
		
			if(aaCustoms[i_Flash] != null)
				aaCustoms[i_Flash].notifyDataSetChanged();
		}
		
		// Runs after setEnabled because setCameraFlash reads the spinner's enabled state to decide
		// whether to keep or reset slot 5.
		setCameraFlash((int)settings[5]);
		
		camera.release();
	}
	
	//****************************************************************************************************************************
	@Override
	public void setViews()
	{
		super.setViews();
	
		// These lists must exist before the adapters that display them are built and before
		// setIdSpinner fills ids.
		ids 					= new ArrayList<String>();
		sizesStr 				= new ArrayList<String>();
		flashModes 				= new ArrayList<String>();
		
		//keep zoom value, the setup below may change it
		long zoomValue 			= settings[4];
		
		//set type
		spinners[i_Type] 		= ((Spinner)findViewById(getId(id_Type)));
		if(spinners[i_Type] != null)
		{
			aaCustoms[i_Type]	= new AACustom(context, getId(id_LV), BCamera.TypeStr);
			if(aaCustoms[i_Type] != null)
			{	
				spinners[i_Type].setAdapter(aaCustoms[i_Type]);
				aaCustoms[i_Type].spinnerParent	= true;
			}
			
			spinners[i_Type].setOnItemSelectedListener
			(
				new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View v, int i, long id) 
					{
						if(aaCustoms[i_Type] != null)
							aaCustoms[i_Type].selectedItem	= i;
						
						// Position 0 is picture mode and any other position is video; the size
						// list is then reloaded for that mode.
						picture = i == 0;	
						
						setSpinners();
					}
					
					public void onNothingSelected(AdapterView<?> arg0) {}
				}
			);
			
			spinners[i_Type].setEnabled(!fixType);
		}
		
		//set size
		spinners[i_Size] 	= ((Spinner)findViewById(getId(id_Size)));
		if(spinners[i_Size] != null)
		{
			aaCustoms[i_Size]	= new AACustom(context, getId(id_LV), null, sizesStr);
			if(aaCustoms[i_Size] != null)
			{	
				spinners[i_Size].setAdapter(aaCustoms[i_Size]);
				aaCustoms[i_Size].spinnerParent	= true;
			}
			
			spinners[i_Size].setOnItemSelectedListener
			(
				new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View v, int i, long id) 
					{
						if(aaCustoms[i_Size] != null)
							aaCustoms[i_Size].selectedItem	= i;
						
						// Clamps and stores the size index together with its width and height.
						setCameraSize(i);
					}
					
					public void onNothingSelected(AdapterView<?> arg0) {}
				}
			);
		}
		
		//set flash
		spinners[i_Flash] 	= ((Spinner)findViewById(getId(id_Flash)));
		if(spinners[i_Flash] != null)
		{
			aaCustoms[i_Flash]	= new AACustom(context, getId(id_LV), null, flashModes);
			if(aaCustoms[i_Flash] != null)
			{	
				spinners[i_Flash].setAdapter(aaCustoms[i_Flash]);
				aaCustoms[i_Flash].spinnerParent	= true;
			}
			
			spinners[i_Flash].setOnItemSelectedListener
			(
				new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View v, int i, long id) 
					{
						if(aaCustoms[i_Flash] != null)
							aaCustoms[i_Flash].selectedItem	= i;
						
						setCameraFlash(i);
					}
					
					public void onNothingSelected(AdapterView<?> arg0) {}
				}
			);
		}
		
		//set zoom
		zoom 				= ((SeekBar)findViewById(R.id.DCSSBZoom));
		if(zoom != null)
		{
			zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {}
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {}
				
				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) 
				{
					// Every progress change, including ones made by code, stores the clamped value
					// in slot 4.
					setCameraZoom(progress);
				}
			});
		}
		
		//set cameraids
		spinners[i_Id] 		= ((Spinner)findViewById(getId(id_Id)));
		// Camera ids are set up after the flash and zoom controls because setIdSpinner calls
		// setSpinners, which updates those controls; the id adapter is attached only after the
		// label list is filled.
		setIdSpinner();
		
		if(spinners[i_Id] != null)
		{
			aaCustoms[i_Id]	= new AACustom(context, getId(id_LV), null, ids);
			if(aaCustoms[i_Id] != null)
			{	
				spinners[i_Id].setAdapter(aaCustoms[i_Id]);
				aaCustoms[i_Id].spinnerParent	= true;
			}
			
			spinners[i_Id].setOnItemSelectedListener
			(
				new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View v, int i, long id) 
					{
						if(aaCustoms[i_Id] != null)
							aaCustoms[i_Id].selectedItem	= i;
						
						// Stores the chosen camera and its label, then reopens that camera to
						// reload sizes, zoom range and flash modes.
						settings[0]		= i;
						settingsStr[0]	= ids.get(i);
						
						setSpinners();
					}
					
					public void onNothingSelected(AdapterView<?> arg0) {}		
				}
			);
		}
		
		//set angle
		spinners[i_Angle] 	= ((Spinner)findViewById(getId(id_Angle)));
		if(spinners[i_Angle] != null)
		{
			aaCustoms[i_Angle]	= new AACustom(context, getId(id_LV), BCamera.AnglesStr);
			if(aaCustoms[i_Angle] != null)
			{	
				spinners[i_Angle].setAdapter(aaCustoms[i_Angle]);
				aaCustoms[i_Angle].spinnerParent	= true;
			}
			
			spinners[i_Angle].setOnItemSelectedListener
			(
				new AdapterView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View v, int i, long id) 
					{
						if(aaCustoms[i_Angle] != null)
							aaCustoms[i_Angle].selectedItem	= i;
						
						// The angle index is stored as given, with no clamping.
						settings[12]		= i;
					}
					
					public void onNothingSelected(AdapterView<?> arg0) {}		
				}
			);
		}
		
		// Restores the zoom that the setup may have overwritten, before setAll moves the seek bar
		// to it.
		settings[4] = zoomValue;
		
		setAll();
	}
}
