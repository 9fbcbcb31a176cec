/*
 * Drives the plant tab: the lettered plant list, search, the more panel and four filters, each
 * chosen in a separate picker screen started for a result. pick plays one filter round trip: it
 * reads the request the button queued, opens that picker, toggles rows, accepts or cancels, hands
 * the result back and waits for the plant screen to reload. Filters combine, a cancel keeps the
 * earlier choice, and buttons with an active filter are highlighted. Lists are compared as the
 * labels EventTabTest.rows reports, each letter in brackets ahead of its plants.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlantTabTest extends AppTest {

    /**
     * The full list with no filter; tapped positions run one ahead of these indexes, so position 7
     * opens Lavendel at index 6 and position 10 Rose at index 9.
     */
    static final List<String> ALL = Arrays.asList("[B]", "Bergenie", "Blutbuche", "[F]", "Funkie", "[L]",
            "Lavendel", "[R]", "Rittersporn", "Rose", "[T]", "Tulpe");

    static ActPlant plants() {
        ActPlant a = (ActPlant) tab("plant");
        Screens.loaded(a);
        return a;
    }

    static boolean highlighted(Activity a, int id) {
        // A filter button counts as highlighted only when its background is the selected drawable
        // and its text is white.
        TextView button = (TextView) a.findViewById(id);
        return EventTabTest.resOf(button.getBackground()) == R.drawable.bg_button_plant_selected
                && button.getCurrentTextColor() == Color.WHITE;
    }

    static int moreIcon(Activity a) {
        return EventTabTest.resOf(((ImageView) a.findViewById(R.id.btn_more)).getDrawable());
    }

    static int favouriteButton(Activity a) {
        return EventTabTest.resOf(a.findViewById(R.id.favorite_button).getBackground());
    }

    /** Opens a filter's picker, toggles the rows, accepts (or cancels) and hands the answer back. */
    static Activity pick(ActPlant a, int button, boolean accept, int... rows) {
        a.findViewById(button).performClick();
        // The button starts the picker for a result; the queued request keeps the intent and the
        // request code that answer needs.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = Screens.open(request.intent);
        Screens.loaded(picker);
        for (int row : rows) {
            FormRows.toggle(picker, row);
        }
        picker.findViewById(accept ? R.id.accept : R.id.cancel).performClick();
        answer(a, request, picker);
        Screens.loaded(a);
        // Returned so the caller can read the picker's result intent and its checked rows.
        return picker;
    }

    @Test
    public void plantsAreListedUnderLettersAndOpenWithTheirFavouriteState() {
        ActPlant a = plants();
        assertEquals(ALL, EventTabTest.rows(a.mAdapter));
        // Gray favourite button while no favourite exists, blue once one is stored.
        assertEquals(R.drawable.ic_favorite_gray, favouriteButton(a));
        Activity item = tapRow(a, R.id.list, 7);
        // isfav tells whether the plant's id is among the favourites: 0 before addFavourite, 1
        // after.
        assertEquals("plant_item/13/?isfav=0", item.getIntent().getStringExtra("uri"));
        Screens.loaded(item);
        assertEquals("Lavendel", InfoTabTest.text(item, R.id.title));

        PlacesAndFavouritesTest.addFavourite(7);
        a = plants();
        assertEquals(R.drawable.ic_favorite_blue, favouriteButton(a));
        assertEquals("plant_item/13/?isfav=1", tapRow(a, R.id.list, 7).getIntent().getStringExtra("uri"));
        assertEquals(ActFavorite.class.getName(), InfoTabTest.next(a, R.id.favorite_button).getComponent().getClassName());
    }

    @Test
    public void searchMoreKeyboardAndBack() {
        final ActPlant a = plants();
        ((EditText) a.findViewById(R.id.search)).setText("ros");
        // Search filters after the text changes, so the looper is idled until only two rows
        // remain: the R letter and Rose.
        Screens.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return a.mAdapter.getCount() == 2;
            }
        });
        assertEquals(Arrays.asList("[R]", "Rose"), EventTabTest.rows(a.mAdapter));
        enterHidesTheKeyboard(a);

        // btn_more toggles the more panel open and shut.
        assertFalse(shown(a, R.id.more));
        a.findViewById(R.id.btn_more).performClick();
        assertTrue(shown(a, R.id.more));
        a.findViewById(R.id.btn_more).performClick();
        assertFalse(shown(a, R.id.more));

        refresh(a);
        // Refresh brings back the full list of twelve rows.
        assertEquals(ALL, EventTabTest.rows(a.mAdapter));
        backAsksBeforeClosing(a);
    }

    @Test
    public void alphaKeepsTheChosenLetters() {
        ActPlant a = plants();
        // Picker rows count from A, so rows 1 and 19 are B and T, and only plants under those
        // letters remain.
        Activity picker = pick(a, R.id.btn_alpha, true, 1, 19);
        assertEquals("A–Z", InfoTabTest.text(picker, R.id.title));
        assertEquals(Arrays.asList("B", "T"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
        assertEquals(Arrays.asList("[B]", "Bergenie", "Blutbuche", "[T]", "Tulpe"), EventTabTest.rows(a.mAdapter));
        assertTrue(highlighted(a, R.id.btn_alpha));
        assertFalse(highlighted(a, R.id.btn_terrain));
        // With a filter active the more icon switches to its active drawable.
        assertEquals(R.drawable.ic_menu_active, moreIcon(a));

        // Cancel discards the toggle of row 0: row 1 stays checked and the list keeps its five
        // rows.
        picker = pick(a, R.id.btn_alpha, false, 0);
        assertTrue(FormRows.checked(picker, 1));
        assertEquals(5, a.mAdapter.getCount());
    }

    @Test
    public void florescenceSendsTheChosenMonths() {
        ActPlant a = plants();
        Activity picker = pick(a, R.id.btn_florescence, true, 2);
        // The bloom picker answers with integers; row 2 gives the value 2, which keeps only
        // Bergenie.
        assertEquals(Arrays.asList(2), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("result"));
        assertEquals(Arrays.asList("[B]", "Bergenie"), EventTabTest.rows(a.mAdapter));
        assertTrue(highlighted(a, R.id.btn_florescence));

        picker = pick(a, R.id.btn_florescence, false, 5);
        assertTrue(FormRows.checked(picker, 2));
        assertEquals(2, a.mAdapter.getCount());
    }

    @Test
    public void plantTypeAndTerrainSendTheChosenNamesTogether() {
        ActPlant a = plants();
        Activity picker = pick(a, R.id.btn_planttype, true, 1);
        assertEquals("Pflanzenart", InfoTabTest.text(picker, R.id.title));
        // The type and site pickers answer with names, and the two filters apply together: Staude
        // keeps three plants and Sonne narrows them to Rittersporn.
        assertEquals(Arrays.asList("Staude"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
        assertEquals(Arrays.asList("[B]", "Bergenie", "[F]", "Funkie", "[R]", "Rittersporn"),
                EventTabTest.rows(a.mAdapter));

        picker = pick(a, R.id.btn_terrain, true, 2);
        assertEquals("Standort", InfoTabTest.text(picker, R.id.title));
        assertEquals(Arrays.asList("Sonne"), shadowOf(picker).getResultIntent().getStringArrayListExtra("result"));
        assertEquals(Arrays.asList("[R]", "Rittersporn"), EventTabTest.rows(a.mAdapter));
        assertTrue(highlighted(a, R.id.btn_planttype));
        assertTrue(highlighted(a, R.id.btn_terrain));

        // Cancelling the type picker leaves Staude checked and both filters applied, so two rows
        // remain.
        picker = pick(a, R.id.btn_planttype, false, 0);
        assertTrue(FormRows.checked(picker, 1));
        assertEquals(2, a.mAdapter.getCount());
    }

    @Test
    public void pickerKeepsTogglesOnReturnAndAcceptStaysHiddenWithoutOptions() {
        ActPlant a = plants();
        a.findViewById(R.id.btn_terrain).performClick();
        Activity picker = Screens.openNext(a);
        Screens.loaded(picker);
        FormRows.toggle(picker, 2);
        // A toggle made in the picker must survive leaving and returning.
        leaveAndReturn(picker);
        assertTrue(FormRows.checked(picker, 2));

        downloadsHang();
        a.findViewById(R.id.btn_planttype).performClick();
        ActFormlist failed = (ActFormlist) Screens.openNext(a);
        // With the download stalled, finishing a DownloadFile with null plays a failed load: the
        // picker must then hide both accept and the loading indicator.
        failed.new DownloadFile().onPostExecute(null);
        assertFalse(shown(failed, R.id.accept));
        assertFalse(shown(failed, R.id.loading));
    }

    @Test
    public void leavingWhileTheListLoadsLoadsItOnReturn() {
        downloadsHang();
        // Downloads stall before the tab opens, so its first load can only complete after the
        // screen is left and entered again.
        ActPlant a = (ActPlant) tab("plant");
        leaveAndReturn(a);
        assertEquals(ALL, EventTabTest.rows(a.mAdapter));
    }

    @Test
    public void withoutNetworkTheErrorPanelShowsAndRefreshAsksForNetwork() {
        tab("info");
        offline();
        ActPlant a = (ActPlant) tab("plant");
        offlineScreen(a, R.id.list);

        // Once the network is back, a refresh shows the list again with every plant.
        online();
        refresh(a);
        assertTrue(shown(a, R.id.list));
        assertEquals(ALL, EventTabTest.rows(a.mAdapter));
    }
}
