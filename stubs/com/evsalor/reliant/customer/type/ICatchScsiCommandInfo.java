// Stand-in for the camera SDK's SCSI command of a USB camera (renamed iCatch SDK, com.evsalor; not
// served): the length of the data it moves.
package com.evsalor.reliant.customer.type;

public class ICatchScsiCommandInfo {
    private final int dataLength;

    public ICatchScsiCommandInfo(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getDataLength() {
        return dataLength;
    }
}
