/*
 * Shows locations either as a static zoomable image in a WebView (list mode) or as pins on a
 * hybrid map (map mode), using a JSON list fetched in the background. sStatus moves through
 * "empty", "load", "ok" and "error". onResume starts a download only from "empty", onPause cancels
 * it and resets "load" to "empty", and the refresh button forces a new one. DownloadFile fills the
 * shared data list, then sets sStatus and calls refreshView, which shows the image, the error
 * panel or the map according to sViewMode and sStatus.
 */
package net.zalsarix.laga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActLocation extends FragmentActivity implements 
		AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String LOG_TAG = "ActLocation";
	
	protected GoogleMap mMap;
	private SupportMapFragment mapFragment;

	/**
	 * Holds "list" or "map"; the code branches on these exact strings.
	 */
	protected String sViewMode;
	protected DownloadFile mDownloadTask = null;
	/**
	 * One of "empty" (nothing loaded yet), "load" (download running), "ok" or "error"; it decides
	 * whether onResume downloads and whether map mode shows the map or the error panel.
	 */
	protected String sStatus;
	/**
	 * Parsed rows, each a map with keys id, uri, title, lat and lng; replaced by a new list on
	 * each parse and read by fillMap and onItemClick.
	 */
	protected ArrayList<HashMap<String, String>> data;
	protected ProgressBar pbLoading;
	protected LinearLayout llError;
	protected RelativeLayout rlHolder;
	protected ImageView ivDirections;
	protected ImageButton ibRefresh;
	protected ImageButton ibModeList;
	protected ImageButton ibModeMap;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);

		// Activity Status und Ansicht initialisieren
		sStatus = "empty";
		sViewMode = "list";

		// Activity Header mit Schrift OpenSans-CondBold füllen
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.info_location);
		tvTitle.setTypeface(fontTitle);

		// Daten Liste Initialisieren
    	data = new ArrayList<HashMap<String, String>>();
    	
    	// Elemente initialisieren
    	pbLoading = (ProgressBar) findViewById(R.id.loading);
    	llError = (LinearLayout) findViewById(R.id.error);
    	rlHolder = (RelativeLayout) findViewById(R.id.image_holder);
    	ivDirections = (ImageView) findViewById(R.id.directions);
    	ibRefresh = (ImageButton) findViewById(R.id.refresh);
    	ibModeList = (ImageButton) findViewById(R.id.view_list);
    	ibModeMap = (ImageButton) findViewById(R.id.view_map);
    	
    	// ClickListener für Refresh- und Ansichts-Buttons
    	ibRefresh.setOnClickListener(this);
    	ibModeList.setOnClickListener(this);
    	ibModeMap.setOnClickListener(this);
		
		// WebView zeigt das Kartenbild an, Scrollbalken deaktivieren
    	WebView img = (WebView) findViewById(R.id.image_map);
		img.setVerticalScrollBarEnabled(false);
		img.setHorizontalScrollBarEnabled(false);
		img.getSettings().setUseWideViewPort(true);
		img.getSettings().setBuiltInZoomControls(true);
		// A wide viewport at 70% starts the large image zoomed out.
		img.setInitialScale(70);
		img.setBackgroundColor(Color.TRANSPARENT);
		img.loadUrl("file:///android_res/drawable/map.jpg");
		// Karte vorbereiten
    	if (checkAndCreateMap()) {
    		mapFragment.getView().setVisibility(View.GONE);
    	}
    	
    	// After 1.5 seconds the directions hint fades out; setFillAfter keeps it at the faded end
    	// state instead of snapping back to visible.
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			Animation fade = AnimationUtils.loadAnimation(ActLocation.this, android.R.anim.fade_out);
    			fade.setFillAfter(true);
    
    			ivDirections.startAnimation(fade);
    		}
    	}, 1500L);
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	Log.v(LOG_TAG, "onResume status "+sStatus);

    	// Only "empty" triggers work, so coming back after a finished or failed load keeps the
    	// existing data and state.
    	if (sStatus.equals("empty")) {
    		// noch keine Daten geladen, check Netzverbindung
			if (!Helper.isOnline(this)) {
				// kein Netz verfügbar 
				sStatus = "error";
				disableLoading();
			} else {
				// download starten
				sStatus = "load";
				enableLoading();
				startDownload();
			}
    	} 
    	// Runs in every branch so the visible panels match sStatus and sViewMode after any change
    	// above.
    	refreshView();
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    	Log.v(LOG_TAG, "onPause");
    	
    	// onResume restarts only from "empty", so a download cancelled before its end goes back
    	// to "empty" and starts again on resume.
    	if (mDownloadTask != null) mDownloadTask.cancel(true);
    	if (sStatus.equals("load")) sStatus = "empty";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes data directly, so the row order must match the order in which
		// insertData added the items; the id and uri are passed on to ActItem.
		HashMap<String, String> item = data.get(position);
		
		Intent i = new Intent(ActLocation.this, ActItem.class); 
		i.putExtra("id", item.get("id"));
		i.putExtra("uri", item.get("uri"));
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		// When offline, a dialog is shown and sStatus and data stay unchanged. When online, a new
		// download starts even if one is running, because startDownload cancels the old task
		// first.
		if (v.getId() == R.id.refresh) {
			// Refresh Click, check Netzverbindung
			// kein Netz verfügbar
			if (!Helper.isOnline(this)) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setTitle(R.string.error_nonet_title)
				 	.setMessage(R.string.error_nonet_msg)
				 	.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						     dialog.dismiss();
						}
				 	});
			    AlertDialog alert = builder.create();
			    alert.show();
			// download starten
			} else {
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
	 * Each mode hides its own button and shows the other one. In map mode, an earlier failed load
	 * shows the error panel instead of the map; otherwise the map is shown and refilled from data.
	 */
	public void changeViewMode() {
		if (sViewMode.equals("list")) {
			ibModeList.setVisibility(View.INVISIBLE);
			ibModeMap.setVisibility(View.VISIBLE);
			rlHolder.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
		} else {
			ibModeList.setVisibility(View.VISIBLE);
			ibModeMap.setVisibility(View.INVISIBLE);
			// es gab beim letzten laden einen Fehler
			if (sStatus.equals("error")) {
				rlHolder.setVisibility(View.GONE);
				mapFragment.getView().setVisibility(View.GONE);
				llError.setVisibility(View.VISIBLE);
			} else {
				rlHolder.setVisibility(View.GONE);
				mapFragment.getView().setVisibility(View.VISIBLE);
				llError.setVisibility(View.GONE);
				fillMap();
			}

		}
		
	}

    /**
     * Returns true when a map is available. The fragment and its map are looked up only while mMap
     * is null, and a newly found map is switched to hybrid type once; a null result is retried on
     * the next call.
     */
    private boolean checkAndCreateMap() {
    	boolean bMap = true;
    	if (mMap == null) {
    		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    		mMap = mapFragment.getMap();
    		if (mMap != null) {
    			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    		}  else {
    			bMap = false;
    		}
    	}
    	return bMap;
    }


    /**
     * Swaps the refresh button for the spinner while a download runs; disableLoading reverses the
     * swap.
     */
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
    	// A running task is cancelled before a new one is created and stored in mDownloadTask, the
    	// same field onPause cancels.
    	if (mDownloadTask != null) mDownloadTask.cancel(true);
    	mDownloadTask = new DownloadFile();
    	mDownloadTask.execute(new String[] {"http://app-api.example/api/location"});
    }
    
    /**
     * Unlike changeViewMode, this leaves the mode buttons alone. List mode shows the image and
     * hides the error panel even after a failed load, and map mode during "load" shows whatever
     * data currently holds.
     */
    protected void refreshView() {
    	Log.v(LOG_TAG, "refresh view "+sViewMode+", "+sStatus);
   	 	if (sViewMode == "map") {
   	 		rlHolder.setVisibility(View.GONE);
   	 		// es gab beim letzten laden einen Fehler
    		if (sStatus.equals("error")) {
	    		llError.setVisibility(View.VISIBLE);
				mapFragment.getView().setVisibility(View.GONE);
   	 		} else {
				llError.setVisibility(View.GONE);
				mapFragment.getView().setVisibility(View.VISIBLE);
				fillMap();
   	 		}
   	 	} else {
   	 		rlHolder.setVisibility(View.VISIBLE);
   	 		llError.setVisibility(View.GONE);
   	 		mapFragment.getView().setVisibility(View.GONE);
   	 	}
    }

    protected void fillMap() {
    	Log.v(LOG_TAG, "fillMap");
		// Every marker is rebuilt from data after clearing, so an empty list just leaves a cleared
		// map; a non-numeric lat or lng string throws out of this method.
		if (checkAndCreateMap()) {
			mMap.clear();
			for (int i=0; i<data.size(); i++) {
				Log.v(LOG_TAG, "addmarker "+i);
				HashMap<String, String> map = data.get(i);
				double lat = Double.parseDouble(map.get("lat"));
				double lng = Double.parseDouble(map.get("lng"));
				mMap.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title(map.get("title"))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)));
			}
		}
    }

	   /**
	    * Background download whose insertData receives the fetched text and parses it into data;
	    * isError records any problem so onPostExecute can set sStatus.
	    */
	   class DownloadFile extends DownloadFileAsync {
			
			protected boolean isError;
			
			public DownloadFile() {
				super();
				isError = false;
			}
			
			@Override
			protected void onPreExecute() {
			    super.onPreExecute();
			}
			
			@Override
			protected void insertData(String content) {
				try {
	    			// Liste erzeugen
	    			data = new ArrayList<HashMap<String, String>>();
	    			// Hauptobjekt aus Datei
					JSONObject jsonAll = new JSONObject(content);
					// Head Objekt, mit Meta Daten
					JSONObject jsonHead = jsonAll.getJSONObject("head");
					// Body Array, mit Listen Daten
					JSONArray jsonBody = jsonAll.getJSONArray("body");
					// Kein head, mit Meta Daten gesetzt
					if (jsonHead == null) {
						isError = true;
					// Body fehlt
					} else if (jsonBody == null) {
						isError = true;
					// Body hat Daten
					} else if (jsonBody.length() > 0) {
						// Each body element becomes one row; an empty body array takes the final
						// else and counts as an error, so an empty location list appears as a
						// failed load.
						for (int i=0; i<jsonBody.length(); i++) {
							JSONObject jsonItem = jsonBody.getJSONObject(i);
							// Item-Map erzeugen
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", jsonItem.getString("id"));
							map.put("uri", jsonItem.getString("uri"));
							map.put("title", jsonItem.getString("title"));
							map.put("lat", jsonItem.getString("lat"));
							map.put("lng", jsonItem.getString("lng"));
							
							// in Liste einsetzen
							data.add(map);
						}
					} else {
						// kein Content vorhanden
						isError = true;
					}
				} catch (Exception e) {
					// JSON Verarbeitung  nicht geklappt
					isError = true;
					Log.e("A", e.getLocalizedMessage());
				}
			}

			@Override
		    protected void onPostExecute(String unused) {
		        // Daten wurden geladen, Status festlegen
		        if (isError) {
		        	sStatus = "error";
		        } else {
		        	sStatus = "ok";
		        	
		        } 
    			// Redraws the panels for the new status, then hides the spinner and shows the
    			// refresh button whether the load failed or not.
    			refreshView();
		        // Loading Kreis ausblenden
		        disableLoading();
		    }


	    }

	
	
}
