// Stand-in for the camera SDK's stream provider (renamed iCatch SDK, com.evsalor; not served). The
// stand-in camera offers none (JPancamPreview), so nothing holds one.
package com.evsalor.pancam.core.feature.stream;

import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;

public class ICatchStreamProvider implements ICatchIStreamProvider {
    private final int id;

    public ICatchStreamProvider(int id) {
        this.id = id;
    }

    public void releaseResource() {
    }
}
