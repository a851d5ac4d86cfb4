// Stand-in for the camera SDK's USB Video Class transport over bulk endpoints (renamed iCatch SDK,
// com.evsalor; not served). The app links to cameras over Wi-Fi only; ICatchPancamPreview tells the
// transports apart by their class. No USB camera is attached here, so it never prepares.
package com.evsalor.reliant.customer.transport;

public class ICatchUVCBulkTransport implements ICatchITransport {
    @Override
    public boolean prepareTransport() {
        return false;
    }

    @Override
    public boolean destroyTransport() {
        return true;
    }
}
