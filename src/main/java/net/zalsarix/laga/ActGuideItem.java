/*
 * Shows one guide entry: it fetches a JSON record for the "uri" extra, keeps its fields in the
 * static hmData, renders the title and HTML content, and plays the "audio" extra through a
 * MediaPlayer. onResume chooses between downloading and redrawing by whether hmData is null, and
 * onCreate resets it so that each new screen downloads once. Playback runs in the order play tap,
 * prepareAsync, onPrepared, start. A Handler re-posts mUpdateTimeTask every 100 ms to move the
 * progress bar until completion, an error or leaving the screen removes it.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONObject;

public class ActGuideItem extends Activity implements View.OnClickListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
	
	public final String LOG_TAG = "ActGuideItem";
	
	protected String sUri;
	protected String sAudio;
	protected MediaPlayer player;
	protected ScrollView svScroll;
	protected WebView wvWeb;
	protected ViewPager mPager;
	protected AdpImagesPager mAdapter;
	protected TextView tvHeadMsg;
	protected ImageView ivPlay;
	protected ImageView ivPause;
	private ProgressBar progress;
	/**
	 * Static, so it outlives this instance; null means nothing has been fetched yet, and an empty
	 * map means a download was already started.
	 */
	public static HashMap<String, String> hmData = null;
	/**
	 * Milliseconds into the track where the pause handler stopped playback; the resume handler
	 * seeks back to this position.
	 */
	public int pausedPosition = 0;
	
	private Handler mHandler = new Handler();
	protected boolean isPrepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_item);	
		
		Bundle extras = getIntent().getExtras();
		sUri = extras.getString("uri");
		sAudio = extras.getString("audio");
		// Cleared on every create so that the first onResume of this screen fetches its own record
		// instead of redrawing the previous item's.
		hmData = null;
		svScroll = (ScrollView)findViewById(R.id.scrollview);
		wvWeb = (WebView)findViewById(R.id.webview);
		wvWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wvWeb.setWebViewClient(new MyWebViewClient());
		
		ivPlay = (ImageView) findViewById(R.id.play);
		ivPause = (ImageView) findViewById(R.id.pause);
		

		ivPlay.setOnClickListener(this);
		ivPause.setOnClickListener(this);
		
		player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        
        try {
			player.setDataSource(sAudio);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
        
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnErrorListener(this);
		
		progress = (ProgressBar) findViewById(R.id.audio_progress);
		progress.setProgress(0);
		progress.setMax(100);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The empty map is stored before the download starts, so a later resume, such as returning
		// from the map screen, redraws from hmData instead of fetching again.
		if (hmData == null) {
			hmData = new HashMap();
			enableLoading();
			startDownload();
		}
		else {
			refreshView();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Refresh drops the cached record and fetches it again.
		if (v.getId() == R.id.refresh) {
			hmData = new HashMap();
			this.enableLoading();
			this.startDownload();
		}
		else if (v.getId() == R.id.play) {
			// The pause icon is shown before preparing finishes; onPrepared reads its visibility
			// as the sign that playback is still wanted.
			this.enableLoading();
			ivPlay.setVisibility(View.INVISIBLE);
			ivPause.setVisibility(View.VISIBLE);
			try {
				player.setDataSource(sAudio);
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (SecurityException e) {
				e.printStackTrace();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			// Preparing is asynchronous, so playback starts in onPrepared, not here.
			player.prepareAsync();
			updateProgressBar();

			// After the first tap, play and pause get their own handlers that resume from
			// pausedPosition and pause in place, so later taps skip preparing; onCompletion puts
			// this activity back as the play listener so the next play goes through the full
			// prepare path.
			ivPlay.setOnClickListener(new View.OnClickListener()    {
				  public void onClick(View view) {
					  ivPlay.setVisibility(View.INVISIBLE);
					  ivPause.setVisibility(View.VISIBLE);
					  player.seekTo(pausedPosition);
					  player.start();
					  ivPlay.setVisibility(View.INVISIBLE);
					  ivPause.setVisibility(View.VISIBLE);
				  }
			});
			ivPause.setOnClickListener(new View.OnClickListener()    {
				  public void onClick(View view) {
					  ivPlay.setVisibility(View.VISIBLE);
					  ivPause.setVisibility(View.INVISIBLE);
					  // Pausing only while playing keeps pausedPosition from being read off a
					  // player that has stopped or is not yet prepared.
					  if (player.isPlaying()) {
						  player.pause();
						  pausedPosition = player.getCurrentPosition();
					  }
				  }
			});
		}
	}
	
	public void onBackPressed() {
	     super.onBackPressed(); // Always call the superclass method first
	     if (player != null) {
		     if (player.isPlaying()) {
		    	 player.pause();
		     }
		     player.release();
		     // The poll is removed together with the release, because its next run would call
		     // getCurrentPosition on the released player.
		     mHandler.removeCallbacks(mUpdateTimeTask);
	     }
	     finish();
	}
	
	protected void onStop() {
		super.onStop();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Left otherwise than by back, e.g. by a rotation: the poll stops and the player is freed.
		mHandler.removeCallbacks(mUpdateTimeTask);
		player.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		this.disableLoading();
		updateProgressBar();
		// The progress division needs this value, and it is only known once preparing is done.
		duration = player.getDuration();
		// If pause was tapped while preparing, its handler already flipped the icons, so playback
		// does not start.
		if (ivPause.getVisibility() == View.VISIBLE) {
			ivPlay.setVisibility(View.INVISIBLE);
			ivPause.setVisibility(View.VISIBLE);
			player.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.v(LOG_TAG, "onCompletion");
		ivPlay.setVisibility(View.VISIBLE);
		ivPause.setVisibility(View.INVISIBLE);
		ivPlay.setOnClickListener(this);
		player.stop();
		// Forced to 100 because the last poll may have read a position short of the end.
		progress.setProgress(100);
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	private long duration;
	private Runnable mUpdateTimeTask = new Runnable() {
		   public void run() {
		     long currentDuration = player.getCurrentPosition();
		      // Percent played is position over duration: 30000 ms of 120000 ms gives 25.
		      progress.setProgress((int) ((double)currentDuration / duration * 100));
		      // Re-posts itself, so the poll keeps running until removeCallbacks is called.
		      mHandler.postDelayed(this, 100);
		   }
	};
	public void updateProgressBar() {
		Log.v(LOG_TAG, "updateProgressBar");
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}  
	
	@Override
	public boolean onError(MediaPlayer arg0, int what, int extra) {
		Log.e("onError", what+" "+extra);
		// Playback failed: the loading and pause controls go and the progress poll stops.
		this.disableLoading();
		ivPlay.setVisibility(View.VISIBLE);
		ivPause.setVisibility(View.INVISIBLE);
		mHandler.removeCallbacks(mUpdateTimeTask);
		return true;
	}

	public void enableLoading() {
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
	}
	
	public void disableLoading() {
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}
	
	private void startDownload() {
		if (!Helper.isOnline(this)) {
			// Offline, the spinner is hidden and hmData stays the empty map, so no download is
			// tried on later resumes.
			this.disableLoading();
		}
		else {
            DownloadFile downloadTask = new DownloadFile();
            // The request path is the item's uri extra appended to the API base.
            downloadTask.execute("http://mobile.app.example/api2/"+sUri);
		}
	}
	
	protected void refreshView() {
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
		TextView tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(hmData.get("title"));
		tvTitle.setTypeface(fontTitle);
		
		// The HTML body is loaded from a string; link taps inside it go through MyWebViewClient.
		wvWeb.loadDataWithBaseURL("blarg://ignored", hmData.get("content"), "text/html", "utf-8", "");
		wvWeb.setBackgroundColor(Color.TRANSPARENT);

		svScroll.setVisibility(View.VISIBLE);
		this.disableLoading();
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
        
        /**
         * Parses the fetched text into a fresh hmData; a missing head or body makes getJSONObject
         * throw, and the catch sets isError.
         */
        protected void insertData(String fileContent) {
            try {
				hmData = new HashMap();
				JSONObject json = new JSONObject(fileContent);

				JSONObject head = json.getJSONObject("head");
				JSONObject body = json.getJSONObject("body");

				if (head == null) {
					isError = true;
				}
				else if (body == null) {
					isError = true;
				}
				else {
					hmData.put("id", body.getString("id"));
					hmData.put("title", body.getString("title"));
					hmData.put("content", body.getString("content"));
					String sLength = "02:45";
					hmData.put("line1", sLength);
					// Coordinates are optional; without them, the map screen receives null lat and
					// lng extras.
					if (body.has("lat")) hmData.put("lat", body.getString("lat"));
					if (body.has("lng")) hmData.put("lng", body.getString("lng"));
					
				}
			}
			catch (Exception e) {
				isError = true;
				Log.e("A", e.getLocalizedMessage());
			}
        }
        
        @Override
        protected void onPostExecute(String unused) {
        	// Redraws whether or not isError was set.
        	refreshView();
        }
    }

	
	private class MyWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Links with the app scheme stay in this app: the /map path opens ActItemMap for this
	    	// item, and other paths are consumed by returning true.
	    	if (Uri.parse(url).getScheme().equals("app")) {
	    		if (Uri.parse(url).getPath().equals("/map")) {
	    			Intent i = new Intent(ActGuideItem.this, ActItemMap.class);
	    			i.putExtra("uri", ActGuideItem.this.sUri);
	    			i.putExtra("title", hmData.get("title"));
	    			i.putExtra("line1", "02:30");
	    			i.putExtra("lat", hmData.get("lat"));
	    			i.putExtra("lng", hmData.get("lng"));
	    			startActivity(i);
	    		}
	            return true;
	        }
	        else if (url.contains("")) {
	        	// Any other link is handed to an external browsable activity.
	        	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        	myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		    	startActivity(myIntent);
		        return true;
	        }
	        return false;
	    }
	}
}
