// Stand-in for the camera SDK's global settings (renamed iCatch SDK, com.evsalor; not served): the
// switch that dumps the transport stream to files for debugging. The stand-in has no stream to dump.
package com.evsalor.pancam.customer;

public class ICatchPancamConfig {
    private static final ICatchPancamConfig instance = new ICatchPancamConfig();
    private boolean dumpTransportStreamDisabled;

    public static ICatchPancamConfig getInstance() {
        return instance;
    }

    public void disableDumpTransportStream(boolean disabled) {
        dumpTransportStreamDisabled = disabled;
    }
}
