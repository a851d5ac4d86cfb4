/*
 * Stand-in for EpMedia's VideoHandle.EpVideo (not served): one input video of an edit, with the
 * part of it to keep.
 */
package VideoHandle;

public class EpVideo {
    final String path;
    float clipStart;
    float clipLength = -1;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps length seconds from start (seconds). */
    public EpVideo clip(float start, float length) {
        clipStart = start;
        clipLength = length;
        return this;
    }
}
