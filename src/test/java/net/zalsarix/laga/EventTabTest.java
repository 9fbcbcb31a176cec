/*
 * Tests the event tab against the stub's eight rows: three date headers and five events. Helpers
 * open the tab and wait for its list, and read adapter rows as bracketed header dates and event
 * titles. Others type a search and poll until the row count matches, check a button's selected
 * look, and pick a date through the dialog. Tests cover opening an event, the more panel, map mode
 * and back, search, the category picker's accept, cancel and failed download, date filters and
 * their reset, loading after leaving, and the offline panel.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EventTabTest extends AppTest {

    static ActEvent events() {
        ActEvent a = (ActEvent) tab("event");
        Screens.loaded(a);
        return a;
    }

    /** The rows the list shows: dates of headers as [dd.MM.yyyy], then event titles. */
    static List<String> rows(final AdpListFilter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            String title = adapter.getItem(i).get("title");
            // A row whose "type" is "header" holds its date in "title", so a header for 5 June
            // 2027 reads "[05.06.2027]".
            rows.add(adapter.getItem(i).get("type").equals("header") ? "[" + title + "]" : title);
        }
        return rows;
    }

    static void search(ActEvent a, String text, final int rows) {
        ((EditText) a.findViewById(R.id.search)).setText(text);
        // Setting the text filters asynchronously, so this one adapter is polled after each looper
        // pass until its count equals rows, or idleUntil times out.
        final AdpListFilter adapter = a.mAdapter;
        Screens.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == rows;
            }
        });
    }

    static int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    static boolean highlighted(Activity a, int id) {
        TextView button = (TextView) a.findViewById(id);
        // Selected means both the selected background drawable and white text; resOf gives the
        // resource id the drawable was made from.
        return resOf(button.getBackground()) == R.drawable.bg_button_event_selected
                && button.getCurrentTextColor() == Color.WHITE;
    }

    static void pickDate(ActEvent a, int button, int day) {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, since DatePicker months count from zero.
        picker.updateDate(2027, 5, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting reloads the list, and loaded waits until that reload ends.
        Screens.loaded(a);
    }

    @Test
    public void eventsAreListedUnderTheirDatesAndOpenWhenTapped() {
        ActEvent a = events();
        assertEquals(Arrays.asList("[05.06.2027]", "Rosenführung", "Sommerkonzert", "[12.06.2027]",
                "Kräuterworkshop", "[19.06.2027]", "Staudenführung", "Abendkonzert"), rows(a.mAdapter));
        // The list has a header view before the adapter rows. List position 3 is therefore adapter
        // row 2, Sommerkonzert, whose uri carries id 22.
        Activity item = tapRow(a, R.id.list, 3);
        assertEquals("event_item/22", item.getIntent().getStringExtra("uri"));
        Screens.loaded(item);
        assertEquals("Sommerkonzert", InfoTabTest.text(item, R.id.title));

        ((android.widget.ListView) a.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // Position 1 is adapter row 0, the date header "[05.06.2027]", so tapping it starts
        // nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void moreModesAndBackWork() {
        ActEvent a = events();
        assertFalse(shown(a, R.id.hidden));
        // btn_more toggles the hidden panel: one tap shows it, the next hides it again.
        a.findViewById(R.id.btn_more).performClick();
        assertTrue(shown(a, R.id.hidden));
        a.findViewById(R.id.btn_more).performClick();
        assertFalse(shown(a, R.id.hidden));

        a.findViewById(R.id.view_map).performClick();
        assertFalse(shown(a, R.id.holder));
        assertTrue(shown(a, R.id.map));
        assertEquals("file:///android_res/drawable/map.jpg",
                shadowOf((WebView) a.findViewById(R.id.image_map)).getLastLoadedUrl());
        // Within one second of looper time the directions view must have an animation set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(a.findViewById(R.id.directions).getAnimation());
        a.findViewById(R.id.view_list).performClick();
        assertTrue(shown(a, R.id.holder));
        refresh(a);
        // Refresh brings back all eight rows, headers included.
        assertEquals(8, a.mAdapter.getCount());

        backAsksBeforeClosing(a);
    }

    @Test
    public void searchNarrowsTheListAndATapOpensTheEventShown() {
        ActEvent a = events();
        // "konzert" matches two events. Their two headers remain and the 12.06 header goes because
        // none of its events match, leaving 4 rows.
        search(a, "konzert", 4);
        assertEquals(Arrays.asList("[05.06.2027]", "Sommerkonzert", "[19.06.2027]", "Abendkonzert"),
                rows(a.mAdapter));
        // After filtering, list position 2 is adapter row 1, Sommerkonzert, so taps follow the
        // filtered rows.
        assertEquals("event_item/22", tapRow(a, R.id.list, 2).getIntent().getStringExtra("uri"));

        enterHidesTheKeyboard(a);
    }

    @Test
    public void categoryPickerFiltersTheListAndCancelKeepsIt() {
        ActEvent a = events();
        a.findViewById(R.id.btn_category).performClick();
        // The request keeps the request code that answer needs later.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ActCategory picker = (ActCategory) Screens.open(request.intent);
        Screens.loaded(picker);
        assertEquals("Kategorie", InfoTabTest.text(picker, R.id.title));
        String names = Screens.show(picker);
        assertTrue(names, names.contains("Führungen\n") && names.contains("Konzerte\n"));
        FormRows.toggle(picker, 1);
        // Leaving and returning must keep the toggled row checked.
        leaveAndReturn(picker);
        assertTrue(FormRows.checked(picker, 1));
        picker.findViewById(R.id.accept).performClick();
        // The picker returns category keys such as "konzert" under "result", not the shown names.
        assertEquals(Arrays.asList("konzert"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
        answer(a, request, picker);
        Screens.loaded(a);
        assertEquals(Arrays.asList("[05.06.2027]", "Sommerkonzert", "[19.06.2027]", "Abendkonzert"),
                rows(a.mAdapter));
        assertTrue(highlighted(a, R.id.btn_category));
        // While a filter is on, the more button shows the active icon and the cancel image
        // appears.
        assertEquals(R.drawable.ic_menu_active, resOf(((ImageView) a.findViewById(R.id.btn_more)).getDrawable()));
        assertTrue(shown(a, R.id.imageCancel));

        a.findViewById(R.id.btn_category).performClick();
        request = shadowOf(a).getNextStartedActivityForResult();
        picker = (ActCategory) Screens.open(request.intent);
        Screens.loaded(picker);
        // The reopened picker shows the earlier choice, and cancel leaves the filter alone, so 4
        // rows stay.
        assertTrue(FormRows.checked(picker, 1));
        picker.findViewById(R.id.cancel).performClick();
        answer(a, request, picker);
        assertEquals(4, a.mAdapter.getCount());
    }

    @Test
    public void datesFilterTheListAndCancelResetsAllFilters() {
        ActEvent a = events();
        // A start date of 12 June drops the 05.06 group, leaving five rows.
        pickDate(a, R.id.btn_dateform, 12);
        assertEquals(Arrays.asList("[12.06.2027]", "Kräuterworkshop", "[19.06.2027]", "Staudenführung",
                "Abendkonzert"), rows(a.mAdapter));
        assertEquals("ab 12.06.2027", InfoTabTest.text(a, R.id.btn_dateform));
        assertTrue(highlighted(a, R.id.btn_dateform));
        pickDate(a, R.id.btn_dateto, 12);
        // An end date on the same day keeps that day, so both ends are inclusive: only 12.06 and
        // its workshop remain.
        assertEquals(Arrays.asList("[12.06.2027]", "Kräuterworkshop"), rows(a.mAdapter));
        assertEquals("bis 12.06.2027", InfoTabTest.text(a, R.id.btn_dateto));
        assertTrue(shown(a, R.id.imageCancel));

        // The cancel image clears the dates and labels, reloads all eight rows and hides itself.
        a.findViewById(R.id.imageCancel).performClick();
        Screens.loaded(a);
        assertEquals(8, a.mAdapter.getCount());
        assertFalse(shown(a, R.id.imageCancel));
        assertFalse(highlighted(a, R.id.btn_dateform));
        assertEquals("Startdatum", InfoTabTest.text(a, R.id.btn_dateform));
        assertEquals("Enddatum", InfoTabTest.text(a, R.id.btn_dateto));
        assertEquals(R.drawable.ic_menu, resOf(((ImageView) a.findViewById(R.id.btn_more)).getDrawable()));
    }

    @Test
    public void categoryPickerWithoutCategoriesKeepsAcceptHiddenAndTriesAgainOnReturn() {
        ActEvent a = events();
        downloadsHang();
        a.findViewById(R.id.btn_category).performClick();
        ActCategory picker = (ActCategory) Screens.openNext(a);
        // The hung download never calls onPostExecute, so it is called by hand: first with no
        // data, then with a body whose second entry is a number. Both times accept stays hidden.
        picker.new DownloadFile().onPostExecute(null);
        assertFalse(shown(picker, R.id.accept));
        assertFalse(shown(picker, R.id.loading));
        ActCategory.DownloadFile broken = picker.new DownloadFile();
        broken.insertData("{\"head\":{},\"body\":[{\"key\":\"a\",\"name\":\"A\"},1]}");
        broken.onPostExecute(null);
        assertFalse(shown(picker, R.id.accept));

        // leaveAndReturn restores the executor, so the download on return succeeds and accept
        // appears.
        leaveAndReturn(picker);
        assertTrue(shown(picker, R.id.accept));
        assertTrue(Screens.show(picker).contains("Konzerte\n"));
    }

    @Test
    public void leavingWhileTheListLoadsLoadsItOnReturn() {
        // Downloads hang before the tab opens, so the first list load never ends; the load on
        // return brings all eight rows.
        downloadsHang();
        ActEvent a = (ActEvent) tab("event");
        leaveAndReturn(a);
        assertEquals(8, a.mAdapter.getCount());
    }

    @Test
    public void withoutNetworkTheErrorPanelShowsAndRefreshAsksForNetwork() {
        tab("info");
        offline();
        ActEvent a = (ActEvent) tab("event");
        // Offline, the list holder is hidden behind the error panel.
        offlineScreen(a, R.id.holder);

        online();
        // Back online, refresh shows the list with all eight rows.
        refresh(a);
        assertTrue(shown(a, R.id.list));
        assertEquals(8, a.mAdapter.getCount());
    }
}
