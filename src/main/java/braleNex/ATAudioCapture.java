/*
 * Runs one audio recording as an action thread. On start it sets up a MediaRecorder for microphone
 * input, AAC in a 3GPP container, writing a sound_ file under the action's path; on end it stops
 * and releases the recorder. Recording cannot be paused, and shouldCountinue reports whether setup
 * succeeded.
 */
package braleNex;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import xIO.FileTools;

public class ATAudioCapture extends ATCustom {
	protected MediaRecorder recorder;
	// **************************************************************************** //	
	@Override
	protected void onEnd() 
	{
		if (recorder!=null)
		{
			recorder.stop();
			recorder.release();
			recorder = null;	
		}
		super.onEnd();
	}
	
	// **************************************************************************** //	
	@Override
	protected void onStart()
	{
		canPause = false;
		recorder = new MediaRecorder();
		boolean started = false;
		if (recorder !=null)
		{
			try {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// The folder is created before the file name is built, so prepare has a directory
				// to write into.
				FileTools.makePath(path);
				String fileName = (new File(path, "sound_" + FileTools.getDefautFileName()+ ".3gpp")).toString();
				recorder.setOutputFile(fileName); 
				recorder.prepare();
				recorder.start();
				started = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Stays false when any setup step threw; the recorder is then released at once.
		shouldCountinue = started;
		if (!started)
		{
			recorder.release();
			recorder = null;
		}
	}	
}
