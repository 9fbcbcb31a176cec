/*
 * Checks how ActMain starts. The static splash dialog shows after setup and is null after two
 * seconds of looper time. The four tab indicators carry their titles in order, the info tab is
 * current, and opening it yields ActInfo with its news label.
 */
package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

    @Test
    public void startShowsSplashThenFourTabsAndTheInfoScreen() {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        assertTrue(ActMain.mSplashDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The splash is checked on ActMain's static field, so it must be cleared to null, not
        // merely dismissed.
        assertNull(ActMain.mSplashDialog);

        TabHost host = main.getTabHost();
        String[] tags = {"info", "event", "game", "plant"};
        String[] titles = {"Info", "Termine", "Spiele", "Pflanzen"};
        for (int i = 0; i < tags.length; i++) {
            // Each indicator is a custom view whose tabsText child holds the title.
            TextView indicator = (TextView) shadowOf(shadowOf(host).getSpecByTag(tags[i]))
                    .getIndicatorAsView().findViewById(R.id.tabsText);
            assertEquals(titles[i], indicator.getText().toString());
        }
        assertEquals("info", host.getCurrentTabTag());

        Activity info = Screens.openTab(main, "info");
        assertTrue(info instanceof ActInfo);
        assertEquals("Aktuelles", ((TextView) info.findViewById(R.id.news_label)).getText().toString());
    }
}
