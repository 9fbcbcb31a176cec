/*
 * Base class for the tab tests. Before each test it starts the stub server and resets the app's
 * statics. Its helpers build screens the way a user reaches them, tap views and list rows and open
 * what they start, and hand picker results back. They also switch the network on or off and stall
 * downloads. Others check the behaviour that back, the keyboard, refresh and the offline panel
 * share. A test typically calls tab, then tap or tapRow, then Screens.loaded before it reads
 * anything.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Starts the stub server and the program as it starts: ActMain, then a tab. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Captured when the class initialises, before any test runs, so each setup can restore the
     * first value even after a test changed ActGuide.AUDIO_URL.
     */
    private static final String GUIDE_URL = ActGuide.AUDIO_URL;

    /** A new process: the stub server runs, the app's statics start afresh. */
    @Before
    public void startServer() {
        StubServer.start();
        // Statics outlive a test within one JVM, so the provider and the event date fields are
        // reset here. Otherwise favourites or a date filter from one test would carry into the
        // next.
        newProcess();
        ActGuide.AUDIO_URL = GUIDE_URL;
        // The date fields go back to these query prefixes with nothing after the equals sign, and
        // the display dates go back to null.
        ActEvent.dateStart = "&start=";
        ActEvent.dateEnd = "&stop=";
        ActEvent.niceDateStart = null;
        ActEvent.niceDateEnd = null;
    }

    /** Drops the favourites that the provider holds, as a new start of the app does. */
    static void newProcess() {
        // Both fields are private statics, so they are cleared by reflection to give the state a
        // fresh process starts with.
        ReflectionHelpers.setStaticField(FavoritePlantProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(FavoritePlantProvider.class, "context", null);
    }

    /** The info tab starts first, as on a device; then the tab asked for. */
    static Activity tab(String tag) {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        Activity info = Screens.openTab(main, "info");
        // Asking for "info" returns the screen already opened instead of building a second one.
        return tag.equals("info") ? info : Screens.openTab(main, tag);
    }

    /** Taps a view and starts the activity that the tap asked for. */
    static Activity tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return Screens.openNext(a);
    }

    /** Taps row pos (header included) of a list and starts the activity it asked for. */
    static Activity tapRow(Activity a, int listId, int pos) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // With a null view, pos serves as both position and id. Because the header counts, the
        // first data row is position 1.
        list.performItemClick(null, pos, pos);
        return Screens.openNext(a);
    }

    /** Hands a picker's answer back to the screen that asked for it. */
    static void answer(Activity from, ShadowActivity.IntentForResult request, Activity picker) {
        // The picker's result code and result intent go to the asking screen under the request
        // code it used, as on finishing.
        shadowOf(from).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static void offline() {
        // A null active network makes Helper.isOnline return false.
        network(null);
    }

    static void online() {
        // The CONNECTED state and isConnected true make Helper.isOnline return true.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This sets the application's ConnectivityManager, so the state holds for every screen
        // until it is switched again.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Downloads started from now on hang, as on a slow network, until the user leaves the screen. */
    static void downloadsHang() {
        // The executor drops each task unrun, so AsyncTasks started afterwards never reach
        // onPostExecute and their loading indicators stay.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable download) {
            }
        });
    }

    /** The user leaves the screen (another app, the screen off) and comes back to it; it loads. */
    static void leaveAndReturn(Activity a) {
        // The default executor comes back before onResume, so a download started on resume really
        // runs and loaded can wait for it.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Instrumentation host = ActivityThread.currentActivityThread().getInstrumentation();
        host.callActivityOnPause(a);
        host.callActivityOnResume(a);
        Screens.loaded(a);
    }

    /** Back asks whether to close: no stays, yes closes. */
    static void backAsksBeforeClosing(Activity a) {
        a.onBackPressed();
        // dialog() returns the latest alert, the one back just opened. Idling lets the click's
        // handling finish before isFinishing is read.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** Enter in the search field hides the keyboard. */
    static void enterHidesTheKeyboard(Activity a) {
        View field = a.findViewById(R.id.search);
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        // The field must consume Enter, so dispatchKeyEvent returns true, and close the keyboard
        // that showSoftInput opened.
        assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** Refresh with network: the loading indicator shows until the list has come back. */
    static void refresh(Activity a) {
        a.findViewById(R.id.refresh).performClick();
        // The indicator is checked before any idle, so refresh must show it synchronously on the
        // click.
        assertTrue(shown(a, R.id.loading));
        Screens.loaded(a);
    }

    /** Without network: the error panel instead of the content, and refresh asks for network. */
    static void offlineScreen(Activity a, int content) {
        assertTrue(shown(a, R.id.error));
        assertFalse(shown(a, content));
        a.findViewById(R.id.refresh).performClick();
        // Offline, the refresh click opens an alert with error_nonet_msg instead of loading.
        assertEquals(a.getString(R.string.error_nonet_msg), shadowOf(dialog()).getMessage().toString());
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}
