package com.lanlevan.android_panoplayer.data.panoramas;

/**
 * One hotspot of a scene. ath and atv are its longitude and latitude in degrees; stylearg and
 * eventarg are JSON read by the style view and the event.
 */
public class Hotspot {
    public String name = "";
    public String style = "";
    public String eventtype = "";
    public String eventarg = "";
    public String stylearg = "";
    public float ath;
    public float atv;
    public float scale = 1f;
    public float alpha = 1f;
    public float yoffset;
    public boolean hidden;
    /**
     * The shown/hidden state at run time; events change it, hidden is its starting value.
     */
    public boolean copyhidden;
    public boolean checkrange;
    public boolean isvrtiles;

    @Override
    public String toString() {
        return "\n hotspot: name = " + name + ", style = " + style + ", eventtype = " + eventtype
                + ", eventarg = " + eventarg + ", stylearg = " + stylearg + ", ath = " + ath + ", atv = " + atv
                + ", hidden = " + hidden;
    }
}
