/*
 * Static view helpers: findViewById overloads that cast the found view to the caller's expected
 * type, and a call that hides the soft keyboard for a view's window.
 */
package com.lanlevan.PanoramaPlayerDemo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {

    /**
     * Unchecked cast: a wrong type is not caught here but shows up as a ClassCastException where
     * the result is assigned, and a missing id yields null.
     */
    public static <T> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T> T findViewById(View activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports itself active;
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
