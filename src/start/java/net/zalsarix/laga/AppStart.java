/*
 * Runs the whole app once under Robolectric and prints what it sees rather than asserting. After
 * the backend stub starts, ActMain comes up and the splash state is printed before and after two
 * seconds of looper time. Then each tab's activity is opened, awaited until its loading indicator
 * hides, and its visible texts are printed.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the backend stub server, launches ActMain, opens the four tabs' activities as the TabHost would, waits for
 * their downloads and prints what each screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StubServer.start();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        System.out.println("splash showing: " + ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper by two seconds runs the posts queued for that span; the next
        // line shows whether the splash is still up.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        System.out.println("splash showing after 2 s: " + ShadowDialog.getLatestDialog().isShowing());
        for (String tag : new String[] {"info", "event", "game", "plant"}) {
            Activity tab = Screens.openTab(main, tag);
            Screens.loaded(tab);
            System.out.println("=== tab " + tag + ": " + tab.getClass().getSimpleName() + " ===");
            System.out.print(Screens.show(tab));
        }
    }
}
