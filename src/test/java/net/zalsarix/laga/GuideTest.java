/*
 * Tests the audio guide. The station list in list and map mode, opening a station with its audio
 * URL, and playback with its progress bar are covered. So are the player's release on destroy,
 * loading after leaving mid-download, a station's map link, the site-audio list, and the error
 * panel. Helpers fetch the map from the support fragment and count list rows minus two that are
 * not stations. Others open the first station and advance the looper by milliseconds so the shadow
 * MediaPlayer moves on.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class GuideTest extends AppTest {

    static GoogleMap map(FragmentActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static int rows(Activity a) {
        // The ListView's adapter counts two rows that are not stations; they are subtracted so the
        // guide reads as 3.
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount() - 2;
    }

    static Activity station() {
        Activity guide = tap(tab("info"), R.id.guide);
        Screens.loaded(guide);
        // Position 1 is the first station, after the list's header view; its audio is 31.mp3.
        Activity item = tapRow(guide, R.id.list, 1);
        Screens.loaded(item);
        return item;
    }

    @Test
    public void guideListsTheStationsInListAndMapModeAndBackRestoresTheAddress() {
        Activity info = tab("info");
        ActGuide guide = (ActGuide) tap(info, R.id.guide);
        Screens.loaded(guide);
        assertEquals("Audioguide", InfoTabTest.text(guide, R.id.title));
        assertEquals(3, rows(guide));
        // Rows print as duration, then title, indented as adapter rows by Screens.show.
        assertTrue(Screens.show(guide).contains("| 02:45\n| Der Rosengarten\n"));

        guide.findViewById(R.id.view_map).performClick();
        assertFalse(shown(guide, R.id.list));
        assertTrue(shown(guide, R.id.map));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(guide).getMapType());
        assertEquals(2, map(guide).getMarkers().size());
        assertEquals("Am Seeufer", map(guide).getMarkers().get(1).getTitle());
        assertEquals(13.8752, map(guide).getCamera().bounds.northeast.longitude, 1e-9);
        assertEquals(53.30, map(guide).getCamera().bounds.southwest.latitude, 1e-9);
        guide.findViewById(R.id.view_list).performClick();
        assertTrue(shown(guide, R.id.list));
        refresh(guide);
        assertEquals(3, rows(guide));

        ActGuide again = (ActGuide) tap(info, R.id.guide);
        Screens.loaded(again);
        assertEquals(3, rows(again));

        // ActGuide's address is the static AUDIO_URL that AppTest restores. After back, the
        // site-audio entry must open ActGuide with its own two stations, not the guide's three.
        guide.onBackPressed();
        ActGuide gel = (ActGuide) tap(info, R.id.manage_site_audio);
        Screens.loaded(gel);
        assertEquals("Gelände-Audio", InfoTabTest.text(gel, R.id.title));
        assertEquals(2, rows(gel));
        assertTrue(Screens.show(gel).contains("Der Wasserturm"));
    }

    @Test
    public void tappingAStationOpensItWithItsAudio() {
        Activity guide = tap(tab("info"), R.id.guide);
        Screens.loaded(guide);
        Activity item = tapRow(guide, R.id.list, 2);
        // List position 2 is the second station, so both extras carry id 32.
        assertEquals("audio_item/32", item.getIntent().getStringExtra("uri"));
        assertEquals("http://mobile.app.example/audio/32.mp3", item.getIntent().getStringExtra("audio"));
        Screens.loaded(item);
        assertEquals("Am Seeufer", InfoTabTest.text(item, R.id.title));
        assertTrue(shadowOf((WebView) item.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("Seeufer wurde"));
    }

    @Test
    public void stationPlaysPausesResumesAndEnds() {
        // The shadow player needs media info for this source: a 3000 ms clip that takes 100 ms to
        // prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mobile.app.example/audio/31.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 100));
        ActGuideItem item = (ActGuideItem) station();
        ProgressBar bar = (ProgressBar) item.findViewById(R.id.audio_progress);
        ShadowMediaPlayer player = shadowOf(item.player);

        // Play swaps to the pause button at once. After 1000 ms the player has prepared and moved
        // on, so the bar is above zero.
        item.findViewById(R.id.play).performClick();
        assertTrue(shown(item, R.id.pause));
        assertFalse(shown(item, R.id.play));
        idle(1000);
        assertTrue(item.player.isPlaying());
        assertTrue(bar.getProgress() > 0);

        item.findViewById(R.id.pause).performClick();
        assertFalse(item.player.isPlaying());
        assertTrue(shown(item, R.id.play));
        // The paused position must not move during the next second.
        int at = item.player.getCurrentPosition();
        idle(1000);
        assertEquals(at, item.player.getCurrentPosition());

        item.findViewById(R.id.play).performClick();
        assertTrue(item.player.isPlaying());
        idle(500);
        assertTrue(item.player.getCurrentPosition() > at);

        // About 900 ms played before the pause and 500 after it, so 3000 more passes the 3000 ms
        // end. The player stops, the buttons swap back and the bar reads 100.
        idle(3000);
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertTrue(shown(item, R.id.play));
        assertFalse(shown(item, R.id.pause));
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void leavingAStationReleasesItsPlayer() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://mobile.app.example/audio/31.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 100));
        ActGuideItem item = (ActGuideItem) station();
        item.findViewById(R.id.play).performClick();
        idle(1000);
        assertTrue(item.player.isPlaying());
        Instrumentation host = ActivityThread.currentActivityThread().getInstrumentation();
        // Pause, stop and destroy run in order, as leaving does. Afterwards the player must be in
        // END, and the final idle runs any progress updates still queued.
        host.callActivityOnPause(item);
        host.callActivityOnStop(item);
        host.callActivityOnDestroy(item);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(item.player).getState());
        idle(1000);
    }

    @Test
    public void listsLeftWhileLoadingLoadOnReturn() {
        Activity info = tab("info");
        // Downloads hang only after the info tab has opened, so only the guide's download stalls.
        downloadsHang();
        Activity guide = tap(info, R.id.guide);
        leaveAndReturn(guide);
        assertEquals(3, rows(guide));

        downloadsHang();
        // ActGuideSiteAudio, built directly without a tab, must also load on return.
        ActGuideSiteAudio site = Robolectric.buildActivity(ActGuideSiteAudio.class).setup().get();
        leaveAndReturn(site);
        assertEquals(2, rows(site));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void stationMapLinkOpensTheItemMapAtTheStation() {
        Activity item = station();
        // The station's map link starts ActItemMap titled and placed at the first station.
        assertTrue(InfoTabTest.follow(item, "app://guide/map"));
        ActItemMap map = (ActItemMap) Screens.openNext(item);
        assertEquals("Der Rosengarten", InfoTabTest.text(map, R.id.title));
        assertEquals(53.3101, map(map).getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void siteAudioListsTheSiteStationsInBothModes() {
        tab("info");
        ActGuideSiteAudio site = Robolectric.buildActivity(ActGuideSiteAudio.class).setup().get();
        Screens.loaded(site);
        assertEquals("Gelände-Audio", InfoTabTest.text(site, R.id.title));
        assertEquals(2, rows(site));
        site.findViewById(R.id.view_map).performClick();
        assertEquals(2, map(site).getMarkers().size());
        assertEquals("Die alte Stadtmauer", map(site).getMarkers().get(0).getTitle());

        Activity item = tapRow(site, R.id.list, 2);
        // Site list position 2 is the second site station, with audio id 42.
        assertEquals("http://mobile.app.example/audio/42.mp3", item.getIntent().getStringExtra("audio"));
    }

    @Test
    public void withoutNetworkOrStationsTheErrorPanelShows() {
        Activity info = tab("info");
        offline();
        Activity guide = tap(info, R.id.guide);
        offlineScreen(guide, R.id.list);

        ActGuideSiteAudio site = Robolectric.buildActivity(ActGuideSiteAudio.class).setup().get();
        // With no download running, an ok head and an empty body are fed by hand; onPostExecute
        // must leave the error panel shown.
        ActGuideSiteAudio.DownloadFile empty = site.new DownloadFile();
        empty.insertData("{\"head\":{\"status\":\"ok\"},\"body\":[]}");
        empty.onPostExecute(null);
        assertTrue(shown(site, R.id.error));
    }
}
