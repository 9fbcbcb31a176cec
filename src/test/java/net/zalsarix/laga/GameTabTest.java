package net.zalsarix.laga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

public class GameTabTest extends AppTest {

    static String nap(String json) {
        // Encodes the JSON with NO_WRAP after the nap prefix, so no line break ends up in the URL.
        return "nap://app/" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    static Activity quiz() {
        return tap(tab("game"), R.id.quiz);
    }

    @Test
    public void gameEntriesOpenTheirPages() {
        Activity games = tab("game");
        assertEquals("Quiz", InfoTabTest.text(games, R.id.quiz_label));
        Activity quiz = tap(games, R.id.quiz);
        assertEquals("http://app-backend.example/game/quiz",
                shadowOf((WebView) quiz.findViewById(R.id.webview)).getLastLoadedUrl());
        Activity memory = tap(games, R.id.memory);
        assertEquals("http://app-backend.example/game/memory",
                shadowOf((WebView) memory.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void webPageShowsLoadingThenTheTitle() {
        Activity web = quiz();
        WebView view = (WebView) web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The client callbacks are called by hand. Started must show the indicator; finished must
        // hide it and copy the page title.
        client.onPageStarted(view, view.getUrl(), null);
        assertTrue(shown(web, R.id.loading));
        client.onPageFinished(view, view.getUrl());
        assertFalse(shown(web, R.id.loading));
        assertEquals(view.getTitle(), InfoTabTest.text(web, R.id.title));
    }

    @Test
    public void napBackClosesAndOtherLinksLoadInTheSameView() {
        Activity web = quiz();
        WebView view = (WebView) web.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();

        String next = "http://app-backend.example/game/quiz/2";
        // An ordinary link is taken over, with a true return, and loaded into the same view.
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());

        // A link that cannot be acted on is loaded into the view unchanged and the screen stays
        // open. That covers an action other than back, text that is not JSON, and a payload that
        // is not Base64.
        String noBack = nap("[{\"action\":\"map\",\"param\":{\"id\":\"1\"}}]");
        client.shouldOverrideUrlLoading(view, noBack);
        assertEquals(noBack, shadowOf(view).getLastLoadedUrl());

        String notJson = nap("no actions");
        client.shouldOverrideUrlLoading(view, notJson);
        assertEquals(notJson, shadowOf(view).getLastLoadedUrl());
        String notBase64 = "nap://app/not*base64";
        client.shouldOverrideUrlLoading(view, notBase64);
        assertEquals(notBase64, shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(view, nap("[{\"action\":\"back\"}]")));
        // Only the back action finishes the activity.
        assertTrue(web.isFinishing());
    }
}
