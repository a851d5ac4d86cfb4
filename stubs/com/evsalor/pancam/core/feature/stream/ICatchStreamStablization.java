// Stand-in for the camera SDK's stream stablization (renamed iCatch SDK, com.evsalor; not served). The
// stand-in camera offers none (JPancamPreview), so nothing holds one.
package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamStablization;

public class ICatchStreamStablization implements ICatchIStreamStablization {
    private final int id;

    public ICatchStreamStablization(int id) {
        this.id = id;
    }

    public void releaseResource() {
    }
}
