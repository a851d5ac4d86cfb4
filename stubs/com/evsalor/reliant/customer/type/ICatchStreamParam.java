// Stand-in for the camera SDK's stream parameter (renamed iCatch SDK, com.evsalor; not served): the
// stream a camera is asked for, as the SDK spells it ("H264?W=1920&H=960&BR=4000000&FPS=30&").
package com.evsalor.reliant.customer.type;

public class ICatchStreamParam {
    private final String spec;

    public ICatchStreamParam(String spec) {
        this.spec = spec;
    }

    @Override
    public String toString() {
        return spec;
    }
}
