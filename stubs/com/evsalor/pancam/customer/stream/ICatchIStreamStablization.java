// Stand-in for the camera SDK's stream stablization interface (renamed iCatch SDK, com.evsalor; not served).
package com.evsalor.pancam.customer.stream;

public interface ICatchIStreamStablization {
}
