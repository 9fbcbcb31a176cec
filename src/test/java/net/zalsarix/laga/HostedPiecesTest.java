/*
 * Checks the app's fragments, the map test screen and the grouped list adapter on their own,
 * outside the tab screens that normally hold them. host places a fragment into a bare
 * FragmentActivity and drains the main looper so its views exist. started clicks one of its
 * entries and reads back which screen the click asked for. The news fragment tests then drive the
 * list through helpers inherited from AppTest (loading, leaving and returning, refresh, offline),
 * and the adapter test feeds hand-built row maps straight into AdpListGroup.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HostedPiecesTest extends AppTest {

    /** A plain FragmentActivity hosting the fragment as its content. */
    static FragmentActivity host(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so it is running before the
        // fragment is added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only schedules the transaction; idling the main looper runs it, and without
        // this findViewById would not find the fragment's views.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Pops the intent the click queued, so each call sees only the screen its own click started; a
     * click that starts nothing gives a null intent and a NullPointerException.
     */
    static String started(Activity host, View entry) {
        entry.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // String concatenation turns a missing audio extra into the word null, which is why the
        // news and places entries are expected as ".ActInfoList null" and ".ActLocation null".
        return next.getComponent().getShortClassName() + " " + next.getStringExtra(ActInfo.AUDIO_INTENT_TAG);
    }

    @Test
    public void infoFragmentEntriesOpenNewsPlacesAndTheGuide() {
        FragmentActivity host = host(new FrgInfo());
        assertEquals(".ActInfoList null", started(host, host.findViewById(R.id.news)));
        assertEquals(".ActLocation null", started(host, host.findViewById(R.id.location)));
        host.findViewById(R.id.guide).performClick();
        ActGuide guide = (ActGuide) Screens.openNext(host);
        Screens.loaded(guide);
        // The adapter holds two rows beyond the three guide entries, so the count minus two must
        // be three.
        assertEquals(3, ((ListView) guide.findViewById(R.id.list)).getAdapter().getCount() - 2);
    }

    @Test
    public void newsFragmentListsTheNewsOverHttpsAndOpensTheTappedOne() {
        tab("info");
        FragmentActivity host = host(new FrgInfoList());
        Screens.loaded(host);
        ListView list = (ListView) host.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Screens.show(host).contains("Parkplätze am Seeufer"));
        // Position 1 of the fragment's list is expected to open news_item/2, the same news that is
        // row 2 in the news activity's list.
        list.performItemClick(null, 1, 1);
        Activity item = Screens.openNext(host);
        assertEquals("news_item/2", item.getIntent().getStringExtra("uri"));
        leaveAndReturn(host);
        assertEquals(3, list.getAdapter().getCount());

        // A refresh reloads the news and must again end with exactly three rows.
        refresh(host);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void newsFragmentWithoutNetworkShowsTheErrorPanel() {
        offline();
        FragmentActivity host = host(new FrgInfoList());
        offlineScreen(host, R.id.list);
    }

    @Test
    public void mapTestShowsItsMap() {
        ActMapTest a = Robolectric.buildActivity(ActMapTest.class).setup().get();
        SupportMapFragment map = (SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map);
        assertNotNull(map.getView());
        assertNotNull(map.getMap());
    }

    @Test
    public void groupAdapterShowsSectionHeadersAndItemRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(row("header", "05.06.2027", null));
        rows.add(row("item", "Rosenführung", ""));
        ListView list = new ListView(host);
        AdpListGroup adapter = new AdpListGroup(host, rows, R.layout.info_row, null);
        list.setAdapter(adapter);
        host.setContentView(list);

        // A null convertView makes the adapter build a fresh row instead of reusing one.
        View header = adapter.getView(0, null, list);
        assertEquals("05.06.2027", ((TextView) header.findViewById(R.id.title)).getText().toString());
        View item = adapter.getView(1, null, list);
        // line1 shows the row's line1 value and line3 its desc value, both filled in by row.
        assertEquals("10:00", ((TextView) item.findViewById(R.id.line1)).getText().toString());
        assertEquals("Rosenführung", ((TextView) item.findViewById(R.id.line2)).getText().toString());
        assertEquals("Am Rosenbogen", ((TextView) item.findViewById(R.id.line3)).getText().toString());
        // The item row was given an empty img value and is expected to show the dummy drawable.
        assertEquals(R.drawable.dummy,
                EventTabTest.resOf(((ImageView) item.findViewById(R.id.icon)).getDrawable()));
        // Header rows report view type 0 and item rows view type 1.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
    }

    /**
     * Builds one row map for AdpListGroup with a fixed time and description; only type, title and
     * img vary, and img may be null.
     */
    static HashMap<String, String> row(String type, String title, String img) {
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("type", type);
        row.put("title", title);
        row.put("line1", "10:00");
        row.put("desc", "Am Rosenbogen");
        row.put("img", img);
        return row;
    }
}
