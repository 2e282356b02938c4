/*
 * Holds one action of a task as numbered long, string and boolean slots, plus constant tables that
 * describe the kinds of action. Slots 0 to 2 keep the name or enable flag, the action id and the
 * start mode. Slots from 3 on hold properties whose meaning depends on the action, so several I_
 * constants share a slot. PropType gives, for each action id, the property types in slots 3, 4 and
 * 5 (capture picture, for example, uses times, interval and camera setting). setType switches the
 * action kind and resets the property slots, and CREATOR rebuilds an instance from a Parcel.
 */
package braleNex;

import android.os.Parcel;
import android.os.Parcelable;

import xBasic.DMCustom;

import xService.BCamera;

public class DMAction extends DMCustom implements Parcelable
{
	public final static String LOG = "DMAction";
	
	private final static int Items 					= 30;
	
	/**
	 * Several constants share a slot: slot 0 serves both the name and the enable flag, and slots 3
	 * to 5 are reused by whichever properties the action kind has.
	 */
	public final static int I_NAME					= 0;
	public final static int I_Enable				= 0;
	
	public final static int I_TYPE					= 1;
	
	public final static int I_INTERVAL				= 4;
	
	public final static int I_START					= 2;
	
	public final static int I_STATE					= 3;
	public final static int I_TIMER					= 4;
	public final static int I_DURATION				= 3;
	
	public final static int I_APPNAME				= 3;
	public final static int I_APPPACKAGE			= 4;
	
	public final static int I_VolumeControl			= 3;
	
	public final static int I_EMAIL					= 3;
	public final static int I_SUBJECT				= 4;
	public static final int I_PHONE 				= 3;
	
	public static final int I_MESSAGE 				= 5;
	public static final int I_URL 					= 3;
	public static final int I_CAMERASETTING 		= 5;
	public static final int I_SAMPLERATE			= 4;
	public static final int I_AudioFile 			= 3;
	
	public static final int T_State					= 1;
	public static final int T_Volume				= 2;
	public static final int T_Timer					= 3;
	public static final int T_Application			= 4;
	public static final int T_Duration				= 5;
	public static final int T_Times					= 6;
	public static final int T_SampleRate			= 7;
	public static final int T_Phone					= 8;
	public static final int T_Subject				= 9;
	public static final int T_Message				= 10;
	public static final int T_Url					= 11;
	public static final int T_CameraSetting			= 12;
	public static final int T_Interval				= 13;
	public static final int T_AudioFile				= 14;
	
	public final static String[] Starts = {"Start immediately", "Start after previous action"};
	
	public static final int A_None 					= 0;
	public static final int A_Timer 				= 1;
	public static final int A_RunApplication 		= 2;
	public static final int A_Torch 				= 3;
	public static final int A_WiFi 					= 4;
	public static final int A_Bluetooth 			= 5;
	public static final int A_Volume 				= 6;
	public static final int A_SendMorseCode 		= 7;
	public static final int A_SendSMS 				= 8;
	public static final int A_OpenUrl				= 9;
	public static final int A_PlayAudio 			= 10;
	public static final int A_CapAudio 				= 11;
	public static final int A_CapPicture 			= 12;
	public static final int A_CapVideo 				= 13;
	public static final int A_CapAcceleration 		= 14;
	public static final int A_CapPosition	 		= 15;
	public static final int A_Orientation	 		= 16;
	public static final int A_Screenshot	 		= 100;
	
	/**
	 * Indexed by the A_ action ids 0 to 16.
	 */
	public final static String[] Captions =
	{
		"", "Timer", "Run application", "Torch", "Wi-Fi", "Bluetooth", "Volume", "Send Morse code", "Send SMS", "Open Url", "Play audio",
		"Capture audio", "Capture picture", "Capture video", "Capture acceleration", "Capture position", "Capture orientaion"		
	};		
	
	public final static String[][] States =
	{
		{"Off", "On"},
		{"", ""}, 
		{"", ""}, 
	};
	
	/**
	 * Labels for the T_ property types, indexed by their values 0 to 14.
	 */
	public final static String[] Types =
	{
		"", "State", "Volume", "Timer", "Application", "Duration", "Times", "Samplerate", "Phone no.", "Subject", "Message", "Url", "Setting", "Interval", "File"
	};
	
	//property types for each action, indexed by action id
	public final static int[][] PropType = {{0, 0, 0}, {T_State, T_Timer, 0}, {T_Application, 0, 0}, {T_Duration, 0, 0}, {T_State, 0, 0}, {T_State, 0, 0}, {T_Volume, 0, 0}, {T_Times, 0, T_Message}, {T_Phone, 0, T_Message}, {T_Url, 0, 0}, {T_AudioFile, 0, 0}, {T_Duration, 0, 0}, 
											{T_Times, T_Interval, T_CameraSetting}, {T_Duration, 0, T_CameraSetting}, {T_Duration, 0, 0}, {T_Duration, 0, 0}, {T_Duration, 0, 0}};
	
	//****************************************************************************************************************************
	public DMAction()
	{
		super(Items, Items, Items, "AMD");
	}
	
	//****************************************************************************************************************************	
	public void setType(long t)
	{
		// Does nothing when the kind is unchanged, so properties entered for the current kind are
		// kept.
		long old_t 		= getLong(I_TYPE);
		
		if(t != old_t)
		{	
			setLong(I_TYPE, t);
			
			// The string slot of I_TYPE holds the caption, so t is used directly as an index into
			// Captions.
			setString(I_TYPE, Captions[(int)t]);
			
			int j;
			boolean l;
			
			//default values
			for(j = 3; j < longs.length; j++)
				longs[j]	= 0;
			
			// Strings and booleans from slot 3 up are cleared along with the longs; slots 0 to 2
			// keep the name, type and start.
			for(j = 3; j < strings.length; j++)
				strings[j]	= "";
			
			for(j = 3; j < booleans.length; j++)
				booleans[j]	= false;
			
			// Only picture and video capture receive camera defaults.
			l 	= (t == (long)A_CapVideo);
			l	|= (t == (long)A_CapPicture);
			
			if(l == true)
			{
				// Entry j of the default camera setting goes to slot 5 + j, so the camera id lands
				// in slot 5 and angle entry 12 lands in slot 17.
				for(j = 0; j < BCamera.defaultSetting.length; j++)
					longs[j + I_CAMERASETTING] = BCamera.defaultSetting[j];
			
				for(j = 0; j < BCamera.defaultSetting.length; j++)
					strings[j + I_CAMERASETTING] = BCamera.defaultSettingStr[j];
			}
		}
	}
	//****************************************************************************************************************************	
	public final static Parcelable.Creator<DMAction> CREATOR = new Parcelable.Creator<DMAction>() 
	{
        public DMAction createFromParcel(Parcel in) 
        {
        	// Builds a fresh action, then fills it with readFromParcel.
        	DMAction AM 	= new DMAction();
        	AM.readFromParcel(in);
        	
            return AM;		
        }
    
        public DMAction[] newArray(int size) 
        {
            return new DMAction[size];
        }
    };
}
