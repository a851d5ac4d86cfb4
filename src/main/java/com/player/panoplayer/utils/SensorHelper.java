/*
 * Wraps one shared SensorReader behind static methods. start hands the reader the context, enables
 * its EKF option and resets the heading to zero; stop halts it and drops the context. getMatrix33
 * takes the reader's 16-value filter output, adjusts it for the reader's orientation sensor mode
 * and the current display rotation, and flattens the top-left 3x3 into a row-major array; getEuler
 * turns that array into angles through MathFun. The display rotation is read only while a context
 * is held, and that context must be an Activity.
 */
package com.player.panoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

import com.player.panoplayer.sensor2.SensorReader;

public class SensorHelper {
    private static final String TAG = "SensorHelper";
    static SensorReader reader;
    private static Context mcontext;
    private static float M_PI;

    /**
     * These values match what Display.getRotation returns, 0 to 3 for the four quarter turns.
     */
    private class ScreenOri {
        final static int ROTATION_0 = 0;
        final static int ROTATION_1 = 1;
        final static int ROTATION_2 = 2;
        final static int ROTATION_3 = 3;
    }

    /**
     * The reader is built when the class loads, so every static method shares one instance, even
     * before start is called.
     */
    static
    {
        M_PI = 3.1415927f;
        reader = new SensorReader();
    }

    public static SensorReader GetSensorReader() {
        return reader;
    }

    /**
     * Ignores its argument; all state lives in static fields.
     */
    public SensorHelper(Context context)
    {
    }

    public static void start(Context context)
    {
        reader.start(context);
        // Keeping the context lets getMatrix33 read the display rotation later.
        mcontext = context;
        reader.enableEkf(true);
        setHeadingDegrees(0.0f);
    }

    public static void setHeadingDegrees(float angle) {
        if (reader != null) {
            reader.setHeadingDegrees(angle);
        }
    }

    public static float getHeadingDegrees() {
        if (reader != null) {
            return (float)reader.getHeadingDegrees();
        }
        return 0;
    }

    public static float getSpeed() {
        if (reader == null) {
            return 0;
        }
        // The result is the length of the first three values, e.g. (3, 4, 0) gives 5.
        float [] ds = reader.getAndResetGyroData();
        float s = ds[0]*ds[0] + ds[1]*ds[1] + ds[2]*ds[2];
        return (float)Math.sqrt(s);
    }

    public static void stop()
    {
        if (reader != null) {
            reader.stop();
        }
        // With the context cleared, getMatrix33 falls back to rotation 0.
        mcontext = null;
    }

    public static float[] getEuler()
    {
        if (reader == null) {
            return null;
        }

        float [] matrix33 = getMatrix33();

        if (null != matrix33) {
            return MathFun.getEulerByMatrix(matrix33);
        }
        return null;
    }

    /**
     * Returns nine zeros if there is no reader; otherwise the reader's output must hold at least
     * 16 floats, read as four rows of four.
     */
    static float[] getMatrix33() {
        float[] kk = new float[9];

        if (reader == null) {
            return kk;
        }

        float[] information = reader.getFilterOutput();
        int sOri = reader.getOrientationSensor();
        int screenOri = 0;
        if (mcontext != null) {
            // Throws ClassCastException if start was given a Context that is not an Activity.
            Display display = ((Activity)mcontext).getWindowManager().getDefaultDisplay();
            screenOri = display.getRotation();
        }
        MatrixR ms = new MatrixR(information[0], information[1], information[2], information[3],
                information[4], information[5], information[6], information[7],
                information[8], information[9], information[10], information[11],
                information[12], information[13], information[14], information[15]);
        // sOri is the orientation sensor mode reported by the reader
        switch (sOri) {
            case 0: {
                if(screenOri == ScreenOri.ROTATION_0 || screenOri == ScreenOri.ROTATION_2) {
                    // For rotation 0 or 2, each of the four rows passes its old second value as
                    // the new first value and its negated old first value as the new second value.
                    ms.setMatrixR(information[1], -information[0], information[5], -information[4], information[9], -information[8], information[13], -information[12]);
                }
            }
            break;
            case 1: {
                if(screenOri == ScreenOri.ROTATION_0 || screenOri == ScreenOri.ROTATION_2) {
                    ms.setMatrixR(information[1], -information[0], information[5], -information[4], information[9], -information[8], information[13], -information[12]);
                }
                // In mode 1 at rotation 3 the matrix is premultiplied by MathFun.Rotation with
                // angle pi about axis (0, 0, 1); mode 2 uses -pi instead.
                if(screenOri == ScreenOri.ROTATION_3) {
                    float []mt = MathFun.Rotation(M_PI, 0, 0, 1);
                    ms = MathFun.multMatrixM(mt, ms);
                }
            }
            break;
            case 2: {
                if(screenOri == ScreenOri.ROTATION_0 || screenOri == ScreenOri.ROTATION_2) {
                    ms.setMatrixR(information[1], -information[0], information[5], -information[4], information[9], -information[8], information[13], -information[12]);
                }
                if(screenOri == ScreenOri.ROTATION_3) {
                    float []mt = MathFun.Rotation(-M_PI, 0, 0, 1);
                    ms = MathFun.multMatrixM(mt, ms);
                }
            }
            break;
            case 3: {
                // Modes 0 and 3 change nothing at rotation 1 or 3, and any mode outside 0 to 3
                // leaves the matrix as the reader gave it.
                if(screenOri == ScreenOri.ROTATION_0 || screenOri == ScreenOri.ROTATION_2) {
                    ms.setMatrixR(information[1], -information[0], information[5], -information[4], information[9], -information[8], information[13], -information[12]);
                }
            }
            break;
        }
        // Only the upper-left 3x3 is kept, in row order; the fourth row and column are dropped.
        kk[0] = ms.x00;kk[1] = ms.x01;kk[2] = ms.x02;
        kk[3] = ms.x10;kk[4] = ms.x11;kk[5] = ms.x12;
        kk[6] = ms.x20;kk[7] = ms.x21;kk[8] = ms.x22;
        return kk;
    }

}
