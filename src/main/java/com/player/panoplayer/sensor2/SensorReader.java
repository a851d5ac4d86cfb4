package com.player.panoplayer.sensor2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the device orientation for gyro mode. The orientation comes from Android's fused rotation
 * vector (enableEkf(true)) or from the game rotation vector, which leaves out the compass; the
 * gyroscope gives the turn speed.
 */
public class SensorReader implements SensorEventListener {
    private SensorManager sensorManager;
    private boolean ekf = true;
    private final float[] rotation = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    private final float[] gyro = new float[3];
    private float headingOffset;

    public synchronized void start(Context context) {
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        register();
    }

    public synchronized void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private void register() {
        Sensor orientation = sensorManager.getDefaultSensor(
                ekf ? Sensor.TYPE_ROTATION_VECTOR : Sensor.TYPE_GAME_ROTATION_VECTOR);
        if (orientation != null) {
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
        }
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void enableEkf(boolean enable) {
        if (ekf == enable) {
            return;
        }
        ekf = enable;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            register();
        }
    }

    /**
     * Turns the output about the vertical axis so that the current heading reads as angle.
     */
    public synchronized void setHeadingDegrees(float angle) {
        headingOffset = angle - rawHeading();
    }

    public synchronized double getHeadingDegrees() {
        return rawHeading() + headingOffset;
    }

    private float rawHeading() {
        float[] angles = new float[3];
        SensorManager.getOrientation(rotation, angles);
        return (float) Math.toDegrees(angles[0]);
    }

    /**
     * The gyroscope rates (rad/s) seen since the last call.
     */
    public synchronized float[] getAndResetGyroData() {
        float[] out = gyro.clone();
        gyro[0] = gyro[1] = gyro[2] = 0;
        return out;
    }

    /**
     * The 4x4 row-major device rotation, with the heading offset applied.
     */
    public synchronized float[] getFilterOutput() {
        double a = Math.toRadians(-headingOffset);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        float[] out = rotation.clone();
        for (int col = 0; col < 4; col++) {
            out[col] = c * rotation[col] - s * rotation[4 + col];
            out[4 + col] = s * rotation[col] + c * rotation[4 + col];
        }
        return out;
    }

    /**
     * Which orientation sensor mode the output follows; this reader has one, 0.
     */
    public int getOrientationSensor() {
        return 0;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            System.arraycopy(event.values, 0, gyro, 0, 3);
        } else {
            SensorManager.getRotationMatrixFromVector(rotation, event.values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
