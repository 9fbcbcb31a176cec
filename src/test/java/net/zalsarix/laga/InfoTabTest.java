/*
 * Walks the info tab end to end on a running app: menu entries, the news list, a news page with
 * its picture pager and gallery, the links inside its HTML, the item map and the plant of the
 * week. newsItem goes from the info tab to a loaded news page. link pulls a link out of the HTML
 * that page last put into its WebView, and follow hands that link to the page's WebViewClient as
 * if the user tapped it. Each click is checked through the intent it queued, which next pops from
 * the shadow activity. Network state and stalled downloads are switched through AppTest helpers
 * before the screen under test opens.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class InfoTabTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Positions are counted as tapRow counts them; position 1 opens the opening news with two
     * pictures, position 2 a news with one picture.
     */
    static Activity newsItem(int pos) {
        Activity list = tap(tab("info"), R.id.news);
        Screens.loaded(list);
        Activity item = tapRow(list, R.id.list, pos);
        Screens.loaded(item);
        return item;
    }

    /** The content's link for an action, played as a tap through the page's WebViewClient. */
    static boolean follow(Activity item, String url) {
        WebView web = (WebView) item.findViewById(R.id.webview);
        // Calls shouldOverrideUrlLoading directly; true means the page handled the link itself
        // instead of letting the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static String link(Activity item, String action) {
        // Reads the HTML passed to the last loadDataWithBaseURL call, so after a reload it sees
        // the new page.
        String html = shadowOf((WebView) item.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // Matches an anchor whose href uses the nap scheme and whose text is exactly action;
        // action goes into the pattern unquoted, so it must be plain letters. Null means no such
        // link, which the favourite tests use to check that a link went away.
        Matcher m = Pattern.compile("href=\"(nap://[^\"]+)\">" + action + "<").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void menuEntriesOpenTheirScreensAndBackAsksBeforeClosing() {
        Activity info = tab("info");
        assertEquals(ActInfoList.class.getName(), next(info, R.id.news).getComponent().getClassName());
        assertEquals(ActLocation.class.getName(), next(info, R.id.location).getComponent().getClassName());
        assertEquals(ActFavorite.class.getName(), next(info, R.id.favourite).getComponent().getClassName());
        Intent guide = next(info, R.id.guide);
        assertEquals(ActGuide.class.getName(), guide.getComponent().getClassName());
        assertEquals("audio", guide.getStringExtra("AUDIO"));
        // The site audio entry opens the same guide screen, only with a different AUDIO extra.
        assertEquals("audiogel", next(info, R.id.manage_site_audio).getStringExtra("AUDIO"));

        backAsksBeforeClosing(info);
    }

    static Intent next(Activity a, int id) {
        // getNextStartedActivity removes the intent it returns, so each click must be read right
        // after it is made.
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newsListOpensTheTappedNews() {
        Activity list = tap(tab("info"), R.id.news);
        Screens.loaded(list);
        assertEquals("Aktuelles", text(list, R.id.title));
        ListView lv = (ListView) list.findViewById(R.id.list);
        // Two rows beyond the three news items, so the count minus two is three.
        assertEquals(3, lv.getAdapter().getCount() - 2);
        assertTrue(Screens.show(list).contains("Neue Führungen am Wochenende"));

        Activity item = tapRow(list, R.id.list, 2);
        assertEquals("news_item/2", item.getIntent().getStringExtra("uri"));
        Screens.loaded(item);
        assertEquals("Neue Führungen am Wochenende", text(item, R.id.title));
    }

    @Test
    public void itemPagePicturesFollowThePositionAndOpenTheGallery() {
        Activity item = newsItem(1);
        assertEquals("Die Gartenschau ist eröffnet", text(item, R.id.title));
        assertTrue(shadowOf((WebView) item.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("zehntausend Tulpen"));
        ViewPager pager = (ViewPager) item.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The arrows follow the pager: on the first of two pages only next shows, on the last only
        // prev.
        assertTrue(shown(item, R.id.next));
        assertFalse(shown(item, R.id.prev));
        pager.setCurrentItem(1);
        assertFalse(shown(item, R.id.next));
        assertTrue(shown(item, R.id.prev));

        item.findViewById(R.id.image).performClick();
        Intent gallery = shadowOf(item).getNextStartedActivity();
        assertEquals(ActGallery.class.getName(), gallery.getComponent().getClassName());
        // The gallery opens at the pager's current page, here index 1.
        assertEquals(1, gallery.getIntExtra("position", -1));
    }

    @Test
    public void aSinglePictureShowsNoArrows() {
        Activity item = newsItem(2);
        assertTrue(shown(item, R.id.viewpager));
        assertFalse(shown(item, R.id.next));
        assertFalse(shown(item, R.id.prev));
    }

    @Test
    public void galleryShowsTitleCounterAndDescAndSlidesTheLabels() {
        Activity item = newsItem(1);
        ((ViewPager) item.findViewById(R.id.viewpager)).setCurrentItem(1);
        item.findViewById(R.id.image).performClick();
        ActGallery gallery = (ActGallery) Screens.openNext(item);
        // The title adds a counter of page index plus one over the total: index 1 of 2 reads
        // (2/2), index 0 reads (1/2), and the description follows the page.
        assertEquals("Die Gartenschau ist eröffnet (2/2)", text(gallery, R.id.title));
        assertEquals("Tulpen am Seeufer", text(gallery, R.id.desc));

        ((ViewPager) gallery.findViewById(R.id.viewpager)).setCurrentItem(0);
        assertEquals("Die Gartenschau ist eröffnet (1/2)", text(gallery, R.id.title));
        assertEquals("Das Eingangstor", text(gallery, R.id.desc));

        // Idling one second lets the labels hide on their own; a tap on the image brings them back
        // with an animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(gallery.bIsLabelVisible);
        gallery.findViewById(R.id.image).performClick();
        assertTrue(gallery.bIsLabelVisible);
        assertNotNull(gallery.findViewById(R.id.title).getAnimation());
    }

    @Test
    public void contentLinksActOnThePage() {
        Activity item = newsItem(1);
        // The map link carries coordinates, title and thumbnail through to the map screen as
        // string extras.
        assertTrue(follow(item, link(item, "map")));
        Intent map = shadowOf(item).getNextStartedActivity();
        assertEquals(ActItemMap.class.getName(), map.getComponent().getClassName());
        assertEquals("53.3112", map.getStringExtra("lat"));
        assertEquals("13.8641", map.getStringExtra("lng"));
        assertEquals("Die Gartenschau ist eröffnet", map.getStringExtra("title"));
        assertEquals("http://app-backend.example/img/eroeffnung_thumb.png", map.getStringExtra("img"));

        follow(item, link(item, "location"));
        assertEquals(ActLocation.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());

        // A mailto link becomes ACTION_SEND with the address as the first EXTRA_EMAIL entry, and a
        // plain web link becomes ACTION_VIEW of that same URL.
        follow(item, "mailto:info@app-backend.example");
        Intent mail = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@app-backend.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        follow(item, "http://www.example.org/");
        Intent view = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.example.org/", view.getDataString());

        assertFalse(item.isFinishing());
        // The back link finishes the page rather than starting another screen.
        follow(item, link(item, "back"));
        assertTrue(item.isFinishing());
    }

    @Test
    public void itemMapPinsTheItem() {
        Activity item = newsItem(1);
        follow(item, link(item, "map"));
        ActItemMap map = (ActItemMap) Screens.openNext(item);
        assertEquals("Die Gartenschau ist eröffnet", text(map, R.id.title));
        GoogleMap gm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Exactly one pin at the item's coordinates, with the camera centred on it at zoom 16.
        assertEquals(1, gm.getMarkers().size());
        MarkerOptions pin = gm.getMarkers().get(0);
        assertEquals(53.3112, pin.getPosition().latitude, 1e-9);
        assertEquals(13.8641, pin.getPosition().longitude, 1e-9);
        assertEquals("Die Gartenschau ist eröffnet", pin.getTitle());
        assertEquals(16f, gm.getCamera().zoom, 0f);
        assertEquals(53.3112, gm.getCamera().target.latitude, 1e-9);
    }

    @Test
    public void plantOfTheWeekOpensItsItemPage() {
        final Activity info = tab("info");
        info.findViewById(R.id.plant_of_the_week).performClick();
        // An anonymous class can only capture final locals, so a one-element array carries the
        // intent out of the polling callback.
        final Intent[] started = new Intent[1];
        // The plant of the week starts its page only after loading, so the looper is idled until
        // an intent shows up; getNextStartedActivity consumes it, so it is kept on the first hit.
        Screens.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(info).getNextStartedActivity();
                return started[0] != null;
            }
        });
        String uri = started[0].getStringExtra("uri");
        // The uri must carry the intent's own id and isfav=0, with the question mark escaped for
        // the regex; the uri doubles as the failure message.
        assertTrue(uri, uri.matches("plant_item/" + started[0].getStringExtra("id") + "/\\?isfav=0"));
        Activity item = Screens.open(started[0]);
        Screens.loaded(item);
        assertFalse(text(item, R.id.title).isEmpty());
        // A plant that is not yet a favourite offers the favouriteAdd link.
        assertNotNull(link(item, "favouriteAdd"));
    }

    @Test
    public void newsListWithoutNetworkShowsTheErrorPanelAndRefreshAsksForNetwork() {
        Activity info = tab("info");
        offline();
        offlineScreen(tap(info, R.id.news), R.id.list);
    }

    @Test
    public void newsListLeftWhileLoadingLoadsOnReturn() {
        Activity info = tab("info");
        // Downloads are stalled before the list opens, so leaving interrupts the load and the
        // return must start it again.
        downloadsHang();
        Activity list = tap(info, R.id.news);
        leaveAndReturn(list);
        assertTrue(Screens.show(list).contains("Neue Führungen am Wochenende"));
    }

    @Test
    public void refreshWithNetworkReloadsAndAnEmptyBodyShowsTheErrorPanel() {
        ActInfoList list = (ActInfoList) tap(tab("info"), R.id.news);
        Screens.loaded(list);
        // DownloadFile is an inner class, so it is created on this list instance and fed a reply
        // whose body is an empty array.
        ActInfoList.DownloadFile empty = list.new DownloadFile();
        empty.insertData("{\"head\":{\"status\":\"ok\"},\"body\":[]}");
        // Finishing on the empty reply must swap the list for the error panel.
        empty.onPostExecute(null);
        assertTrue(shown(list, R.id.error));
        assertFalse(shown(list, R.id.list));

        refresh(list);
        assertFalse(shown(list, R.id.error));
        // The refresh loads the real data again: three news rows plus the two extra rows.
        assertEquals(5, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
    }
}
