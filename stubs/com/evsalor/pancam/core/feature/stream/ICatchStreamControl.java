// Stand-in for the camera SDK's stream control (renamed iCatch SDK, com.evsalor; not served). The
// stand-in camera offers none (JPancamPreview), so nothing holds one.
package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamControl;

public class ICatchStreamControl implements ICatchIStreamControl {
    private final int id;

    public ICatchStreamControl(int id) {
        this.id = id;
    }

    public void releaseResource() {
    }
}
