/*
 * Shows a single place on a map. onCreate reads the title, subtitle, uri, image and coordinates
 * from the launching intent's extras, and it sets the header title in the condensed bold font.
 * onResume then puts one pin at those coordinates and centres the camera there at zoom 16.
 * checkAndCreateMap looks up the map object lazily and keeps it in mMap, so later resumes reuse
 * it.
 */
package net.zalsarix.laga;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ActItemMap extends FragmentActivity {
	
		public final String LOG_TAG = "ActItemMap";
		
		private GoogleMap mMap;
		private SupportMapFragment mapFragment;
	
		protected Double dLat;
		protected Double dLng;
		protected String sUri;
		protected String sTitle;
		protected String sSubtitle;
		protected String sImg;
		protected TextView tvHeadMsg;
		
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.item_map);
	
			Bundle oExtras = getIntent().getExtras();
	    	sUri = oExtras.getString("uri");
	    	sTitle = oExtras.getString("title");
	    	sSubtitle = oExtras.getString("subtitle");
	    	sImg = oExtras.getString("img");
	    	// lat and lng arrive as strings and are parsed here; a missing or non-numeric value
	    	// throws at this point, before the header title is filled.
	    	dLat = Double.parseDouble(oExtras.getString("lat"));
			dLng = Double.parseDouble(oExtras.getString("lng"));
			
			// Activity Header mit Schrift OpenSans-CondBold füllen
			Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
			TextView tvTitle = (TextView) findViewById(R.id.title);
			tvTitle.setText(sTitle);
			tvTitle.setTypeface(fontTitle);
	    	
		}
		
		@Override
	    protected void onResume() {
			super.onResume();
			// Karte vorbereiten
			if (checkAndCreateMap()) {
				// Clearing first stops repeated resumes from stacking duplicate pins at the same
				// spot.
				mMap.clear();
				mMap.addMarker(new MarkerOptions()
					.position(new LatLng(dLat, dLng))
					.title(sTitle)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin)));
		        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dLat, dLng), 16));
	    	}
			
		}
		@Override
	    protected void onPause() {
	    	super.onPause();
		}
	    
	    /**
	     * Returns true when a map is available. The fragment and its map are fetched only while
	     * mMap is still null, so a null from getMap leaves mMap null and the next call tries
	     * again.
	     */
	    private boolean checkAndCreateMap() {
	    	boolean bMap = true;
	    	if (mMap == null) {
	    		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
	    		mMap = mapFragment.getMap();
	    		if (mMap == null) {
	    			bMap = false;
	    		}
	    	}
	    	return bMap;
	    }
	   


}
