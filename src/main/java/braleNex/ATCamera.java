/*
 * Drives the camera service from an action thread by sending it start intents with a command code.
 * Video capture starts the service once in onStart and stops it with command -1 in onEnd. Picture
 * capture requests one shot per onStep and polls every 100 ms until msgReceived reports done,
 * error or cancel. Nothing runs unless the device reports the camera feature.
 */
package braleNex;

import android.content.Intent;
import android.content.pm.PackageManager;

import xBasic.BasicTools;

import xService.BCamera;
import xService.SCamera;

public class ATCamera extends ATCustom {
	public static final String LOG = "ATCamera";
	
	// **************************************************************************** //
	private void callIntent(int command) {
	    Intent intent = new Intent(activity, SCamera.class);
	    intent.putExtra("COMMAND", command);
	    // Command -1 sends only the command, as a stop request; any other command also carries
	    // start time, mode, flash, save path, camera settings and duration.
	    if (command != -1)
	    {
		    // A fresh start time is stored in serviceStartTime and sent with each capture request.
		    serviceStartTime = System.currentTimeMillis();	    	
			intent.putExtra("StartTime", serviceStartTime);
			intent.putExtra("TYPE", typ == DMAction.A_CapPicture );
			intent.putExtra("FLASH", Action.getString(10));
			intent.putExtra("SAVEPATH", path);
			intent.putExtra("SETTING", Action.getLongs(DMAction.I_CAMERASETTING,BCamera.defaultSetting.length));
			intent.putExtra("DURATION", duration);
	    }
	    activity.getApplication().getApplicationContext().startService(intent);		
	}	
	
	// **************************************************************************** //	
	@Override
	protected void onEnd() 
	{
		if (stillRunning)
		{
			if (stillRunning)
				callIntent(-1);
			stillRunning = false;
		}
		super.onEnd();
	}		
	
	// **************************************************************************** //	
	@Override
	protected void onStart()
	{
		shouldCountinue = BasicTools.isFeatureAvailable(activity.getBaseContext(), PackageManager.FEATURE_CAMERA);
		if (shouldCountinue) {
			if (typ == DMAction.A_CapPicture) 
				canPause = true;
			
			else if (typ == DMAction.A_CapVideo) {
				callIntent(SCamera.cCapture);
				stillRunning = true;				
			}
		}
	}
	
	// **************************************************************************** //	 
	@Override
	protected void onStep() 
	{
		if (shouldCountinue & typ == DMAction.A_CapPicture)
		{
			stillRunning = true;
			callIntent(SCamera.cCapture);
			// Done clears stillRunning, error clears shouldCountinue, and cancel clears both; any
			// of these ends the wait.
			while (stillRunning & shouldCountinue) 
			{
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
			stillRunning = false;
		} else
			return;	
	}	
	
	// **************************************************************************** //	
	@Override
	public void msgReceived(Intent intent,String sender,int code) {
		// Only messages whose sender is exactly CameraService are handled, since matches must fit
		// the whole string.
		if (sender.matches("CameraService"))
		{
			if (code == SCamera.m_Error)
				shouldCountinue = false;
			else if (code == SCamera.m_Done)	
				stillRunning = false;
			else if (code == SCamera.m_Cancel)
			{
				shouldCountinue = false;
				stillRunning = false;
			}
		}
	}
	
}
