// Stand-in for the camera SDK's stream request (renamed iCatch SDK, com.evsalor; not served): the
// caller's stream spec with the kind of transport (2 network, 1 USB) and its port, as one line.
package com.evsalor.pancam.core.feature;

class ICatchGLDefaultStreamParam {
    private final int kind;
    private final String param;
    private final int port;

    ICatchGLDefaultStreamParam(int kind, String param, int port) {
        this.kind = kind;
        this.param = param;
        this.port = port;
    }

    @Override
    public String toString() {
        return "KIND=" + kind + "&PORT=" + port + "&" + param;
    }
}
