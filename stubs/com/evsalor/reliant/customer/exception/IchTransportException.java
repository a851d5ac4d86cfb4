// Stand-in for the camera SDK's exception of this name (renamed iCatch SDK, com.evsalor; not served).
package com.evsalor.reliant.customer.exception;

public class IchTransportException extends Exception {
    public IchTransportException(String message) {
        super(message);
    }
}
