/*
 * Lists info entries fetched as JSON, with a refresh button, a loading spinner and an error panel.
 * A status string drives the screen. onResume downloads when the status is "empty" and otherwise
 * only redraws. onPause cancels the running task and turns an unfinished "load" back into "empty".
 * DownloadFile parses the response into a new list of maps and hands it to the adapter. Its
 * onPostExecute then sets "ok" or "error" before refreshView and disableLoading update the views.
 * Tapping a row opens ActItem with that row's id and uri.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActInfoList extends Activity implements AdapterView.OnItemClickListener,
	View.OnClickListener {

    public static final String LOG_TAG = "ActInfoList";

    /**
     * One map per entry with the keys id, uri, title, desc, line1 and img; each download replaces
     * the whole list, so the adapter only sees the new one through setData.
     */
    protected ArrayList<HashMap<String, String>> data;

    protected LinearLayout llError;
    protected ImageButton ibRefresh;
    protected ProgressBar pbLoading;

    protected ListView lvList;
    protected AdpList mAdapter;

    /**
     * Latest download task, kept so that a new download or onPause can cancel it.
     */
    protected DownloadFile mDownloadTask = null;

    // empty, error, load, ok
    protected String sStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.list_info);

	sStatus = "empty";

	Log.v(LOG_TAG, "onCreate");

	data = new ArrayList<HashMap<String, String>>();

	ibRefresh = (ImageButton) findViewById(R.id.refresh);
	pbLoading = (ProgressBar) findViewById(R.id.loading);
	llError = (LinearLayout) findViewById(R.id.error);

	lvList = (ListView) findViewById(R.id.list);
	mAdapter = new AdpList(this, data, R.layout.info_row);

	LinearLayout llListHeader = (LinearLayout) getLayoutInflater().inflate(
		R.layout.list_header, null, false);
	LinearLayout llListFooter = (LinearLayout) getLayoutInflater().inflate(
		R.layout.list_footer, null, false);

	// Header and footer are added before setAdapter and marked not selectable.
	lvList.addHeaderView(llListHeader, null, false);
	lvList.addFooterView(llListFooter, null, false);

	lvList.setAdapter(mAdapter);
	lvList.setOnItemClickListener(this);

	// Set Fonts
	Typeface fontTitle = Typeface.createFromAsset(getAssets(),
		"OpenSans-CondBold.ttf");
	TextView tvTitle = (TextView) findViewById(R.id.title);
	tvTitle.setText(R.string.info_info);
	tvTitle.setTypeface(fontTitle);

    }

    @Override
    public void onResume() {
	super.onResume();

	Log.v(LOG_TAG, "onResume status " + sStatus);

	// Only "empty" triggers a fetch; "ok" and "error" just redraw, so coming back from ActItem
	// keeps the loaded list without downloading again.
	if (sStatus.equals("empty")) {

	    if (!Helper.isOnline(this)) {
		sStatus = "error";

		// Offline with nothing loaded: the list is hidden and disableLoading brings back the
		// refresh button so the user can try again.
		lvList.setVisibility(View.GONE);

		disableLoading();
	    } else {
		sStatus = "load";

		enableLoading();
		startDownload();
	    }

	} else {

	    refreshView();

	}

	// Attached on every resume; setting the same listener again simply replaces it.
	ibRefresh.setOnClickListener(this);
    }

    @Override
    public void onPause() {
	super.onPause();

	Log.v(LOG_TAG, "onPause");

	// cancel(true) also asks the running task to stop; the status check below then makes the next
	// onResume start over.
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

	// The list has a header view, so positions are shifted by one
	HashMap<String, String> item = data.get(pos - 1);

	Intent i = new Intent(this, ActItem.class);
	i.putExtra("id", item.get("id"));
	i.putExtra("uri", item.get("uri"));
	startActivity(i);

    }

    @Override
    public void onClick(View v) {

	// Refresh Button
	if (v.getId() == R.id.refresh) {

	    // Refreshing while offline only shows a dialog; the status and the list stay as they were.
	    if (!Helper.isOnline(this)) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.error_nonet_title)
			.setMessage(R.string.error_nonet_msg).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			    }
			});
		AlertDialog alert = builder.create();
		alert.show();

	    } else {
		// An online refresh always starts a new download, even while one is running, because
		// startDownload cancels the old task first.
		sStatus = "load";

		enableLoading();
		startDownload();
	    }

	}
    }

    // Process Loading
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

	// Cancelling the previous task first means only the newest one is kept in mDownloadTask.
	if (mDownloadTask != null) {
	    mDownloadTask.cancel(true);
	}

	mDownloadTask = new DownloadFile();
	mDownloadTask.execute("http://app-backend.example/api/info");

    }

    protected void refreshView() {

	Log.v(LOG_TAG, "refresh view");

	if (sStatus.equals("error")) {

	    lvList.setVisibility(View.GONE);
	    llError.setVisibility(View.VISIBLE);

	} else {

	    // notifyDataSetChanged makes the list read the adapter again, after DownloadFile has given
	    // it the new list through setData.
	    mAdapter.notifyDataSetChanged();
	    lvList.invalidate();

	    lvList.setVisibility(View.VISIBLE);
	    llError.setVisibility(View.GONE);

	}

    }

    class DownloadFile extends DownloadFileAsync {
	/**
	 * Set by insertData on any parse failure or an empty body, and read in onPostExecute to choose
	 * the final status.
	 */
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

		// A new list is built instead of clearing the old one, so the adapter keeps its previous
		// rows until setData is called.
		data = new ArrayList<HashMap<String, String>>();

		JSONObject json = new JSONObject(fileContent);
		JSONObject head = json.getJSONObject("head");
		JSONArray body = json.getJSONArray("body");

		if (head == null) {
		    isError = true;
		} else if (body == null) {
		    isError = true;
		} else {

		    // An empty body array counts as an error, so the error panel is shown rather than an
		    // empty list.
		    if (body.length() > 0) {

			for (int i = 0; i < body.length(); i++) {
			    JSONObject jsonItem = body.getJSONObject(i);

			    HashMap<String, String> map = new HashMap<String, String>();

			    map.put("id", jsonItem.getString("id"));
			    map.put("uri", jsonItem.getString("uri"));
			    map.put("title", jsonItem.getString("title"));
			    map.put("desc", jsonItem.getString("desc"));
			    // The entry's time field is stored under the key line1.
			    map.put("line1", jsonItem.getString("time"));
			    map.put("img", jsonItem.getString("img"));

			    data.add(map);

			}

		    } else {
			isError = true;
		    }

		    mAdapter.setData(data);

		}

	    } catch (Exception e) {
		isError = true;
		Log.e("A", e.getLocalizedMessage());
	    }

	}

	@Override
	protected void onPostExecute(String unused) {

	    // Runs after insertData; the status is set before refreshView so that it picks either the
	    // error panel or the list.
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
