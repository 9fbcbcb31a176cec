/*
 * Loads a list of guide entries as JSON from AUDIO_URL and shows them either as a list or as pins
 * on a Google map. sStatus ("empty", "load", "ok", "error") drives the flow: onResume starts a
 * download while it is "empty", DownloadFile parses the reply into data and sets "ok" or "error",
 * and refreshView or changeViewMode then choose between the list, the map and the error panel from
 * sStatus and sViewMode. Tapping a row opens ActGuideItem with that entry's id, uri and audio, and
 * onPause cancels a running download.
 */
package net.zalsarix.laga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class ActGuide<br>
 * description: write for sub menu guide
 */
public class ActGuide extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String LOG_TAG = "ActGuide";
	// variable: data
	public static String AUDIO_URL = "http://mobile-guide.example/api2/";
	/**
	 * Rows shared by the list, the map and onItemClick. Each parse replaces it with a new list,
	 * which reaches the adapter through setData.
	 */
	protected ArrayList<HashMap<String, String>> data;

	// variable: adapter classes
	protected AdpListGuide mAdapter;

	// variable: activity components
	protected ProgressBar pbLoading;
	protected LinearLayout llError;
	protected ImageButton ibRefresh;
	protected ImageButton ibModeList;
	protected ImageButton ibModeMap;
	protected ListView lvList;
	protected GoogleMap mMap;

	// variable: save the current status of the view
	protected String sStatus;
	/**
	 * Either "list" or "map"; changed only by the two mode buttons.
	 */
	protected String sViewMode;
	private SupportMapFragment mapFragment;
	/**
	 * Starting map bounds. fillMap only widens them with Math.min/max and they are not reset
	 * between fills, so the camera always takes in this starting box plus every pin placed so far.
	 */
	double minLat = 53.30;
	double maxLat = 53.32;
	double minLng = 13.85;
	double maxLng = 13.87;

	// variable: download task
	protected DownloadFile mDownloadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Log.d(LOG_TAG, "onCreate");
		
		// bundle: get some extras from intent
		String audioUrl = getIntent().getExtras().getString("AUDIO");
		// AUDIO_URL is static, so the suffix stays on the shared field. It is set back to the base
		// in onBackPressed, and a new screen (a rotation, or one left otherwise) builds it from the
		// base again. For example, the extra "audio" gives ".../api2/audio".
		AUDIO_URL = "http://mobile-guide.example/api2/" + audioUrl;
		Log.d(LOG_TAG, "Full audio url: " + AUDIO_URL);

		// Starting as "empty" makes the onResume that follows start the first download.
		sStatus = "empty";
		sViewMode = "list";

		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");

		TextView tvTitle = (TextView) findViewById(R.id.title);
		// Any extra value other than "audio" gets the site-audio title.
		if (audioUrl.equals("audio")) {
			tvTitle.setText(R.string.info_guide);
		} else {
			tvTitle.setText(R.string.info_manage_site_audio);
		}
		tvTitle.setTypeface(fontTitle);

		data = new ArrayList<HashMap<String, String>>();

		LinearLayout llListHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.list_header, null, false);
		LinearLayout llListFooter = (LinearLayout) getLayoutInflater().inflate(R.layout.list_footer, null, false);

		lvList = (ListView) findViewById(R.id.list);
		mAdapter = new AdpListGuide(this, data, R.layout.guide_row);
		// Header and footer are not selectable. The header shifts every row position by one, which
		// onItemClick undoes. Both are added before setAdapter, as older ListView versions
		// require.
		lvList.addHeaderView(llListHeader, null, false);
		lvList.addFooterView(llListFooter, null, false);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);

		pbLoading = (ProgressBar) findViewById(R.id.loading);
		llError = (LinearLayout) findViewById(R.id.error);

		ibRefresh = (ImageButton) findViewById(R.id.refresh);
		ibModeList = (ImageButton) findViewById(R.id.view_list);
		ibModeMap = (ImageButton) findViewById(R.id.view_map);

		// Attach listeners to UI buttons
		ibRefresh.setOnClickListener(this);
		ibModeList.setOnClickListener(this);
		ibModeMap.setOnClickListener(this);
		// This assigns mapFragment, which refreshView and changeViewMode dereference, so it has to
		// run before the first onResume.
		checkAndCreateMap();
	}

	@Override
	public void onBackPressed() {
		AUDIO_URL = "http://mobile-guide.example/api2/";
		
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v(LOG_TAG, "onResume status " + sStatus);

		// Only an empty state triggers a load, so returning from an entry keeps loaded data, and
		// an "error" state stays until the refresh button is used.
		if (sStatus.equals("empty")) {
			if (!Helper.isOnline(this)) {
				sStatus = "error";
				// Showing the refresh button here lets the user retry once online.
				disableLoading();
			} else {
				// start json download
				sStatus = "load";
				enableLoading();
				startDownload();
			}
		}
		refreshView();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(LOG_TAG, "onPause");
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		// A download cancelled before its end starts again on resume.
		if (sStatus.equals("load")) {
			sStatus = "empty";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The header occupies position 0, so list position 1 maps to data index 0.
		HashMap<String, String> item = data.get(pos - 1);

		Intent i = new Intent(this, ActGuideItem.class);
		i.putExtra("id", item.get("id"));
		i.putExtra("uri", item.get("uri"));
		i.putExtra("audio", item.get("audio"));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// When offline the dialog is shown and sStatus is left as it was. When online a new
		// download starts even if data is already loaded.
		if (v.getId() == R.id.refresh) {
			if (!Helper.isOnline(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.error_nonet_title).setMessage(R.string.error_nonet_msg).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// start json download
				sStatus = "load";
				enableLoading();
				startDownload();
			}
		} else if (v.getId() == R.id.view_map) {
			sViewMode = "map";
			changeViewMode();
		} else if (v.getId() == R.id.view_list) {
			sViewMode = "list";
			changeViewMode();
		}
	}

	/**
	 * Unlike refreshView, this also swaps the mode buttons, hiding the one for the current mode,
	 * and leaves the adapter alone. In the error state it only shows the error panel.
	 */
	public void changeViewMode() {
		if (sStatus.equals("error")) {
			lvList.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		} else {
			if (sViewMode.equals("list")) {
				ibModeList.setVisibility(View.INVISIBLE);
				ibModeMap.setVisibility(View.VISIBLE);
				lvList.setVisibility(View.VISIBLE);
				mapFragment.getView().setVisibility(View.GONE);
				llError.setVisibility(View.GONE);
			} else {
				ibModeList.setVisibility(View.VISIBLE);
				ibModeMap.setVisibility(View.INVISIBLE);
				lvList.setVisibility(View.GONE);
				mapFragment.getView().setVisibility(View.VISIBLE);
				llError.setVisibility(View.GONE);

				fillMap();
			}
		}
	}

	/**
	 * function to load map. If map is not created it will create it for you
	 */
	protected boolean checkAndCreateMap() {
		// The result is true when mMap exists, from before or obtained now. While getMap returns
		// null, mMap stays null and every later call tries again.
		boolean res = true;
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
			mMap = mapFragment.getMap();
			
			// Get the map if it has been created
			if (mMap != null) {
				// The map type is set once, when the map is first obtained.
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else {
				res = false;
			}
		}
		return res;
	}

	/**
	 * function to enable progressbar when downloading json file and hide
	 * refresh-button.
	 */
	public void enableLoading() {
		ibRefresh.setVisibility(View.INVISIBLE);
		pbLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * function to disable progressbar when downloading json file and show
	 * refresh-button.
	 */
	public void disableLoading() {
		ibRefresh.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Function to start download
	 */
	protected void startDownload() {
		Log.v(LOG_TAG, "start download");
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		mDownloadTask = new DownloadFile();
		// AUDIO_URL is read at start time, so the suffix set in onCreate is part of the request.
		mDownloadTask.execute(new String[] { AUDIO_URL });
	}

	/**
	 * Function to refresh view
	 */
	protected void refreshView() {
		Log.v(LOG_TAG, "refresh view " + sViewMode + ", " + sStatus);
		if (sStatus.equals("error")) {
			lvList.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		} else {
			// Makes the list pick up rows handed over by setData.
			mAdapter.notifyDataSetChanged();
			lvList.invalidate();
			if (sViewMode.equals("list")) {
				lvList.setVisibility(View.VISIBLE);
				mapFragment.getView().setVisibility(View.GONE);
			} else {
				lvList.setVisibility(View.INVISIBLE);
				mapFragment.getView().setVisibility(View.VISIBLE);
				// centerMap takes its camera size from lvList's width and height.
				fillMap();
			}

			llError.setVisibility(View.GONE);
		}
	}

	/**
	 * Function to fill map with items
	 */
	protected void fillMap() {
		Log.v(LOG_TAG, "fillMap");
		if (checkAndCreateMap()) {
			// Removes the earlier pins so that refilling does not duplicate them.
			mMap.clear();

			for (int i = 0; i < data.size(); i++) {
				Log.v(LOG_TAG, "addmarker " + i);
				HashMap<String, String> item = data.get(i);

				// Entries lacking either coordinate still appear in the list but get no pin. A
				// non-numeric value makes parseDouble throw NumberFormatException.
				if (item.containsKey("lat") && item.containsKey("lng")) {
					String sLat = item.get("lat");
					String sLng = item.get("lng");

					double lat = Double.parseDouble(sLat);
					double lng = Double.parseDouble(sLng);

					// calculate
					maxLat = Math.max(lat, maxLat);
					minLat = Math.min(lat, minLat);
					maxLng = Math.max(lng, maxLng);
					minLng = Math.min(lng, minLng);

					mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(item.get("title"))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)));
				}
			}

			centerMap();
		}
	}

	/**
	 * Function to center map to items
	 */
	protected void centerMap() {
		// The camera area is 90% of the list's size with 10 px padding, e.g. a 1000×1500 list
		// gives 900×1350.
		LatLngBounds bounds = new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (lvList.getWidth() * 0.9), (int) (lvList
				.getHeight() * 0.9), 10));
	}

	/**
	 * insertData parses the response text into data and the adapter, and onPostExecute turns
	 * isError into sStatus and updates the screen.
	 */
	class DownloadFile extends DownloadFileAsync {
		/**
		 * Once set it is never cleared. Each download creates a new task, so every download starts
		 * at false.
		 */
		protected boolean isError = false;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected void insertData(String result) {
			try {
				// init data Array:
				data = new ArrayList<HashMap<String, String>>();

				// parse json:
				JSONObject jObj = new JSONObject(result);
				// getJSONObject and getJSONArray throw JSONException when the key is missing or of
				// another type, and the catch below turns that into an error.
				JSONObject jHead = jObj.getJSONObject("head");
				JSONArray jBody = jObj.getJSONArray("body");

				if (jHead == null) {
					isError = true;
				} else {
					if (jBody == null) {
						isError = true;
					} else {
						if (jBody.length() > 0) {
							for (int i = 0; i < jBody.length(); i++) {
								JSONObject jItem = jBody.getJSONObject(i);
								HashMap<String, String> item = new HashMap<String, String>();

								// Each row needs id, uri, title, duration and audio, and one
								// missing field fails the whole parse. The duration is stored
								// under the key "line1".
								item.put("id", jItem.getString("id"));
								item.put("uri", jItem.getString("uri"));
								item.put("title", jItem.getString("title"));
								item.put("line1", jItem.getString("duration"));
								item.put("audio", jItem.getString("audio"));

								// Coordinates are optional, and fillMap skips rows that lack them.
								if (jItem.has("lat")) {
									item.put("lat", jItem.getString("lat"));
								}
								if (jItem.has("lng")) {
									item.put("lng", jItem.getString("lng"));
								}
								
								data.add(item);
							}

							// change adapter data
							mAdapter.setData(data);
						} else {
							// A reply with an empty body counts as an error.
							isError = true;
						}
					}
				}
			} catch (Exception e) {
				isError = true;

				Log.e("A", e.getLocalizedMessage());
			}
		}

		/**
		 * refreshView runs with the new status before the progress bar is hidden and the refresh
		 * button comes back.
		 */
		protected void onPostExecute(String result) {
			if (isError) {
				sStatus = "error";
			} else {
				sStatus = "ok";
			}
			refreshView();
			disableLoading();
		}
	}
}
