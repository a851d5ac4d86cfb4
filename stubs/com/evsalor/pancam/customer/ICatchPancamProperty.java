// Stand-in for the camera SDK's camera properties (renamed iCatch SDK, com.evsalor; not served): the
// values the camera keeps under the ICatchCamProperty codes, read and set over the session.
package com.evsalor.pancam.customer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ICatchPancamProperty {
    private final ICatchPancamSession session;

    ICatchPancamProperty(ICatchPancamSession session) {
        this.session = session;
    }

    /** The current value, or null when the camera has no such property or does not answer. */
    public String getCurrentPropertyValue(int propertyID) {
        return session.request("GET " + propertyID);
    }

    /** False when the camera refuses the value. */
    public boolean setPropertyValue(int propertyID, String value) {
        return session.request("SET " + propertyID + " " + value) != null;
    }

    /** The values the camera takes, in its order; none for a property that cannot be set. */
    public List<String> getSupportedPropertyValues(int propertyID) {
        String answer = session.request("LIST " + propertyID);
        return answer == null || answer.isEmpty() ? new ArrayList<>() : Arrays.asList(answer.split(","));
    }
}
