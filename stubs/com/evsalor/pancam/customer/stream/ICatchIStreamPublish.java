// Stand-in for the camera SDK's stream publish interface (renamed iCatch SDK, com.evsalor; not served).
package com.evsalor.pancam.customer.stream;

public interface ICatchIStreamPublish {
}
