/*
 * Plays a two-scene tour XML served by a local HttpServer and checks its hotspots and music.
 * Before each test, every source is made playable, and two PNGs and the XML are written to a
 * temporary folder. The folder is then served, and the player is opened in link mode on the XML
 * and pumped until the first scene logs LOADED. After each test the activity is destroyed and the
 * server stopped. The tests click hotspot views found by name, then read the scene, hotspot
 * visibility and music player states, or count log lines.
 */
package com.lanlevan.PanoramaPlayerDemo;

import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.LOADED;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.choose;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.frame;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.hotspot;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.logged;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.pumpUntil;
import static com.lanlevan.PanoramaPlayerDemo.PlayerTestKit.rightHotspot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer;
import com.lanlevan.android_panoplayer.hotspotutil.music.AbsMusicPlayer.PlayerState;
import com.lanlevan.android_panoplayer.hotspotutil.music.impl.SysMediaPlayer;
import com.sun.net.httpserver.HttpServer;
import com.sydanix.mobilecam.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 4: hotspots and music of the player XML, played by link from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HotspotTest {
    /**
     * Log text counted after taps; each test expects one such line for each tap that reaches the
     * activity.
     */
    private static final String AFTER_TAP = "PanoPlay OnTap After HotPot";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created in playTour and stopped in close, so no server outlives its test.
     */
    private HttpServer server;
    private ActivityController<PanoramaPlayerActivity> controller;
    private PanoramaPlayerActivity activity;

    @Before
    public void playTour() throws Exception {
        // The mp3 files are never written to the folder, so playback of every source is enabled
        // before the player opens.
        PlayerTestKit.everySourcePlays();
        PlayerTestKit.png(folder.getRoot(), "hall.png");
        PlayerTestKit.png(folder.getRoot(), "garden.png");
        server = PlayerTestKit.serve(folder.getRoot());
        // Every URL in the XML is built from this base, so all of them point at the local server.
        String base = "http://" + PlayerTestKit.host(server);
        // Scene hall has nine hotspots. toGarden links to garden, note reveals the hidden
        // noteText, and photo and photoBig target each other. song1 plays at volume 50 and song2
        // gives no volume. site and info are url and popup hotspots. Background music autoplays at
        // volume 40.
        PlayerTestKit.text(folder.getRoot(), "tour.xml", "<DetuVr>\n"
                + "<settings init='hall' initmode='default' enablevr='true' title='tour'/>\n"
                + "<scenes>\n"
                + " <scene name='hall'>\n"
                + "  <image type='sphere' url='" + base + "/hall.png' device='0'/>\n"
                + "  <hotspots>\n"
                + "   <hotspot name='toGarden' style='textpoint' stylearg='{\"text\":\"Garden\"}' eventtype='link' eventarg='{\"target\":\"garden\"}' ath='180' atv='20'/>\n"
                + "   <hotspot name='note' style='imgtext' stylearg='{\"text\":\"Note\"}' eventtype='text' eventarg='{\"target\":\"noteText\"}' ath='160' atv='0'/>\n"
                + "   <hotspot name='noteText' style='imgtext' stylearg='{\"text\":\"Built in 1900\"}' ath='160' atv='-20' hidden='true'/>\n"
                + "   <hotspot name='photo' style='imgtext' stylearg='{\"text\":\"Photo\"}' eventtype='img' eventarg='{\"target\":\"photoBig\"}' ath='150' atv='15'/>\n"
                + "   <hotspot name='photoBig' style='imgtext' stylearg='{\"text\":\"[photo]\"}' eventtype='img' eventarg='{\"target\":\"photo\"}' ath='150' atv='-15' hidden='true'/>\n"
                + "   <hotspot name='song1' style='textpoint' eventtype='mp3' eventarg='{\"target\":\"" + base + "/song1.mp3\",\"volume\":50}' ath='200' atv='0'/>\n"
                + "   <hotspot name='song2' style='textpoint' eventtype='mp3' eventarg='{\"target\":\"" + base + "/song2.mp3\"}' ath='215' atv='0'/>\n"
                + "   <hotspot name='site' style='textpoint' eventtype='url' eventarg='{\"target\":\"https://pano.example/\"}' ath='140' atv='0'/>\n"
                + "   <hotspot name='info' style='textpoint' eventtype='popup' eventarg='{\"target\":\"Open 9-17\"}' ath='180' atv='0'/>\n"
                + "  </hotspots>\n"
                + " </scene>\n"
                + " <scene name='garden'><image type='sphere' url='" + base + "/garden.png' device='0'/></scene>\n"
                + "</scenes>\n"
                + "<backgroundmusic url='" + base + "/bg.mp3' volume='40' isautoplay='true'/>\n"
                + "</DetuVr>");
        // Tag 3 is the same link mode the demo's link button uses, so the XML is fetched from its
        // URL.
        controller = PlayerTestKit.open(3, base + "/tour.xml");
        activity = controller.get();
        // The LOADED count rises by one with each scene load, which the link test relies on to
        // spot the garden scene.
        pumpUntil(activity, () -> logged(LOADED) == 1);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop(0);
    }

    @Test
    public void linkHotspotLoadsItsScene() throws Exception {
        hotspot(activity, "toGarden").performClick();
        // A second LOADED marks the end of the garden scene's load.
        pumpUntil(activity, () -> logged(LOADED) == 2);

        assertEquals("garden", activity.panoramaPlayer.currentPanoramaData.name);
        assertEquals("http://" + PlayerTestKit.host(server) + "/garden.png", activity.panoramaPlayer.getCurrentPanoData().nodeImage.urls[0]);
        // Garden declares no hotspots, so looking up toGarden now gives null: the hall's hotspots
        // were removed.
        assertNull(hotspot(activity, "toGarden"));
        assertEquals(1, logged(AFTER_TAP));
    }

    @Test
    public void textAndImageHotspotsShowTheirTargets() {
        // frame draws one player frame, so the hotspot views reflect the scene before their
        // visibility is read.
        frame(activity);
        assertEquals(View.VISIBLE, hotspot(activity, "note").getVisibility());
        assertEquals(View.INVISIBLE, hotspot(activity, "noteText").getVisibility());

        // Each click hides the clicked hotspot and shows its target: note gives way to noteText
        // and photo to photoBig; the next frame applies both.
        hotspot(activity, "note").performClick();
        hotspot(activity, "photo").performClick();
        frame(activity);

        assertEquals(View.INVISIBLE, hotspot(activity, "note").getVisibility());
        assertEquals(View.VISIBLE, hotspot(activity, "noteText").getVisibility());
        assertEquals(View.INVISIBLE, hotspot(activity, "photo").getVisibility());
        assertEquals(View.VISIBLE, hotspot(activity, "photoBig").getVisibility());
    }

    @Test
    public void backgroundMusicStartsWithTheSceneAndMp3HotspotsPlayOneAtATime() {
        AbsMusicPlayer background = activity.panoramaPlayer.getScenesMusicPlayer();
        assertEquals(PlayerState.Playing, background.getPlayerState());
        // The XML volume of 40 reaches the media player as 0.4, moving the 0 to 100 scale to 0 to
        // 1; song1's 50 likewise becomes 0.5.
        assertEquals(0.4f, shadowOf(((SysMediaPlayer) background).mediaPlayer).getLeftVolume(), 0.001f);

        hotspot(activity, "song1").performClick();
        // Idling the looper lets song1 start before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayerState.Playing, song("song1").getPlayerState());
        assertEquals(0.5f, shadowOf(((SysMediaPlayer) song("song1")).mediaPlayer).getLeftVolume(), 0.001f);
        // A playing hotspot song pauses the background music.
        assertEquals(PlayerState.Pause, background.getPlayerState());

        hotspot(activity, "song2").performClick();
        assertEquals(PlayerState.Playing, song("song2").getPlayerState());
        // Only one hotspot song plays at a time: starting song2 stops song1.
        assertEquals(PlayerState.Stop, song("song1").getPlayerState());

        // Clicking the playing song2 again stops it, and with no hotspot song left, the background
        // music resumes.
        hotspot(activity, "song2").performClick();
        assertEquals(PlayerState.Stop, song("song2").getPlayerState());
        assertEquals(PlayerState.Playing, background.getPlayerState());

        // Clicking song2 through rightHotspot starts it again.
        rightHotspot(activity, "song2").performClick();
        assertEquals(PlayerState.Playing, song("song2").getPlayerState());
    }

    /**
     * Hotspot players are looked up in the music manager by hotspot name.
     */
    private AbsMusicPlayer song(String name) {
        return activity.panoramaPlayer.getMusicManager().getMusicPlayerById(name);
    }

    @Test
    public void urlAndPopupHotspotsReachTheActivity() {
        hotspot(activity, "site").performClick();
        hotspot(activity, "info").performClick();
        // Each of the two taps logs one line before and one after, so the url and popup events
        // both reach the activity.
        assertEquals(2, logged("PanoPlay OnTap Before HotPot"));
        assertEquals(2, logged(AFTER_TAP));
    }

    @Test
    public void vrGazeOnAHotspotClicksIt() {
        // The view mode button opens a chooser, and choose picks its horizontal VR entry.
        activity.findViewById(R.id.btn_viewMode).performClick();
        choose("vr水平");
        // Draws up to 40 frames 100 ms apart, about 4 s of looper time, and stops at the first
        // after-tap log.
        for (int i = 0; i < 40 && logged(AFTER_TAP) == 0; i++) {
            activity.panoramaPlayer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Exactly one click is expected from the gaze by the time the loop stops.
        assertEquals(1, logged(AFTER_TAP));
    }
}
