/*
 * Shows a page from the API base address in a WebView with JavaScript enabled and keeps every link
 * inside that same WebView. MyWebViewClient watches navigation: links starting with "nap" are
 * decoded by NAP into action objects, and a "back" action closes the screen. Page start and finish
 * toggle the progress bar, and the finished page's title fills the title bar.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zalsarix.util.NAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActWeb extends Activity {
    
    protected WebView mWebView;
    
    protected String sUri;
    protected ProgressBar pbLoading;
    
    protected TextView titleView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        
        // The launching intent must carry extras with a "uri" entry; without an extras bundle this
        // line throws. The value is a path appended to the R.string.api base below.
        this.sUri = getIntent().getExtras().getString("uri");
        
        this.titleView = (TextView) findViewById(R.id.title);
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
        
        this.titleView.setTypeface(fontTitle);
        
        this.pbLoading = (ProgressBar) findViewById(R.id.loading);
        
        this.mWebView = (WebView) findViewById(R.id.webview);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.mWebView.setWebViewClient(new MyWebViewClient());
        this.mWebView.loadUrl(getString(R.string.api) + sUri);
        
        // A transparent WebView background lets the layout behind it show through.
        this.mWebView.setBackgroundColor(Color.TRANSPARENT);
    }
    
    public void enableLoading() {
        this.pbLoading.setVisibility(View.VISIBLE);
    }
    
    public void disableLoading() {
        this.pbLoading.setVisibility(View.INVISIBLE);
    }
    
    private class MyWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("nap")) {
                JSONArray control = NAP.decode(url);
                if (control.length() > 0) {
                    for(int i = 0; i < control.length(); i++) {
                        // A malformed entry is logged and skipped, and the loop goes on to the
                        // next one.
                        try {
                            JSONObject tmp = control.getJSONObject(i);
                            if (tmp.getString("action").equals("back")) {
                                ActWeb.this.finish();
                                return true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
            view.loadUrl(url);
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ActWeb.this.enableLoading();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // The title bar shows the HTML title of the page that just finished loading.
            ActWeb.this.titleView.setText(view.getTitle());
            ActWeb.this.disableLoading();
        }
        
    }
}
