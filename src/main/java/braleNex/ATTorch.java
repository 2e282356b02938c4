/*
 * Drives the camera flash, either toggling it once as a torch or flashing a message in Morse code.
 * For Morse, onStart converts the message into an array of durations, and every onStep plays the
 * whole sequence. The camera is opened on demand by SwitchTorchLight and closed by releaseCamera,
 * which onEnd also calls.
 */
package braleNex;

import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import xBasic.BasicTools;
import xBasic.MorseCode;

public class ATTorch extends ATCustom {

	protected Camera camera = null;
	protected Camera.Parameters parameters = null;

	protected long[] morse;

	/**
	 * Static, so it holds the last toggled state across all instances.
	 */
	protected static boolean light = false;

	protected void onEnd() {
		releaseCamera();
		super.onEnd();
	}

	protected void onStep() {
		if (shouldCountinue)
			if (typ == DMAction.A_SendMorseCode) {
				sendMorseCode();
			}
	}

	protected void onStart() {
		canPause = true;
		if (typ == DMAction.A_SendMorseCode) {
			shouldCountinue = BasicTools.isFeatureAvailable(
					activity.getBaseContext(), PackageManager.FEATURE_CAMERA_FLASH);
			if (shouldCountinue) {
				morse = MorseCode.morse(Action.getString(DMAction.I_MESSAGE));
			}
		}
		else if (typ == DMAction.A_Torch) {
			shouldCountinue = BasicTools.isFeatureAvailable(
					activity.getBaseContext(), PackageManager.FEATURE_CAMERA_FLASH);
			if (shouldCountinue) {
				SwitchTorchLight();
			}
		}
	}

	protected void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	protected void sendMorseCode() {
		// Releasing first makes the next toggle open the camera afresh.
		releaseCamera();
		try {
			// shouldCountinue is checked after each element, so a stop takes effect between
			// symbols, not during one.
			for (int i = 0; i < morse.length; i++) {

				// positive values are light-on durations, negative values are pauses
				if (morse[i] > 0) {
					// Two toggles bracket the sleep, turning the light on for the element's
					// duration and then off.
					SwitchTorchLight();
					sleep(morse[i]);
					SwitchTorchLight();
				} else {
					sleep(-morse[i]);
				}

				if (!shouldCountinue) {
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		releaseCamera();
	}

	protected void SwitchTorchLight() {

		try {

			if (camera == null) {
				camera = Camera.open();
				if (camera != null)
					camera.setPreviewTexture(new SurfaceTexture(0));
			}

			if (camera != null) {
				parameters = camera.getParameters();
				// Flash mode "off" switches to torch; any other mode switches to off.
				if (parameters.getFlashMode().compareToIgnoreCase(
						Camera.Parameters.FLASH_MODE_OFF) == 0) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
					camera.startPreview();
					light = true;
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					camera.stopPreview();
					light = false;
				}
			} else {
				// If no camera could be opened, the run stops.
				shouldCountinue = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
