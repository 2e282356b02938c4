/*
 * Base for started services: reads a COMMAND and a StartTime from each start intent and keeps the
 * previous value of each. Results go out as local ComfyApplicationMsg broadcasts tagged with the
 * sender name from getMSG and a start time. Subclasses override getMSG and extend onStartCommand
 * with their own commands.
 */
package xService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

public class SCustom extends Service {
	public static final int m_Done = 1;
	public static final int m_Error = -1;
	public static final int m_Cancel = -2;
	public static final String CustomMSG = "CustomService";
	public static final String LOG = "SCUSTOM";
	
	public static String Action="";
	public static int ActionCode=0;

	protected long startTime = 0; 
	protected long startTimeOld = 0; 
	protected int command = 0;
	protected int commandOld = 0;
	protected boolean shouldCountinue = false;

	// **************************************************************************************** //
	public String getMSG() {
		return CustomMSG;
	}
	
	public boolean loadFromIntent(Intent intent) 
	{
		boolean OK = false;
		if (intent != null) 
		{
			commandOld = command;
			command=intent.getIntExtra("COMMAND",0);
			if (command == m_Error)
				stopSelf();
			else
			{
				long t = intent.getLongExtra("StartTime", 0);
				// An intent without a positive StartTime is refused and onStartCommand stops the
				// service; an accepted one shifts the previous time into startTimeOld.
				OK = t > 0 ;
				if (OK) 
				{
					startTimeOld = startTime; 
					startTime = t;
				}
			}
		}
		return OK;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void OnError() {
		sendMessage(m_Error,0,0,0,false);		
		stopSelf();
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(!loadFromIntent(intent))
			stopSelf();
		return START_STICKY_COMPATIBILITY;
	}	
	
	public void sendMessage(int Msg,int Arg0, int Arg1,int Arg2,boolean old) {
		// A message for the old run is dropped when there is none (startTimeOld of 0); otherwise
		// it carries startTimeOld instead of the current start time.
		if (!(startTimeOld == 0 & old))
		{
		    Intent intent = new Intent("ComfyApplicationMsg");
		    intent.putExtra("Sender", getMSG());
		    if (old)
		    	intent.putExtra("StartTime", startTimeOld);
		    else
		    	intent.putExtra("StartTime", startTime);
		    intent.putExtra("MessageCode",Msg);
		    intent.putExtra("MessageArg0",Arg0);		    
		    intent.putExtra("MessageArg1",Arg1);
		    intent.putExtra("MessageArg2",Arg2);		    
		    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}		
	}   
}
