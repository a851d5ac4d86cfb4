/*
 * Loads the MaskAndWeight native library when the class initialises, and forwards a path, integer
 * parameters and output array to one native string call.
 */
package com.lanlevan.getmaskandweight;

public class GetWeightAndMaskHelper {
    static {
        System.loadLibrary("MaskAndWeight");
    }

    public String GetWgetWeightAndMaskInfo(String path, int[] param, String[] outPath) {

        return _getWeightAndMaskInfo(path, param, outPath);
    }

    public native String _getWeightAndMaskInfo(String path, int[] param, String[] outPath);
}
