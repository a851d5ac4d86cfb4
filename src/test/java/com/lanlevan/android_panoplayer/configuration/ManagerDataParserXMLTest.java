/*
 * Feeds player XML strings to ManagerDataParserXML.configureManagerData and checks the resulting
 * ManagerData. The checks cover settings, each scene's image, view, hotspots, preview and
 * background music, and the document-level music. The second argument is a base URL; scene image
 * and music paths starting with a slash are resolved against it. One test uses the demo config
 * template, one uses a two-scene document with most attributes set, and one uses inputs that give
 * null or defaults.
 */
package com.lanlevan.android_panoplayer.configuration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevan.android_panoplayer.data.ManagerData;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.data.panoramas.PanoramaData;
import com.player.panoplayer.enitity.PanoDeviceId;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PanoViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The player XML, as the demo and the app write it, mapped into ManagerData. */
@RunWith(RobolectricTestRunner.class)
public class ManagerDataParserXMLTest {
    /** The demo player's PLAYER_CONFIG. */
    private static final String PLAYER_CONFIG = "<DetuVr>\n"
            + "   <settings init='pano1' initmode='default' enablevr='true' title=''/>\n"
            + "   <scenes>\n"
            + "       <scene name='pano1' title='' thumburl=''>\n"
            + "           <preview url='' />\n"
            + "           <image type='%s' url='%s' device='%d' isreplay_f4 = 'true'/>\n"
            + "           <view viewmode='default'  isptselect ='true' />\n"
            + "       </scene>\n"
            + "   </scenes>\n"
            + "</DetuVr>";

    private final ManagerDataParserXML parser = new ManagerDataParserXML();

    @Test
    public void readsTheDemoPlayerConfig() {
        // Filled with type video, a URL list whose empty piece between b and c is dropped, leaving
        // four, and device 4001, which must map to the F4 id.
        ManagerData data = parser.configureManagerData(String.format(PLAYER_CONFIG, "video", "a.mp4|b.mp4||c.mp4|d.mp4", 4001), null);

        assertEquals("pano1", data.settings.panoinit);
        assertEquals("default", data.settings.initmode);
        assertTrue(data.settings.enablevr);
        assertEquals(1, data.scenes.panoramalist.size());
        PanoramaData scene = data.scenes.panoramalist.get(0);
        assertEquals("pano1", scene.name);
        assertEquals("", scene.preview.url);
        assertEquals(PanoResourceType.VIDEO, scene.image.panoResourceType);
        assertArrayEquals(new String[]{"a.mp4", "b.mp4", "c.mp4", "d.mp4"}, scene.image.urls);
        assertEquals(PanoDeviceId.PanoDeviceId_SPHERE_DETU_F4, scene.image.panoDeviceId);
        assertTrue(scene.image.isreplay_f4);
        // viewmode default maps to DEF; a scene without hotspots has an empty list, not null, and
        // without music the document's backmp3 is null.
        assertEquals(PanoViewMode.DEF, scene.imageViewData.viewMode);
        assertTrue(scene.imageViewData.isPointSelecting);
        assertTrue(scene.hotspotList.isEmpty());
        assertNull(data.backmp3);
    }

