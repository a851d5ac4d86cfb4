/*
 * Holds a panorama node's view parameters: look-at angles, field-of-view values per projection
 * with their limits, scale, VR settings and the view mode. clone gives a field-by-field copy, and
 * getViewModeValue exposes the mode as an int.
 */
package com.player.panoplayer.enitity;

public class PanoNodeView implements Cloneable {
    /**
     * Every float field starts at -10000.0F, so a field that was never assigned can be recognised
     * by comparing it with that value.
     */
    public float hLookAt = -10000.0F;
    public float hLookAtMin = -10000.0F;
    public float hLookAtMax = -10000.0F;
    public float vLookAt = -10000.0F;
    public float vLookAtMin = -10000.0F;
    public float vLookAtMax = -10000.0F;
    public float curfov = -10000.0F;
    public float deffov = -10000.0F;
    public float deffovMin = -10000.0F;
    public float deffovMax = -10000.0F;
    public float spherefov = -10000.0F;
    public float spherefovMin = -10000.0F;
    public float spherefovMax = -10000.0F;
    public float littlePlanetfov = -10000.0F;
    public float littlePlanetfovMax = -10000.0F;
    public float littlePlanetfovMin = -10000.0F;
    public float fisheyefov = -10000.0F;
    public float fisheyefovMax = -10000.0F;
    public float fisheyefovMin = -10000.0F;
    public float scale = -10000.0F;
    public float scaleMax = -10000.0F;
    public float scaleMin = -10000.0F;
    public float zOffsetScale = -10000.0F;
    public float VREyeOffset = -10000.0F;
    public float vrFov = -10000.0F;
    public PanoViewMode viewMode = PanoViewMode.DEF;
    public int defaultFrameBufferId;
    public boolean gyroEnable;
    public boolean isPointSelecting;
    /**
     * Returns a copy made by super.clone in which all primitive values are copied and the
     * PanoViewMode reference is shared with the source.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        PanoNodeView o = (PanoNodeView) super.clone();
        o.viewMode = this.viewMode;
        o.hLookAt = this.hLookAt;
        o.vLookAt = this.vLookAt;
        return o;
    }
    /**
     * Returns the mode's own mViewMode field rather than its ordinal, so the value does not depend
     * on the order of PanoViewMode constants.
     */
    public int getViewModeValue() {
        return viewMode.mViewMode;
    }
}
