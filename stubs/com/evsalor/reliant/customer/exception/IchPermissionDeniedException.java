// Stand-in for the camera SDK's exception of this name (renamed iCatch SDK, com.evsalor; not served).
package com.evsalor.reliant.customer.exception;

public class IchPermissionDeniedException extends Exception {
    public IchPermissionDeniedException(String message) {
        super(message);
    }
}
