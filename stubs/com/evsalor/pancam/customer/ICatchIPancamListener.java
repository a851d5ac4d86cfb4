// Stand-in for the camera SDK's event listener (renamed iCatch SDK, com.evsalor; not served). It is
// called on the link's own thread.
package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.type.ICatchGLEvent;

public interface ICatchIPancamListener {
    void eventNotify(ICatchGLEvent event);
}
