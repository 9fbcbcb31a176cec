/*
 * Shows the home screen of six tiles and sends each tap to another screen. onCreate sets up the
 * favourite-plant provider and the image loader, points every tile at onClick and applies the
 * fonts. Most tiles start an activity directly. The plant-of-the-week tile instead starts a
 * download, and its insertData callback reads the item's id, checks it against the saved
 * favourites and only then opens ActItem. The back key is caught by a confirmation dialog.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.github.droidfu.imageloader.ImageLoader;

import net.zalsarix.util.DownloadFileAsync;

import org.json.JSONException;
import org.json.JSONObject;

public class ActInfo extends Activity implements View.OnClickListener {

	public final static String LOG_TAG = "FrgInfo";
	public final static String AUDIO_INTENT_TAG = "AUDIO";

	/**
	 * Item id put into the download path when the plant-of-the-week tile is tapped; it is static
	 * and not final, so whatever value it holds at tap time is used.
	 */
	public static int PLANT_OF_THE_WEEK_ID = 0;

	View vNews;
	View vLocation;
	View vGuide;
	View vFavourite;
	View vPlantOfTheWeek;
	View vManageSiteAudio;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		// Init
		FavoritePlantProvider.initializeProvider(getApplicationContext());

		// Init
		ImageLoader.initialize(this);
		// Caps the image loader's worker pool at 10 threads, set once together with initialize.
		ImageLoader.setThreadPoolSize(10);

		// Object
		vNews = findViewById(R.id.news);
		vLocation = findViewById(R.id.location);
		vGuide = findViewById(R.id.guide);
		vFavourite = findViewById(R.id.favourite);
		vPlantOfTheWeek = findViewById(R.id.plant_of_the_week);
		vManageSiteAudio = findViewById(R.id.manage_site_audio);

		// EventListener
		vNews.setOnClickListener(this);
		vLocation.setOnClickListener(this);
		vGuide.setOnClickListener(this);
		vFavourite.setOnClickListener(this);
		vPlantOfTheWeek.setOnClickListener(this);
		vManageSiteAudio.setOnClickListener(this);

		// Set Fonts
		Typeface fontT = Typeface.createFromAsset(getAssets(),
				"ClaireHandBold.ttf");
		((TextView) findViewById(R.id.news_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.location_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.guide_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.favourite_label)).setTypeface(fontT);
		((TextView) findViewById(R.id.plant_of_the_week_label))
				.setTypeface(fontT);
		((TextView) findViewById(R.id.manage_site_audio_label))
				.setTypeface(fontT);

		Typeface fontTitle = Typeface.createFromAsset(getAssets(),
				"OpenSans-CondBold.ttf");
		((TextView) findViewById(R.id.title)).setTypeface(fontTitle);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// News
		if (v.getId() == R.id.news) {

			Intent i = new Intent(this, ActInfoList.class);
			startActivity(i);

			// Location
		} else if (v.getId() == R.id.location) {

			Intent i = new Intent(this, ActLocation.class);
			startActivity(i);

			// Guide
		} else if (v.getId() == R.id.guide) {

			Intent i = new Intent(this, ActGuide.class);
			// The guide tile and the site-audio tile both open ActGuide; the only difference
			// between them is the value put under AUDIO_INTENT_TAG.
			i.putExtra(AUDIO_INTENT_TAG, "audio");
			startActivity(i);

			// Favorite
		} else if (v.getId() == R.id.favourite) {

			Intent i = new Intent(this, ActFavorite.class);
			startActivity(i);

		} else if (v.getId() == R.id.plant_of_the_week) {

			Intent i = new Intent(this, ActItem.class);
			i.putExtra("id", PLANT_OF_THE_WEEK_ID);

			// The item is downloaded first; ActItem is started once the data is in
			String fullURL = "http://app-backend.example/api2/plant_item/" + PLANT_OF_THE_WEEK_ID;

			DownloadFile mDownloadFile = new DownloadFile();
			// Nothing more happens in this handler; DownloadFile.insertData starts ActItem once
			// the response text is in.
			mDownloadFile.execute(fullURL);
		} else if (v.getId() == R.id.manage_site_audio) {

			Intent i = new Intent(this, ActGuide.class);
			i.putExtra(AUDIO_INTENT_TAG, "audiogel");
			startActivity(i);

		}

	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) means the dialog can only be left through its buttons: Yes runs the
		// Activity's own back handling and No just closes the dialog.
		builder.setTitle(R.string.app_name).setMessage(R.string.app_close)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The qualified super call reaches Activity.onBackPressed from inside the
						// anonymous listener and skips this override, so the dialog is not shown
						// again.
						ActInfo.super.onBackPressed();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	class DownloadFile extends DownloadFileAsync {

		@Override
		protected void insertData(String content) {

			// Plant Content
			JSONObject plant_json = null;

			// ID of the Plant
			String sID = null;
			try {
				plant_json = new JSONObject(content);

				JSONObject body_json = plant_json.getJSONObject("body");

				// The id passed on comes from the response body, not from PLANT_OF_THE_WEEK_ID; on
				// a parse failure the error is only logged and execution continues with sID still
				// null.
				sID = body_json.getString("id");

			} catch (JSONException e) {
				Log.e(LOG_TAG, "DownloadFile - insertData - JSONException "
						+ e.getMessage());
			}

			Intent i = new Intent(ActInfo.this, ActItem.class);

			// Check if Item is Favorite
			FavoritePlantProvider fpp = FavoritePlantProvider.getInstance();
			String sFav = ActFavorite.PLANT_ITEM_TAG + sID;

			// The uri handed to ActItem ends in /?isfav=1 or /?isfav=0 according to the saved
			// favourites, and ActItem appends it to its base URL. For example, id 42 stored as a
			// favourite gives PLANT_ITEM_TAG + "42/?isfav=1".
			if (fpp.containsId(sID)) {
				sFav += "/?isfav=1";
			} else {
				sFav += "/?isfav=0";
			}

			i.putExtra("id", sID);
			i.putExtra("uri", sFav);

			startActivity(i);

		}
	}
}
