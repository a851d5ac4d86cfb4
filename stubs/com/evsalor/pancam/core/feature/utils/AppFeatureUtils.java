// Stand-in for the camera SDK's base of its features (renamed iCatch SDK, com.evsalor; not served):
// the GL renderer or stream provider a feature holds, and their release.
package com.evsalor.pancam.core.feature.utils;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.feature.stream.ICatchStreamProvider;

public class AppFeatureUtils {
    protected ICatchPancamGL pancamGL;
    protected ICatchStreamProvider streamProvider;

    protected void __reset_gl_feature() {
        if (pancamGL != null) {
            pancamGL.release();
            pancamGL.releaseResource();
            pancamGL = null;
        }
    }

    protected void __reset_provider_feature() {
        if (streamProvider != null) {
            streamProvider.releaseResource();
            streamProvider = null;
        }
    }
}
