/*
 * Shows one plant item: a title, a swipeable picture pager with prev and next arrows, and an HTML
 * body in a WebView. The item path comes from the "uri" extra and is appended to PLANT_URL.
 * DownloadFile fills the static hmData and hmPic, and refreshView draws from them. MyWebViewClient
 * routes links in the HTML: nap links carry JSON actions (back, map, location, adding or removing
 * a favourite), mailto links open a mail app and all other links open an outside viewer. onCreate
 * clears hmData so that the first onResume downloads, while later resumes only redraw.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;
import net.zalsarix.util.NAP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActItem extends Activity implements View.OnClickListener {

    public final String LOG_TAG = "ActItem";

    // Network URL´s
    public final String PLANT_URL = "http://app-backend.example/api2/";
    public final String SINGLE_PLANT_URL = PLANT_URL + "plant_item/";

    protected ViewPager mPager;
    protected AdpImagesPager mAdapter;
    protected ScrollView svScroll;
    protected WebView wvWeb;

    protected ImageView ivPrev;
    protected ImageView ivNext;

    protected TextView tvHeadMsg;

    protected String sUri;

    /**
     * Static, so the item data outlives this instance; onCreate resets it to null so that every
     * new ActItem downloads its own item.
     */
    public static HashMap<String, String> hmData = null;
    /**
     * One map per picture with the keys thumb, uri and desc; the arrows, the gallery tap and the
     * map action all depend on its size.
     */
    public static ArrayList<HashMap<String, String>> hmPic = null;

    private Bundle save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	save = savedInstanceState;

	setContentView(R.layout.item);

	// Each item screen starts with no pending favourite change; the favouriteAdd and favouriteDel
	// actions below set DOWNLOAD or REMOVE.
	ActFavorite.currentState = ActFavorite.State.NOTHING;

	Intent i = getIntent();

	// Path below PLANT_URL, such as plant_item/<id>/?isfav=1, as built by ActInfo and by the
	// favourite actions below.
	sUri = i.getExtras().getString("uri");
	final String favUrl = PLANT_URL + sUri;
	Log.d(LOG_TAG, "URL fav : " + favUrl);

	hmData = null;
	hmPic = new ArrayList<HashMap<String, String>>();

	svScroll = (ScrollView) findViewById(R.id.scrollview);

	wvWeb = (WebView) findViewById(R.id.webview);
	wvWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	wvWeb.setWebViewClient(new MyWebViewClient());

	ivNext = (ImageView) findViewById(R.id.next);
	ivPrev = (ImageView) findViewById(R.id.prev);

	mPager = (ViewPager) findViewById(R.id.viewpager);
	mPager.setOnPageChangeListener(new MyPageChangeListener());
	mAdapter = new AdpImagesPager(this, hmPic);
	mPager.setAdapter(mAdapter);

    }

    @Override
    public void onBackPressed() {
	super.onBackPressed();
    }

    @Override
    public void onResume() {

	super.onResume();

	// hmData is null only after onCreate, so a fresh screen downloads, while coming back from
	// ActGallery or ActItemMap redraws from the maps already loaded.
	if (hmData == null) {

	    hmData = new HashMap<String, String>();
	    hmPic = new ArrayList<HashMap<String, String>>();

	    enableLoading();
	    startDownload();

	} else {

	    refreshView();

	}

    }

    @Override
    public void onClick(View v) {

	// Refresh Button
	if (v.getId() == R.id.refresh) {

	    // Refresh swaps in empty maps before downloading again from the same sUri.
	    hmData = new HashMap<String, String>();
	    hmPic = new ArrayList<HashMap<String, String>>();

	    enableLoading();
	    startDownload();

	} else if (v.getId() == R.id.image) {

	    // The gallery opens only when there are pictures, and starts at the page the pager is
	    // showing.
	    if (hmPic.size() > 0) {

		Intent i = new Intent(this, ActGallery.class);
		i.putExtra("position", mPager.getCurrentItem());
		startActivity(i);
	    }

	}

    }

    public void enableLoading() {
	findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    public void disableLoading() {
	findViewById(R.id.loading).setVisibility(View.INVISIBLE);
    }

    private void startDownload() {
	// Offline, nothing is fetched and only the spinner is hidden; hmData stays the empty map set
	// by the caller.
	if (!Helper.isOnline(this)) {
	    disableLoading();
	} else {
	    DownloadFile mDownloadFile = new DownloadFile();
	    mDownloadFile.execute(PLANT_URL + sUri);
	}
    }

    protected void refreshView() {

	Typeface fontTitle = Typeface.createFromAsset(getAssets(),
		"OpenSans-CondBold.ttf");
	TextView tvTitle = (TextView) findViewById(R.id.title);
	tvTitle.setText(hmData.get("title"));
	tvTitle.setTypeface(fontTitle);

	if (hmPic.size() == 0) {

	    mPager.setVisibility(View.GONE);

	} else {

	    // A new adapter is built on every redraw so the pager uses the current hmPic list; the
	    // arrows are then set for the first page.
	    mAdapter = new AdpImagesPager(this, hmPic);
	    mPager.setAdapter(mAdapter);

	    mPager.setVisibility(View.VISIBLE);

	    if (hmPic.size() < 2) {
		ivNext.setVisibility(View.INVISIBLE);
		ivPrev.setVisibility(View.INVISIBLE);
	    } else {
		ivNext.setVisibility(View.VISIBLE);
		ivPrev.setVisibility(View.INVISIBLE);
	    }

	}

	// Because the base URL starts with blarg, relative links in the HTML resolve to that scheme
	// and reach the blarg branch of MyWebViewClient.
	wvWeb.loadDataWithBaseURL("blarg://ignored", hmData.get("content"),
		"text/html", "utf-8", "");
	wvWeb.setBackgroundColor(Color.TRANSPARENT);

	// TODO: not always visible
	svScroll.setVisibility(View.VISIBLE);

	disableLoading();

    }

    // Download File
    class DownloadFile extends DownloadFileAsync {

	protected boolean isError = false;

	public DownloadFile() {
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	}

	@Override
	protected void insertData(String fileContent) {

	    try {

		// Both maps are replaced before parsing, so a failure leaves hmData holding only the keys
		// read so far and hmPic empty or partly filled.
		hmData = new HashMap<String, String>();
		hmPic = new ArrayList<HashMap<String, String>>();

		JSONObject json = new JSONObject(fileContent);
		JSONObject head = json.getJSONObject("head");
		JSONObject body = json.getJSONObject("body");

		if (head == null) {
		    isError = true;
		} else if (body == null) {
		    isError = true;
		} else {

		    // id, title and content are required, and a missing one throws into the catch; lat and
		    // lng are optional and used only by the map action.
		    hmData.put("id", body.getString("id"));
		    hmData.put("title", body.getString("title"));
		    hmData.put("content", body.getString("content"));

		    if (body.has("lat")) {
			hmData.put("lat", body.getString("lat"));
		    }
		    if (body.has("lng")) {
			hmData.put("lng", body.getString("lng"));
		    }

		    // Images
		    JSONArray pic = body.getJSONArray("img");

		    if (pic.length() > 0) {

			for (int i = 0; i < pic.length(); i++) {
			    JSONObject jsonItem = pic.getJSONObject(i);

			    HashMap<String, String> map = new HashMap<String, String>();

			    map.put("thumb", jsonItem.getString("thumb"));
			    map.put("uri", jsonItem.getString("uri"));
			    map.put("desc", jsonItem.getString("desc"));

			    hmPic.add(map);

			}

		    }

		    // The adapter gets the new list here, and refreshView also builds a fresh adapter from
		    // it.
		    mAdapter.setData(hmPic);

		}

	    } catch (Exception e) {
		isError = true;
		Log.e("A", e.getLocalizedMessage());
	    }

	}

	// After insert data
	@Override
	protected void onPostExecute(String unused) {
	    // Redraws whether or not parsing succeeded, and refreshView also hides the spinner.
	    refreshView();
	}

    }

    // Webview Reaction to css links, external link, ...
    private class MyWebViewClient extends WebViewClient {

	/**
	 * Fetched when the client is built in onCreate, so FavoritePlantProvider must already be
	 * initialised by then.
	 */
	final FavoritePlantProvider fpp = FavoritePlantProvider.getInstance();

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {


	    Log.v(LOG_TAG, "URL " + url);

	    // NAP action protocol
	    if (url.startsWith("nap")) {

		// NAP.decode turns the link into a JSONArray of action objects. They run in order, and the
		// first one that navigates returns from the method.
		JSONArray control = NAP.decode(url);

		if (control.length() > 0) {

		    for (int i = 0; i < control.length(); i++) {
			try {
			    JSONObject action = control.getJSONObject(i);

			    Log.d(LOG_TAG, "Action JSONObject: " + action.toString());

			    /*
			     * ACTIONS FOR THE NAP JSON AND WHAT SHOULD THEY DO
			     */
			    // Finish the activity
			    if (action.getString("action").equals("back")) {
				ActItem.this.finish();
				// true tells the WebView that the link is handled and must not be loaded.
				return true;
			    }
			    // Go to the map with the current plant item selected
			    else if (action.getString("action").equals("map")) {
				Intent intent = new Intent(ActItem.this,
					ActItemMap.class);
				intent.putExtra(
					"uri",
					sUri);
				// The map screen gets the item's uri, title and coordinates plus the first
				// picture's thumbnail, or an empty string when there are no pictures; lat and lng
				// are null if the item had none.
				intent.putExtra(
					"title",
					hmData.get("title"));
				intent.putExtra(
					"subtitle",
					"");
				intent.putExtra(
					"lat",
					hmData.get("lat"));
				intent.putExtra(
					"lng",
					hmData.get("lng"));
				if (hmPic.size() > 0) {
				    intent.putExtra(
					    "img",
					    hmPic.get(0).get("thumb"));
				} else {
				    intent.putExtra("img", "");
				}
				startActivity(intent);
				return true;
			    }
			    // Go to the map with no plant selected
			    else if (action.getString("action").equals("location")) {
				Intent intent = new Intent(ActItem.this,
					ActLocation.class);
				startActivity(intent);
				return true;
			    }
			    // Add to the user favorite plant
			    else if (action.getString("action")
				    .equals("favouriteAdd")) {

				// Get the id of the object
				String id = action.getJSONObject("param")
					.getString("id");
				Log.d(LOG_TAG, "ID action param: " + id);

				// The favourite is saved locally first. The item is then downloaded again with
				// isfav=1, while the current HTML is reloaded straight away.
				fpp.addFavoritePlant(id);

				String urlToReload = "plant_item/" + id
					+ "/?isfav=1";

				Log.e("my_tag", PLANT_URL + urlToReload);

				enableLoading();
				DownloadFile downplant = new DownloadFile();
				downplant.execute(PLANT_URL + urlToReload);
				wvWeb.loadDataWithBaseURL("blarg://ignored",
					hmData.get("content"), "text/html",
					"utf-8", "");

				// This variable tells us what to do with state
				ActFavorite.currentState = ActFavorite.State.DOWNLOAD;

				// Returning false lets the WebView carry on with the nap link itself.
				return false;
			    }
			    // Delete to the user favorite plant
			    else if (action.get("action").equals(
				    "favouriteDel")) {
				// Get the id of the object
				String id = action.getJSONObject("param")
					.getString("id");

				// Same steps as favouriteAdd in reverse: removes the id, downloads again with
				// isfav=0 and sets the state to REMOVE.
				fpp.removeFavoritePlant(id);

				String urlToReload = "plant_item/" + id
					+ "/?isfav=0";
				enableLoading();
				DownloadFile downplant = new DownloadFile();
				downplant.execute(PLANT_URL + urlToReload);
				wvWeb.loadDataWithBaseURL("blarg://ignored",
					hmData.get("content"), "text/html",
					"utf-8", "");

				ActFavorite.currentState = ActFavorite.State.REMOVE;

				return false;
			    }
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		    }

		}

		// EXTERNAL URL
	    } else if (url.startsWith("blarg")) {

		// Opens the characters from index 19 up to four before the end with ACTION_VIEW; returning
		// true keeps the WebView from loading the link.
		final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring(19, url.length() - 4)));
		ActItem.this.startActivity(myIntent);

		return true;

		// EMAIL URL
	    } else if (url.startsWith("mailto:")) {

		Log.v(LOG_TAG, "mail " + url.substring(7));

		// MailTo.parse splits the link, and only its recipient is used, placed in EXTRA_EMAIL of a
		// SEND intent typed message/rfc822 so that mail apps answer it.
		MailTo mt = MailTo.parse(url);

		Intent i = new Intent(Intent.ACTION_SEND);

		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });

		ActItem.this.startActivity(i);

		return true;

	    } else {

		// Any other scheme, plain web links included, is opened outside the app.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ActItem.this.startActivity(intent);

		return true;
	    }

	    return false;
	}

    }

    // Pager
    private class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	@Override
	public void onPageSelected(int position) {

	    // Example with three pictures: page 0 shows only next, page 2 shows only prev and page 1
	    // shows both; with a single picture both arrows stay hidden.
	    if (hmPic.size() < 2) {

		ivNext.setVisibility(View.INVISIBLE);
		ivPrev.setVisibility(View.INVISIBLE);

	    } else {

		if (position == 0) {

		    ivNext.setVisibility(View.VISIBLE);
		    ivPrev.setVisibility(View.INVISIBLE);

		} else if (hmPic.size() - 1 == position) {

		    ivNext.setVisibility(View.INVISIBLE);
		    ivPrev.setVisibility(View.VISIBLE);

		} else {

		    ivNext.setVisibility(View.VISIBLE);
		    ivPrev.setVisibility(View.VISIBLE);

		}

	    }

	}

    }

}
