/*
 * Stand-in for EpMedia's VideoHandle.OnEditorListener (not served): how an edit reports back.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress from 0 to 1 */
    void onProgress(float progress);
}
