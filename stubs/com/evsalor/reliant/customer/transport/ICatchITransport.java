// Stand-in for the camera SDK's transport interface (renamed iCatch SDK, com.evsalor; not served):
// the link to a camera that a session runs over.
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

public interface ICatchITransport {
    boolean prepareTransport() throws IchTransportException;

    boolean destroyTransport() throws IchTransportException;
}
