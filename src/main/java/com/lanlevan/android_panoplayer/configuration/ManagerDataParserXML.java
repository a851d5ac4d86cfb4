/*
 * Turns the player's XML text into a ManagerData in a single pull-parser pass. The first start tag
 * must be DetuVr; after that each start tag is handled by its name. A current scene is held
 * between a scene's start and end tags, so preview, image, view, hotspot and backgroundmusic tags
 * fill that scene. Outside a scene, backgroundmusic becomes the tour's music and other scene-level
 * tags are skipped. Static helpers read attributes, turning a missing one into empty text, apply
 * number defaults and join URLs to the base path.
 */
package com.lanlevan.android_panoplayer.configuration;

import android.text.TextUtils;
import android.util.Xml;

import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.Settings;
import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.lanlevan.android_panoplayer.data.panoramas.Scenes;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodePreview;
import com.player.panoplayer.enitity.PanoNodeView;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the player XML:
 * <pre>
 * &lt;DetuVr&gt;
 *   &lt;settings init='scene name' initmode='' enablevr='true' title=''/&gt;
 *   &lt;scenes&gt;
 *     &lt;scene name='' title='' thumburl=''&gt;
 *       &lt;preview url=''/&gt;
 *       &lt;image type='sphere|cube|video|obj3D' url='a|b|...' device='4001' isreplay_f4='true' biaoding=''/&gt;
 *       &lt;view viewmode='default|fisheye|flat|original|vr_horizontal|vr_vertical|littleplanet|sphere|space3D'
 *             isptselect='true' zScale='5'/&gt;
 *       &lt;hotspots&gt;
 *         &lt;hotspot name='' style='' stylearg='{json}' eventtype='' eventarg='{json}' ath='' atv=''
 *                  scale='1' alpha='1' yoffset='0' hidden='false' checkrange='false' isvrtiles='false'/&gt;
 *       &lt;/hotspots&gt;
 *       &lt;backgroundmusic url='' volume='0..100' isautoplay='true'/&gt;   (this scene's music)
 *     &lt;/scene&gt;
 *   &lt;/scenes&gt;
 *   &lt;backgroundmusic url='' volume='0..100' isautoplay='true'/&gt;     (music of the whole tour)
 * &lt;/DetuVr&gt;
 * </pre>
 * Urls starting with '/' or '\' get the base path, when one is given.
 */
public class ManagerDataParserXML {

    /**
     * Returns null when the text is empty, is not XML, its root is not DetuVr or it ends before
     * the root does. Every scene gets a preview, an image and a view, whatever the XML leaves out.
     */
    public ManagerData configureManagerData(String xml, String basePath) {
        // Null or empty text returns before any parser is created.
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            ManagerData data = null;
            PanoramaData scene = null;
            boolean complete = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Checked before the START_TAG filter, so tags after a scene's end are no longer
                // assigned to that scene.
                if (event == XmlPullParser.END_TAG && "scene".equals(parser.getName())) {
                    scene = null;
                }
                // The |= keeps the flag once the root's end tag has been seen.
                complete |= event == XmlPullParser.END_TAG && "DetuVr".equals(parser.getName());
                // Only start tags carry data; text, end tags and other events move straight to the
                // next event.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                // A null data means this is the first start tag of the document, so it decides
                // whether the root is valid.
                if (data == null) {
                    if (!"DetuVr".equals(tag)) {
                        return null;
                    }
                    data = new ManagerData();
                    data.scenes = new Scenes();
                } else if ("settings".equals(tag)) {
                    // Read wherever it appears after the root, even inside a scene; a later
                    // settings tag replaces an earlier one.
                    Settings settings = new Settings();
                    settings.panoinit = attr(parser, "init");
                    settings.initmode = attr(parser, "initmode");
                    settings.enablevr = bool(parser, "enablevr");
                    settings.title = attr(parser, "title");
                    data.settings = settings;
                } else if ("scene".equals(tag)) {
                    scene = new PanoramaData();
                    scene.name = attr(parser, "name");
                    scene.title = attr(parser, "title");
                    scene.thumbUrl = url(attr(parser, "thumburl"), basePath);
                    // These defaults give every scene a preview URL of "", an image with no URLs,
                    // type SPHERE and device -1, and a fresh view, even when the child tags are
                    // missing.
                    scene.preview = new PanoNodePreview();
                    scene.preview.url = "";
                    // A null parser makes image skip the attributes and makes number return its
                    // defaults.
                    scene.image = image(null, null, basePath);
                    scene.imageViewData = new PanoNodeView();
                    data.scenes.panoramalist.add(scene);
                } else if (scene == null && "backgroundmusic".equals(tag)) {
                    // Tour-level music; if several appear outside scenes, the last one wins.
                    data.backmp3 = music(parser, basePath);
                } else if (scene == null) {
                    // Any other tag outside a scene, such as the scenes wrapper, is skipped here,
                    // so scene-only tags there have no effect.
                    continue;
                } else if ("preview".equals(tag)) {
                    scene.preview.url = url(attr(parser, "url"), basePath);
                } else if ("image".equals(tag)) {
                    // A later image tag in the same scene replaces the earlier one, defaults
                    // included.
                    scene.image = image(parser, attr(parser, "url"), basePath);
                } else if ("view".equals(tag)) {
                    // A missing viewmode is empty text, which matches no mode name and so gives
                    // DEF.
                    scene.imageViewData.viewMode = viewMode(attr(parser, "viewmode"));
                    scene.imageViewData.isPointSelecting = bool(parser, "isptselect");
                    // The current zOffsetScale is the default, so a missing or non-numeric zScale
                    // keeps the view's own value.
                    scene.imageViewData.zOffsetScale = number(parser, "zScale", scene.imageViewData.zOffsetScale);
                } else if ("hotspot".equals(tag)) {
                    // Hotspots are appended in document order. A hotspots wrapper tag matches no
                    // branch and is ignored.
                    scene.hotspotList.add(hotspot(parser));
                } else if ("backgroundmusic".equals(tag)) {
                    scene.backmp3 = music(parser, basePath);
                }
            }
            // A document can reach END_DOCUMENT without the root closing; then complete is still
            // false and the result is null.
            return complete ? data : null;
        } catch (XmlPullParserException | IOException e) {
            // Malformed XML and read errors are printed, and null is returned, the same as an
            // invalid root.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The url attribute is split on '|'. Each part is trimmed, blank parts are dropped, and each
     * remaining part is joined to the base path. For example, "a.jpg | b.jpg||" with no base path
     * gives ["a.jpg", "b.jpg"].
     */
    private static PanoNodeImage image(XmlPullParser parser, String urls, String basePath) {
        PanoNodeImage image = new PanoNodeImage();
        List<String> list = new ArrayList<>();
        if (urls != null) {
            for (String url : urls.split("\\|")) {
                if (!url.trim().isEmpty()) {
                    list.add(url(url.trim(), basePath));
                }
            }
        }
        image.urls = list.toArray(new String[0]);
        image.panoResourceType = PanoResourceType.SPHERE;
        // A missing or non-numeric device gives -1. The float is cast to int, so "4001.9" becomes
        // 4001.
        image.panoDeviceId = PanoDeviceId.values((int) number(parser, "device", -1));
        if (parser != null) {
            // Each enum name is compared to the type attribute ignoring case, so "sphere" and
            // "SPHERE" both match SPHERE. No match leaves the SPHERE default set above.
            for (PanoResourceType type : PanoResourceType.values()) {
                if (type.name().equalsIgnoreCase(attr(parser, "type"))) {
                    image.panoResourceType = type;
                }
            }
            image.isreplay_f4 = bool(parser, "isreplay_f4");
            image.calibration = attr(parser, "biaoding");
        }
        return image;
    }

    /**
     * "default" and unknown names give DEF; other names are the mode's own, case and '_' aside.
     */
    private static PanoViewMode viewMode(String name) {
        for (PanoViewMode mode : PanoViewMode.values()) {
            // Underscores are removed on both sides and case is ignored, so a mode named A_B
            // matches "a_b", "AB" and "ab". The first match in declaration order wins.
            if (mode.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return mode;
            }
        }
        return PanoViewMode.DEF;
    }

    private static Hotspot hotspot(XmlPullParser parser) {
        Hotspot hotspot = new Hotspot();
        hotspot.name = attr(parser, "name");
        hotspot.style = attr(parser, "style");
        hotspot.stylearg = attr(parser, "stylearg");
        hotspot.eventtype = attr(parser, "eventtype");
        hotspot.eventarg = attr(parser, "eventarg");
        hotspot.ath = number(parser, "ath", 0);
        hotspot.atv = number(parser, "atv", 0);
        hotspot.scale = number(parser, "scale", 1);
        hotspot.alpha = number(parser, "alpha", 1);
        hotspot.yoffset = number(parser, "yoffset", 0);
        hotspot.hidden = bool(parser, "hidden");
        // copyhidden starts out equal to the hidden value read from the XML.
        hotspot.copyhidden = hotspot.hidden;
        hotspot.checkrange = bool(parser, "checkrange");
        hotspot.isvrtiles = bool(parser, "isvrtiles");
        return hotspot;
    }

    private static BackMusic music(XmlPullParser parser, String basePath) {
        BackMusic music = new BackMusic();
        music.url = url(attr(parser, "url"), basePath);
        // The 0..100 attribute is scaled to a fraction: 35 becomes 0.35, and a missing volume
        // defaults to 100, which gives 1.0. Values outside 0..100 are not clamped.
        music.volume = number(parser, "volume", 100) / 100f;
        music.isautoplay = bool(parser, "isautoplay");
        return music;
    }

    private static String url(String url, String basePath) {
        // With no base path the URL is returned unchanged; otherwise PanoPlayerUrl.filterUrl
        // combines the two.
        return TextUtils.isEmpty(basePath) ? url : PanoPlayerUrl.filterUrl(url, basePath);
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        // Missing attributes become "", and present ones are trimmed, so the callers never see
        // null.
        return value == null ? "" : value.trim();
    }

    private static boolean bool(XmlPullParser parser, String name) {
        // Only "true", in any case, counts as true; "1", "yes" or a missing attribute give false.
        return "true".equalsIgnoreCase(attr(parser, name));
    }

    /**
     * The attribute as a number, or def when it is missing or not a number.
     */
    private static float number(XmlPullParser parser, String name, float def) {
        // Lets image read numbers through number even for the default image, which has no parser.
        if (parser == null) {
            return def;
        }
        try {
            // A missing attribute is read as "", which makes parseFloat throw, so the default is
            // returned as for any non-numeric text.
            return Float.parseFloat(attr(parser, name));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
