/*
 * Records accelerometer or gyroscope readings as text while the base thread's loop runs, then
 * writes them to a file under path when the run ends. onStart picks the sensor from typ and
 * registers a listener through onPlay, while pausing unregisters it and resuming registers it
 * again. Sensor callbacks append each reading to output, and onEnd unregisters the listener and
 * saves the buffer.
 */
package braleNex;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.File;
import java.io.IOException;

import xIO.FileTools;

public class ATSensor extends ATCustom {

	protected SensorManager sensorManager;
	protected Sensor sensor;

	protected MySensorListener msl = null;
	/**
	 * Number of values written per reading: 1 writes only the first value, and any other count
	 * writes three.
	 */
	protected int count = 0;

	protected StringBuffer output = null;

	protected void onEnd() {
		if (sensorManager != null) {
			if (msl != null) {
				sensorManager.unregisterListener(msl);
			}

			if (output != null) {
				FileTools.makePath(path);
				// Saved under path as "sensor_" plus a default name from FileTools, with a .txt
				// suffix.
				File f = new File(path, "sensor_" + FileTools.getDefautFileName()
						+ ".txt");
				String s = f.toString();
				try {
					FileTools.writeStringBufferToFile(s, output);
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		super.onEnd();
	}

	protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(msl);
		}

	}

	protected void onPlay() {
		if (sensorManager != null) {
			sensorManager.registerListener(msl, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	protected void onStart() {
		canPause = true;

		// Needs activity to be set before the thread starts.
		sensorManager = (SensorManager) activity.getSystemService(
				Context.SENSOR_SERVICE);
		if (sensorManager != null) {

			switch (typ) {
			case DMAction.A_CapAcceleration:
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				count = 3;
				break;
			case DMAction.A_CapPosition:
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);				
				count = 3;
				break;
			case DMAction.A_Orientation:
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				count = 3;
				break;
			// Unsupported types clear shouldCountinue, so no listener or buffer is created and the
			// base loop does not step.
			default:
				shouldCountinue = false;
			}

			if (shouldCountinue) {
				msl = new MySensorListener();
				onPlay();
				output = new StringBuffer();
			}
		} else {
			shouldCountinue = false;
		}
	}

	/**
	 * Left empty because data arrives through sensor callbacks; the base loop only keeps time and
	 * handles pausing.
	 */
	protected void onStep() {
	}

	private class MySensorListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			currentTime = System.currentTimeMillis();
			if (count == 1) {
				output.append(String.format("\n @%d, d: %f", currentTime,
						sensorEvent.values[0]));
			} else {
				// Each reading becomes a line such as " @<ms>, d: x, y, z" stamped with the
				// wall-clock time.
				output.append(String.format("\n @%d, d: %f, %f, %f", currentTime,
						sensorEvent.values[0], sensorEvent.values[1],
						sensorEvent.values[2]));
			}
		}
	}

}
