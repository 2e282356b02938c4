/*
 * Turns sensor events into a compass heading stored in degree. A reading from the orientation
 * sensor's azimuth is used directly. Otherwise the latest accelerometer and magnetometer readings
 * are combined into a rotation matrix, and its azimuth is taken.
 */
package xLocation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class Orientation {

    public float[] gravity  = null;
    public float[] geomagnetic = null;
    public float[] matrixR = new float[9];
    public float[] matrixI = new float[9];
    public float[] orientation = new float[3];

    public float degree = 0;

    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The azimuth is rounded and negated, so a reading of 90.4 gives -90.
            degree = -Math.round(event.values[0]);
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            gravity = event.values;
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            geomagnetic = event.values;
        // Both readings must have arrived at least once before a heading can be computed.
        if (gravity != null && geomagnetic != null) {
            boolean success = SensorManager.getRotationMatrix(matrixR,
                    matrixI, gravity, geomagnetic);
            if (success) {
                float[] orientation = new float[3];
                SensorManager.getOrientation(matrixR, orientation);
                degree = -(float) Math.toDegrees(orientation[0]);
            }
        }
    }

}
