// Stand-in for the camera SDK's render target (renamed iCatch SDK, com.evsalor; not served): the id
// of the surface that the SDK draws on.
package com.evsalor.pancam.customer.surface;

public interface ICatchISurfaceContext {
    int getSurfaceID();
}
