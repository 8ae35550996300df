/*
 * Turns accelerometer and magnetometer readings into one of four screen orientations and reports
 * changes through a callback. startMonitor registers this listener for both sensors.
 * onSensorChanged keeps the latest copy of each reading and, once both exist, builds a rotation
 * matrix, remaps it and gets pitch and roll for proceedMotionData. That method classifies roll,
 * gated by pitch, and reports a new orientation only when at least 500 ms have passed since the
 * last report or since startMonitor. stopMonitor unregisters both sensors.
 */
package jp.co.calrotec.framework.View;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ViewOrientationHandler implements SensorEventListener {

    public interface InitialInfoManagerCallback {
        void onNotifyDirectionChanged(int direction);
    }
    /**
     * Set by startMonitor and left in place by stopMonitor; when null, orientation is still
     * tracked but nothing is reported.
     */
    InitialInfoManagerCallback callback;
    private SensorManager sensorManager;
    private Sensor accel = null;
    /**
     * -1 is none of the four constants, so the first classified orientation counts as a change.
     */
    int currentOrientation = -1;

    float[] rotationMatrix = new float[9];
    /**
     * Latest copies of each sensor's values; each is null until its sensor has reported, and
     * stopMonitor does not clear them.
     */
    float[] gravity = null;
    float[] geomagnetic = null;
    float[] attitude = new float[9];
    float[] angle = new float[3];

    private long updateDirectionTime;
    private static final int SENSOR_DELAY = SensorManager.SENSOR_DELAY_UI;
    private static final float alpha = .8f;

    public final static int Portrait = 0;
    public final static int PortraitDown = 1;
    public final static int LandscapeLeft = 2;
    public final static int LandscapeRight = 3;

    public void startMonitor(Activity context, InitialInfoManagerCallback callback) {
        // A non-null accel means monitoring is active, so a second start is ignored and the first
        // callback is kept.
        if( accel != null ) return;

        updateDirectionTime = System.currentTimeMillis();
        this.callback = callback;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // the accelerometer, also the "monitoring" marker that stopMonitor checks
        accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SENSOR_DELAY);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SENSOR_DELAY);
    }

    public void stopMonitor() {
        if( accel != null ) {
            sensorManager.unregisterListener(this);
            accel = null;
        }
    }

    private void proceedMotionData(float[] values){
        int newOrientation;

        float azimuth = values[0];
        // getOrientation gives radians, converted here to degrees, e.g. 1.571 * 180 / 3.1415927 ≈
        // 90.
        float pitch = values[1] * 180/3.1415927f;
        float roll = values[2] * 180/3.1415927f;
        newOrientation = currentOrientation;

        // Roll picks the orientation and pitch at or below 66 degrees gates it: roll 90 gives
        // LandscapeRight, -90 LandscapeLeft, 170 or -170 PortraitDown, 30 Portrait; with pitch
        // above 66 the orientation stays as it was.
        if( roll >= 70 && roll <= 160 ) {
            if( pitch <= 66 ) {
                newOrientation = LandscapeRight;
            }
        } else if( roll <= -70 && roll >= -160 ) {
            if( pitch <= 66 ) {
                newOrientation = LandscapeLeft;
            }
        } else if( roll < -160 || roll > 160 ) {
            if( pitch <= 66 ) {
                newOrientation = PortraitDown;
            }
        } else {
            if( pitch <= 66 ) {
                newOrientation = Portrait;
            }
        }

        if( newOrientation != currentOrientation ) {
            long now = System.currentTimeMillis();
            // A change seen within 500 ms of the last report is dropped without touching
            // currentOrientation, so it is reported on a later event only if it still holds.
            if( now-updateDirectionTime < 500 ) return;

            currentOrientation = newOrientation;
            updateDirectionTime = now;

            if( callback != null ) {
                callback.onNotifyDirectionChanged(currentOrientation);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                geomagnetic = event.values.clone();
                break;

            case Sensor.TYPE_ACCELEROMETER:
                gravity = event.values.clone();
                break;
            default:
                return;
        }
        // Runs on every event from either sensor once both have reported, pairing the new reading
        // with the latest one of the other sensor.
        if (geomagnetic != null && gravity != null) {
            SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
            final int worldAxisForDeviceAxisX = SensorManager.AXIS_X;
            // Device X is kept as world X and device Y is mapped to world Z before the angles are
            // read.
            final int worldAxisForDeviceAxisY = SensorManager.AXIS_Z;
            SensorManager.remapCoordinateSystem(rotationMatrix, worldAxisForDeviceAxisX, worldAxisForDeviceAxisY, attitude);

            float[] orientation = new float[3];
            SensorManager.getOrientation(attitude, orientation);
            proceedMotionData(orientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