    @Test
    public void readsObjectScenesHotspotsAndMusic() {
        ManagerData data = parser.configureManagerData("<DetuVr><settings init='b'/><scenes>"
                + "<scene name='a'><image type='obj3D' url='/t.jpg' device='0' biaoding='/m.obj'/>"
                + "<view viewmode='space3D' isptselect='true' zScale='5'/>"
                + "<hotspots><hotspot name='h' style='imgtext' stylearg='{\"text\":\"x\"}' eventtype='text' eventarg='{\"target\":\"g\"}'"
                + " ath='12.5' atv='-3' scale='2' yoffset='4' hidden='true' checkrange='true' isvrtiles='true'/>"
                + "<hotspot name='g'/></hotspots>"
                + "<backgroundmusic url='/a.mp3' volume='40' isautoplay='true'/></scene>"
                + "<scene name='b'><image type='cube' url='http://x/c.jpg'/><view viewmode='vr_horizontal'/></scene>"
                + "</scenes><backgroundmusic url='m.mp3'/></DetuVr>", "http://host/base");

        PanoramaData a = data.scenes.panoramalist.get(0);
        assertEquals(PanoResourceType.OBJ3D, a.image.panoResourceType);
        assertArrayEquals(new String[]{"http://host/base/t.jpg"}, a.image.urls);
        assertEquals("/m.obj", a.image.calibration);
        // device 0 maps to PanoDeviceId_2_1, while scene b, with no device attribute, gets UNKNOW.
        assertEquals(PanoDeviceId.PanoDeviceId_2_1, a.image.panoDeviceId);
        assertEquals(PanoViewMode.SPACE3D, a.imageViewData.viewMode);
        assertEquals(5f, a.imageViewData.zOffsetScale, 0f);
        Hotspot h = a.hotspotList.get(0);
        assertEquals("imgtext", h.style);
        assertEquals("{\"text\":\"x\"}", h.stylearg);
        assertEquals("text", h.eventtype);
        assertEquals("{\"target\":\"g\"}", h.eventarg);
        assertEquals(12.5f, h.ath, 0f);
        assertEquals(-3f, h.atv, 0f);
        assertEquals(2f, h.scale, 0f);
        assertEquals(4f, h.yoffset, 0f);
        assertTrue(h.hidden && h.checkrange && h.isvrtiles);
        Hotspot g = a.hotspotList.get(1);
        // A hotspot with only a name gets an empty eventtype, scale 1 and hidden false.
        assertEquals("", g.eventtype);
        assertEquals(1f, g.scale, 0f);
        assertFalse(g.hidden);
        assertEquals("http://host/base/a.mp3", a.backmp3.url);
        // Volume 40 becomes 0.4; the document-level music below, with no volume, defaults to 1 and
        // autoplay false.
        assertEquals(0.4f, a.backmp3.volume, 0f);
        assertTrue(a.backmp3.isautoplay);

        PanoramaData b = data.scenes.panoramalist.get(1);
        assertEquals(PanoResourceType.CUBE, b.image.panoResourceType);
        assertArrayEquals(new String[]{"http://x/c.jpg"}, b.image.urls);
        assertEquals(PanoDeviceId.PanoDeviceId_UNKNOW, b.image.panoDeviceId);
        assertEquals(PanoViewMode.VR_HORIZONTAL, b.imageViewData.viewMode);
        // Scene b has no music of its own and takes nothing from scene a or the document.
        assertNull(b.backmp3);
        assertEquals("m.mp3", data.backmp3.url);
        assertEquals(1f, data.backmp3.volume, 0f);
        assertFalse(data.backmp3.isautoplay);
    }

    @Test
    public void givesNullForWhatIsNotPlayerXmlAndFillsWhatAScenePutsOff() {
        // Null, empty, non-player HTML and truncated XML all give null.
        assertNull(parser.configureManagerData(null, null));
        assertNull(parser.configureManagerData("", null));
        assertNull(parser.configureManagerData("<html><body>404</body></html>", null));
        assertNull(parser.configureManagerData("<DetuVr><scenes>", null));

        // Without settings, the settings are null; the bare scene gets zero URLs, the UNKNOW
        // device, DEF mode and an empty preview URL.
        ManagerData data = parser.configureManagerData("<DetuVr><scenes><scene name='s'/></scenes></DetuVr>", null);
        assertNull(data.settings);
        PanoramaData scene = data.scenes.panoramalist.get(0);
        assertEquals(0, scene.image.urls.length);
        assertEquals(PanoDeviceId.PanoDeviceId_UNKNOW, scene.image.panoDeviceId);
        assertEquals(PanoViewMode.DEF, scene.imageViewData.viewMode);
        assertEquals("", scene.preview.url);
    }
}
