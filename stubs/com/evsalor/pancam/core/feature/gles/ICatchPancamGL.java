// Stand-in for the camera SDK's GL renderer (renamed iCatch SDK, com.evsalor; not served). The
// stand-in renders nothing: the app plays the camera's stream in its own panorama player.
package com.evsalor.pancam.core.feature.gles;

import com.evsalor.pancam.customer.gl.ICatchIPancamGL;

public class ICatchPancamGL implements ICatchIPancamGL {
    private final int id;

    public ICatchPancamGL(int id) {
        this.id = id;
    }

    public boolean release() {
        return true;
    }

    public void releaseResource() {
    }
}
