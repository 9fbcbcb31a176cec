/*
 * Lists the site audio guides fetched from AUDIO_URL and shows them either as a list or as pins on
 * a hybrid map. sStatus drives the screen: "empty" starts a download on resume, "load" marks one
 * in flight, and DownloadFile.onPostExecute sets "ok" or "error" before refreshView redraws.
 * sViewMode chooses list or map and is switched by the mode buttons through changeViewMode.
 * Tapping a row opens ActGuideItem with that row's uri and audio.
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

public class ActGuideSiteAudio extends FragmentActivity
implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	public final static String LOG_TAG = "ActGuideSiteAudio";
	
	protected String sStatus;
	protected String sViewMode;
	protected ImageButton ibRefresh;
	protected ImageButton ibModeList;
	protected ImageButton ibModeMap;
	protected ListView lvList;
	protected LinearLayout llError;
	protected ProgressBar pbLoading;
	/**
	 * Rows parsed from the response, one map per item with id, uri, title, line1 (the duration),
	 * audio and optional lat and lng.
	 */
	protected ArrayList<HashMap<String, String>> data;
	protected AdpListGuide mAdapter;
	
	protected GoogleMap mMap;
	private SupportMapFragment mapFragment;
	public final static String AUDIO_URL = "http://mobile.app.example/api2/audiogel";

	
	/**
	 * Starting box for the map camera; fillMap only widens it, so it still includes points from
	 * earlier fills.
	 */
	double minLat = 53.3; double maxLat = 53.32;
	double minLng = 13.85; double maxLng = 13.87;
	
	/**
	 * The current download, kept so that a new download or onPause can cancel it.
	 */
	protected DownloadFile mDownloadTask = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// --- basics -----------------------------------------------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		
		Log.d(LOG_TAG, "onCreate");

		// Makes the first onResume fetch the list.
		sStatus = "empty";
		sViewMode = "list";

		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");

		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(R.string.info_manage_site_audio);
		tvTitle.setTypeface(fontTitle);
		
		data = new ArrayList();
		LinearLayout llListHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.list_header, null, false);
		LinearLayout llListFooter = (LinearLayout)getLayoutInflater().inflate(R.layout.list_footer, null, false);
		
		lvList = (ListView)findViewById(R.id.list);
		mAdapter = new AdpListGuide(this, data, R.layout.guide_row);
		lvList.addHeaderView(llListHeader, null, false);
		lvList.addFooterView(llListFooter, null, false);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		
		pbLoading = (ProgressBar)findViewById(R.id.loading);
		
		llError = (LinearLayout)findViewById(R.id.error);
		
		ibRefresh = (ImageButton)findViewById(R.id.refresh);
		ibModeList = (ImageButton)findViewById(R.id.view_list);
		ibModeMap = (ImageButton)findViewById(R.id.view_map);
		ibRefresh.setOnClickListener(this);
		ibModeList.setOnClickListener(this);
		ibModeMap.setOnClickListener(this);
		
		checkAndCreateMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.v(LOG_TAG, "onResume status "+sStatus);
		
		// Only the empty state starts work here; ok, error and load just redraw below.
		if (sStatus.equals("empty")) {
			if (!Helper.isOnline(this)) {
				sStatus = "error";
				this.disableLoading();
			}
			else {
				sStatus = "load";
				this.enableLoading();
				this.startDownload();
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
    	// Position 0 is the list header, so row pos maps to data index pos-1; the header and
    	// footer were added as not selectable.
    	HashMap<String, String> item = data.get(pos-1);
    	Intent i = new Intent(this, ActGuideItem.class);
    	i.putExtra("id", item.get("id"));
    	i.putExtra("uri", item.get("uri"));
    	i.putExtra("audio", item.get("audio"));
    	startActivity(i);
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.refresh) {
			// An offline refresh only warns; sStatus and the shown rows stay as they were.
			if (!Helper.isOnline(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.error_nonet_title)
				       .setMessage(R.string.error_nonet_msg)
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.dismiss();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
			else {
				sStatus = "load";
				this.enableLoading();
				this.startDownload();
			}
		}
		else if (v.getId() == R.id.view_map) {
			sViewMode = "map";
			changeViewMode();
		}
		else if (v.getId() == R.id.view_list) {
			sViewMode = "list";
			changeViewMode();
		}
	}
	
	public void changeViewMode() {
		// The error panel overrides either mode and leaves the mode buttons untouched.
		if (sStatus.equals("error")) {
			lvList.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		}
		else if (sViewMode.equals("list")) {
			ibModeList.setVisibility(View.INVISIBLE);
			ibModeMap.setVisibility(View.VISIBLE);
			lvList.setVisibility(View.VISIBLE);
			mapFragment.getView().setVisibility(View.GONE);
			llError.setVisibility(View.GONE);
		}
		else {
			ibModeList.setVisibility(View.VISIBLE);
			ibModeMap.setVisibility(View.INVISIBLE);
			lvList.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);

			// Markers are rebuilt on every switch to map mode.
			fillMap();
		}
	}
	
    /**
     * Returns true once a GoogleMap is held; getMap can return null, in which case the next call
     * tries again and fillMap draws nothing.
     */
    protected boolean checkAndCreateMap() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map));
            mMap = mapFragment.getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
            	mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            }
        }
        else return true;

        return false;
    }
    
	public void enableLoading() {
		ibRefresh.setVisibility(View.INVISIBLE);
		pbLoading.setVisibility(View.VISIBLE);
	}
	
	public void disableLoading() {
		ibRefresh.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.INVISIBLE);
	}

	protected void startDownload() {
		Log.v(LOG_TAG, "start download");
        // Any earlier task is cancelled before a new one replaces it in mDownloadTask.
        if (mDownloadTask != null) {
        	mDownloadTask.cancel(true);
		}
        mDownloadTask = new DownloadFile();
        mDownloadTask.execute(AUDIO_URL);
	}
	
	protected void refreshView() {
		Log.v(LOG_TAG, "refresh view "+sViewMode+", "+sStatus);
		
        if (sStatus.equals("error")) {
			lvList.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		}
        else {
            // The adapter is refreshed in both modes so the list is current when the user switches
            // back.
            mAdapter.notifyDataSetChanged();
            lvList.invalidate();
            
	    	if (sViewMode.equals("list")) {
				lvList.setVisibility(View.VISIBLE);
				mapFragment.getView().setVisibility(View.GONE);
			}
	    	else {
				// Unlike changeViewMode, this hides the list as INVISIBLE rather than GONE and
				// does not touch the mode buttons.
				lvList.setVisibility(View.INVISIBLE);
				mapFragment.getView().setVisibility(View.VISIBLE);
				fillMap();
			}
	    	llError.setVisibility(View.GONE);
        }
	}
	
	protected void fillMap() {
		Log.v(LOG_TAG, "fillMap");
		if (checkAndCreateMap()) {
			mMap.clear();
			
			// Rows without both lat and lng get no marker but stay in the list.
			for (int i=0; i<data.size(); i++) {
				Log.v(LOG_TAG, "addmarker "+i);
				
				HashMap<String, String> map = data.get(i);
				
				if (map.containsKey("lat") && map.containsKey("lng")) {
					String sLat = map.get("lat");
					String sLng = map.get("lng");
					
					double lat = Double.parseDouble(sLat);
					double lng = Double.parseDouble(sLng);
					
					// Example: a pin at 53.35, 13.80 leaves the latitude range unchanged and
					// lowers minLng from 13.85 to 13.80.
					maxLat = Math.max(lat, maxLat);
					minLat = Math.min(lat, minLat);
					maxLng = Math.max(lng, maxLng);
					minLng = Math.min(lng, minLng);
					
					mMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(map.get("title"))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)));
				}
			}
			
			centerMap();
		}
	}
    
	protected void centerMap() {
		LatLngBounds bounds = new LatLngBounds(
			new LatLng(minLat, minLng), 
			new LatLng(maxLat, maxLng));
		
		// Fits the box into 90% of the list's measured size with 10 px of padding; a 1000 by 1500
		// px list gives a 900 by 1350 area.
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				bounds, 
				(int)(lvList.getWidth()*0.9),
				(int)(lvList.getHeight()*0.9), 
				10));
	}
	
	class DownloadFile extends DownloadFileAsync {
		protected boolean isError = false;
		
		public DownloadFile() {
			super();
		}
		
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void insertData(String fileContent) {
            try {
				// data is replaced before parsing, but the adapter gets the new list only after
				// every item has parsed.
				data = new ArrayList();
				JSONObject json = new JSONObject(fileContent);

				JSONObject head = json.getJSONObject("head");
				JSONArray itemList = json.getJSONArray("body");
				
				if (head == null) {
					isError = true;
				}
				else if (itemList == null) {
					isError = true;
				}
				else if (itemList.length() <= 0) {
					isError = true;
				}
				else {
					for (int index=0; index<itemList.length(); index++) {
						JSONObject jsonItem = itemList.getJSONObject(index);
						HashMap<String, String> map = new HashMap<String, String>();
						
						// A missing id, uri, title, duration or audio in any item throws and fails
						// the whole response.
						map.put("id", jsonItem.getString("id"));
						map.put("uri", jsonItem.getString("uri"));
						map.put("title", jsonItem.getString("title"));
						map.put("line1", jsonItem.getString("duration"));
						map.put("audio", jsonItem.getString("audio"));
						
						if (jsonItem.has("lat")) map.put("lat", jsonItem.getString("lat"));
						if (jsonItem.has("lng")) map.put("lng", jsonItem.getString("lng"));
						
						data.add(map);
					}

                    mAdapter.setData(data);
                }
			}
			catch (Exception e) {
				isError = true;
				Log.e("A", e.getLocalizedMessage());
			}
        }
        
        @Override
        protected void onPostExecute(String unused) {
			// Status is set before refreshView so that the redraw picks the error panel or the
			// current mode; the loading spinner is cleared last.
			if (isError) {
				sStatus = "error";
			}
			else {
				sStatus = "ok";
			}
			refreshView();
			disableLoading();
        }
    }
}
