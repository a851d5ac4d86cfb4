// Stand-in for the camera SDK's stream publish (renamed iCatch SDK, com.evsalor; not served). The
// stand-in camera offers none (JPancamPreview), so nothing holds one.
package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamPublish;

public class ICatchStreamPublish implements ICatchIStreamPublish {
    private final int id;

    public ICatchStreamPublish(int id) {
        this.id = id;
    }

    public void releaseResource() {
    }
}
