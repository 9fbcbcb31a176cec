/*
 * Covers the places screen and the favourite plants. Places first shows a park picture in a
 * WebView and switches to a map of markers when view_map is tapped; the tests check both modes
 * against loading, stalled downloads, refresh and no network. addFavourite opens a plant from the
 * plant tab and taps its favouriteAdd link. The favourites tests then follow the stored ids
 * through shared preferences, the favourites list, removal, and a new process reading them back
 * through FavoritePlantProvider.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlacesAndFavouritesTest extends AppTest {

    static GoogleMap map(ActLocation a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static boolean mapShown(ActLocation a) {
        return shown(a, R.id.map);
    }

    @Test
    public void placesShowTheParkMapThenTheirMarkersOnTheMap() {
        ActLocation loc = (ActLocation) tap(tab("info"), R.id.location);
        Screens.loaded(loc);
        // The picture is loaded from the app's drawable resources, not over the network.
        assertEquals("file:///android_res/drawable/map.jpg",
                shadowOf((WebView) loc.findViewById(R.id.image_map)).getLastLoadedUrl());
        assertTrue(shown(loc, R.id.image_holder));
        assertFalse(mapShown(loc));
        // After one and a half seconds the directions view is expected to be animating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(loc.findViewById(R.id.directions).getAnimation());

        // Map mode swaps both panels and the toggle: map shown, picture hidden, view_map replaced
        // by view_list.
        loc.findViewById(R.id.view_map).performClick();
        assertTrue(mapShown(loc));
        assertFalse(shown(loc, R.id.image_holder));
        assertTrue(shown(loc, R.id.view_list));
        assertFalse(shown(loc, R.id.view_map));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(loc).getMapType());
        // Four place markers in load order; index 1 is expected to be the Seebühne.
        assertEquals(4, map(loc).getMarkers().size());
        assertEquals("Seebühne", map(loc).getMarkers().get(1).getTitle());
        assertEquals(53.3130, map(loc).getMarkers().get(1).getPosition().latitude, 1e-9);

        refresh(loc);
        // A refresh reloads the places but must not add markers, so the count stays at four.
        assertEquals(4, map(loc).getMarkers().size());

        loc.findViewById(R.id.view_list).performClick();
        assertTrue(shown(loc, R.id.image_holder));
        assertFalse(mapShown(loc));
    }

    @Test
    public void placesLeftWhileLoadingLoadOnReturn() {
        Activity info = tab("info");
        downloadsHang();
        ActLocation loc = (ActLocation) tap(info, R.id.location);
        // The stalled load is left, and the return must load the places so the map later gets all
        // four markers.
        leaveAndReturn(loc);
        loc.findViewById(R.id.view_map).performClick();
        assertEquals(4, map(loc).getMarkers().size());
    }

    @Test
    public void placesWithoutNetworkShowTheErrorPanelInMapMode() {
        Activity info = tab("info");
        offline();
        ActLocation loc = (ActLocation) tap(info, R.id.location);
        assertTrue(shown(loc, R.id.image_holder));
        loc.findViewById(R.id.view_map).performClick();
        // Offline the picture mode still shows, but map mode puts the error panel where the map
        // would be.
        assertTrue(shown(loc, R.id.error));
        assertFalse(mapShown(loc));
        loc.findViewById(R.id.refresh).performClick();
        // Refresh while offline opens a dialog titled with the no-network message.
        assertEquals(loc.getString(R.string.error_nonet_title), shadowOf(dialog()).getTitle().toString());
    }

    /** Opens a plant of the plants tab (row pos, headers included) and adds it by its link. */
    static void addFavourite(int pos) {
        // pos counts rows as tapRow does; 7 opens Lavendel and 10 opens Rose.
        Activity item = tapRow(tab("plant"), R.id.list, pos);
        Screens.loaded(item);
        InfoTabTest.follow(item, InfoTabTest.link(item, "favouriteAdd"));
        Screens.loaded(item);
        // The page reloads after the add, so the add link must be gone and the delete link
        // present.
        assertNull(InfoTabTest.link(item, "favouriteAdd"));
        assertNotNull(InfoTabTest.link(item, "favouriteDel"));
    }

    @Test
    public void favouritesAreAddedListedOpenedAndRemoved() {
        ActFavorite empty = (ActFavorite) tap(tab("info"), R.id.favourite);
        assertTrue(Screens.show(empty).contains(empty.getString(R.string.empty_favorite_list)));

        addFavourite(7);   // Lavendel
        addFavourite(10);  // Rose
        // Ids are kept as a JSON array of strings in the order they were added: Lavendel is id 13,
        // Rose id 11.
        assertEquals("[\"13\",\"11\"]", empty.getSharedPreferences(App.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("favorite", null));
        leaveAndReturn(empty);
        String back = Screens.show(empty);
        // The favourites screen opened before the adds must show them after leaving and returning,
        // and drop the empty-list text.
        assertTrue(back, back.contains("| Lavendel") && !back.contains(empty.getString(R.string.empty_favorite_list)));

        Intent open = InfoTabTest.next(tab("info"), R.id.favourite);
        // A fresh favourites screen is built from the very intent the info tab started.
        ActivityController<ActFavorite> favs = Robolectric.buildActivity(ActFavorite.class, open).setup();
        Screens.loaded(favs.get());
        String screen = Screens.show(favs.get());
        assertTrue(screen, screen.contains("| Strauch\n| Lavendel\n| Duft für Bienen."));
        assertTrue(screen.contains("| Rose"));

        // Row 1 is Lavendel, and a favourite opens its page with isfav=1.
        Activity item = tapRow(favs.get(), R.id.list_favorite_plants, 1);
        assertEquals("plant_item/13/?isfav=1", item.getIntent().getStringExtra("uri"));
        Screens.loaded(item);
        InfoTabTest.follow(item, InfoTabTest.link(item, "favouriteDel"));
        Screens.loaded(item);
        assertNotNull(InfoTabTest.link(item, "favouriteAdd"));

        // Pausing and resuming reloads the list, which then holds only Rose besides its two extra
        // rows.
        favs.pause().resume();
        ListView list = (ListView) favs.get().findViewById(R.id.list_favorite_plants);
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertFalse(Screens.show(favs.get()).contains("Lavendel"));
    }

    @Test
    public void storedFavouritesAreReadBackOnANewStart() {
        addFavourite(7);
        // After newProcess and reopening the info tab, the provider must hold only id 13, read
        // back from what addFavourite stored.
        newProcess();
        tab("info");
        assertTrue(FavoritePlantProvider.getInstance().containsId("13"));
        assertEquals(1, FavoritePlantProvider.getInstance().getFavoriteSize());
    }
}
