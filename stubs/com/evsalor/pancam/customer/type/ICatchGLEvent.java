// Stand-in for the camera SDK's event (renamed iCatch SDK, com.evsalor; not served): an
// ICatchGLEventID and its value.
package com.evsalor.pancam.customer.type;

public class ICatchGLEvent {
    private final int eventID;
    private final int intValue1;

    public ICatchGLEvent(int eventID, int intValue1) {
        this.eventID = eventID;
        this.intValue1 = intValue1;
    }

    public int getEventID() {
        return eventID;
    }

    public int getIntValue1() {
        return intValue1;
    }
}
