/*
 * Drives activities by hand. openTab and openNext take the intent held by a tab spec or by the
 * last start call, and open builds that activity through its start-up callbacks. idleUntil and
 * loaded pump the main looper so background work can post its results. show walks the visible view
 * tree into text. Callers open a screen, call loaded, then read it.
 */
package net.zalsarix.laga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * The part of the host that Robolectric leaves undone: it starts the activity a tab or a screen
 * asks for, waits for the downloads, and tells what a screen shows.
 */
public final class Screens {

    /** Starts the activity of the tab with this tag, as the TabHost does on a device. */
    public static Activity openTab(ActMain main, String tag) {
        // The tab spec's content intent names the activity class that open builds.
        return open(shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    /** Starts the activity that this one asked for last. */
    public static Activity openNext(Activity from) {
        // The recorded start is taken off Robolectric's list, so each start is opened at most
        // once.
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent intent) {
        try {
            // Only explicit intents work, since the class comes from the intent's component; a
            // class that is not an Activity fails in asSubclass with ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: background downloads post back to it. */
    public static void idleUntil(Callable<Boolean> condition) {
        // The deadline is 20 s of wall-clock time and is checked only after the condition, so the
        // condition always gets at least one try.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                // Each pass runs what has been posted to the main looper, tests the condition,
                // then sleeps 10 ms so other threads can progress.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged, and an AssertionError is never caught
            // here; checked exceptions, such as an interrupted sleep, are wrapped.
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }

    /** Waits until the screen's loading indicator is gone. */
    public static void loaded(final Activity a) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                View loading = a.findViewById(R.id.loading);
                // A screen without a loading view counts as loaded at once.
                return loading == null || loading.getVisibility() != View.VISIBLE;
            }
        });
    }

    /** The texts a screen shows, one line each, list rows included. */
    public static String show(Activity a) {
        StringBuilder sb = new StringBuilder();
        show(a.getWindow().getDecorView(), sb, "");
        return sb.toString();
    }

    private static void show(View v, StringBuilder sb, String indent) {
        // The visibility check comes before any child is visited, so a hidden subtree is skipped
        // whole.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Adapter rows are built fresh through getView, with no recycled view, and
                // indented by "| ". The adapter view's own children are then not walked.
                show(list.getAdapter().getView(i, null, (ViewGroup) v), sb, indent + "| ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                show(((ViewGroup) v).getChildAt(i), sb, indent);
            }
        }
    }
}
