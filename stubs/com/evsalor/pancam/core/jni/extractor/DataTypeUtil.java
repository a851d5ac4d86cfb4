// Stand-in for the camera SDK's conversion of native results (renamed iCatch SDK, com.evsalor; not
// served). The stand-in's native side already answers with a PartialFrameInfo.
package com.evsalor.pancam.core.jni.extractor;

public class DataTypeUtil {
    public static PartialFrameInfo toPartialFrameInfo(PartialFrameInfo info) {
        return info;
    }
}
