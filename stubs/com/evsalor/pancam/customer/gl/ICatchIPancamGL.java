// Stand-in for the camera SDK's GL renderer interface (renamed iCatch SDK, com.evsalor; not served).
package com.evsalor.pancam.customer.gl;

public interface ICatchIPancamGL {
}
