/*
 * Shows a filterable list of events downloaded as JSON, with a static map picture as a second view
 * mode. The static sStatus string ("empty", "load", "ok", "error") ties the parts together:
 * onResume starts a download only while it is "empty", and refreshView and changeViewMode show the
 * error panel when it is "error". startDownload builds the request from the static date fragments
 * and the chosen categories, and DownloadFile.insertData turns the response into header and item
 * rows for the adapter. Its onPostExecute sets the status and refreshes the views. refreshForm
 * marks each active filter, and the cancel button clears them all and reloads.
 */
package net.zalsarix.laga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own events: clicks on buttons, clicks on list rows, search text changes for live
 * filtering, and key events that close the soft keyboard.
 */
public class ActEvent extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher, View.OnKeyListener {

	public final String LOG_TAG = "ActEvent";

	/**
	 * Passed to startActivityForResult for the category picker; onActivityResult matches it before
	 * reading the "result" list.
	 */
	public static final int REQUEST_CATEGORY = 1;

	static Handler hMapClick;

    /**
     * Set to true before the picker opens from the end-date button and to false from the
     * start-date button; it is static so code outside this class can read it.
     */
    public static boolean fromOrTo = false;
    /**
     * Appended to the request right after "event?", so the defaults give "event?&start=&stop="
     * with no date bound; the cancel button restores these exact values.
     */
    public static  String dateStart = "&start=";
    public static  String dateEnd = "&stop=";
    /**
     * Readable date text put after "ab " or "bis " on the date buttons while a bound is set.
     */
    public static String niceDateStart = null;
    public static String niceDateEnd = null;

	protected ListView lvList;
	protected ImageButton ibModeList, ibModeMap, ibRefresh;

	/* Filter */
	protected EditText etSearch;

	/**
	 * Category ids from the picker; startDownload adds one "eventtype[]=" parameter for each.
	 */
	protected ArrayList<String> aCategory;

	/* Views */
	protected View btCategory;
	protected View dateFrom;
	protected View dateTo;
	protected RelativeLayout rlMap;
	protected LinearLayout llHolder, llError;
	protected ProgressBar pbLoading;
	/**
	 * Row of extra filters that btn_more shows and hides; it starts hidden.
	 */
	LinearLayout hidden;
	protected ImageView buttonMore;
	/**
	 * Clears every filter; refreshForm only ever shows it, so the reset branch of onClick hides it
	 * again.
	 */
	protected ImageView cancel;

	double minLat = 53.300000, maxLat = 53.320000, minLng = 13.850000,
			maxLng = 13.870000;

	/* ListView stuff */
	protected ArrayList<HashMap<String, String>> data;
	/**
	 * Adapter over data that shows item rows and section rows and also filters them by the search
	 * text.
	 */
	protected AdpListFilter mAdapter;

	protected ImageView ivDirections;

	/**
	 * Either "list" or "map"; decides which of llHolder and rlMap is visible.
	 */
	protected String sViewMode;
	/**
	 * Static, so it outlives this instance: a reloaded list keeps status "ok" and onResume does
	 * not download again.
	 */
	public static String  sStatus;

	/**
	 * Kept so that a new download or onPause can cancel the request still running.
	 */
	public DownloadFile mDownloadTask = null;

	/* --- ACTIVITY fncs --- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);

		// Fonts
		Typeface fontCond = Typeface.createFromAsset(getAssets(),
				"OpenSans-CondBold.ttf");

		// Variables
        sStatus = "empty";

		sViewMode = "list";

		// Empty list given to the adapter so the list can be drawn before any download ends.
		data = new ArrayList<HashMap<String, String>>();

		// Views
		this.pbLoading = (ProgressBar) findViewById(R.id.loading);
		this.ibRefresh = (ImageButton) findViewById(R.id.refresh);
		this.llError = (LinearLayout) findViewById(R.id.error);
		this.llHolder = (LinearLayout) findViewById(R.id.holder);
		this.rlMap = (RelativeLayout) findViewById(R.id.map);


        hidden = (LinearLayout) findViewById(R.id.hidden);
        hidden.setVisibility(View.GONE);

		// Mode buttons
		this.ibModeList = (ImageButton) findViewById(R.id.view_list);
		this.ibModeList.setOnClickListener(this);
		this.ibModeMap = (ImageButton) findViewById(R.id.view_map);

		this.ivDirections = (ImageView) findViewById(R.id.directions);

		this.buttonMore = (ImageView) findViewById(R.id.btn_more);
		this.buttonMore.setOnClickListener(this);

        this.cancel = (ImageView) findViewById(R.id.imageCancel);
        this.cancel.setOnClickListener(this);

        // Hidden at first; refreshForm below shows it if a filter is already set.
        this.cancel.setVisibility(View.GONE);

		// ListView
		LinearLayout llListHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_header, null, false);
		LinearLayout llListFooter = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_footer, null, false);
		this.lvList = (ListView) findViewById(R.id.list);
		this.mAdapter = new AdpListFilter(ActEvent.this, this.data,
				R.layout.info_row, R.layout.list_section_event, fontCond);
		// This header takes list position 0, which is why onItemClick subtracts one.
		this.lvList.addHeaderView(llListHeader, null, false);
		this.lvList.addFooterView(llListFooter, null, false);
		this.lvList.setAdapter(this.mAdapter);
		this.lvList.setOnItemClickListener(this);


		// OnClicks
		this.ibRefresh.setOnClickListener(this);
		this.ibModeMap.setOnClickListener(this);

		// Setting titles
		TextView tvTitle;

		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.app_title);
		tvTitle.setTypeface(fontCond);


		// Filter
		this.etSearch = (EditText) findViewById(R.id.search);
		this.etSearch.addTextChangedListener(this);
		this.etSearch.setOnKeyListener(this);

		this.btCategory = findViewById(R.id.btn_category);
		this.btCategory.setOnClickListener(this);

		this.dateTo = findViewById(R.id.btn_dateto);
		((TextView) this.dateTo).setText("Enddatum");
		this.dateTo.setOnClickListener(this);

		this.dateFrom = findViewById(R.id.btn_dateform);
		((TextView) this.dateFrom).setText("Startdatum");
		this.dateFrom.setOnClickListener(this);

		this.aCategory = new ArrayList<String>();

		WebView img = (WebView) findViewById(R.id.image_map);
		img.setVerticalScrollBarEnabled(false);
		img.setHorizontalScrollBarEnabled(false);
		img.getSettings().setUseWideViewPort(true);
		img.getSettings().setBuiltInZoomControls(true);
		img.setInitialScale(70);
		// A transparent background lets the layout background show around the map image.
		img.setBackgroundColor(Color.TRANSPARENT);
		// Loads the map picture bundled in the app resources; map mode shows only this image.
		img.loadUrl("file:///android_res/drawable/map.jpg");

        // The date fragments and labels are static and can still hold values from an earlier
        // instance, so refreshForm is run here to make the buttons match them.
        etSearch.setText("");
		refreshForm();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.v(LOG_TAG, "onResume");

		// A download starts only while the status is still "empty", as set in onCreate, or by
		// onPause for a cancelled download. Coming back from a detail screen keeps the loaded list.
		if (sStatus.equals("empty")) {
			// Offline: status becomes "error" and no request is made, so refreshView shows the
			// error panel.
			if (!Helper.isOnline(this)) {
				// Brak sieci
				sStatus = "error";
				this.lvList.setVisibility(View.GONE);
				disableLoading();
			} else {
				sStatus = "load";
				enableLoading();
				startDownload();
				Log.e("ActEvent","pobieranie z onResume");

			}
		}
		refreshView();
	}

	@Override
	public void onPause() {
		super.onPause();

		Log.v(LOG_TAG, "onPause");

		// Cancelling here prevents a pending request from updating views while the activity is
		// paused. A download cancelled before its end starts again on resume.
		if (mDownloadTask != null) {
			mDownloadTask.cancel(true);
		}
		// "load" here means the cancelled download never finished; "empty" makes the next onResume
		// start it again.
		if (sStatus.equals("load")) {
			sStatus = "empty";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (requestCode) {
		case REQUEST_CATEGORY:
			if (resultCode == RESULT_OK) {
				// Only an OK result replaces the selection; a cancelled picker keeps the previous
				// categories.
				this.aCategory = data
						.getStringArrayListExtra("result");
			}
			break;
		}
		// Every OK result reloads with the current filters; clearing the search text also resets
		// the adapter filter through onTextChanged.
		if (resultCode == RESULT_OK) {
			sStatus = "load";
			enableLoading();
			startDownload();
			etSearch.setText("");
			refreshForm();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.refresh) {
			// Offline: only a dialog is shown, and the status and list stay as they were.
			if (!Helper.isOnline(this)) {
				// Brak sieci
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.error_nonet_title)
						.setMessage(R.string.error_nonet_msg).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				sStatus = "load";
				enableLoading();
				startDownload();
			}

		} else if (view.getId() == R.id.view_map) {
			sViewMode = "map";
			changeViewMode();
		} else if (view.getId() == R.id.view_list) {
			sViewMode = "list";
			changeViewMode();
		} else if (view.getId() == R.id.btn_category) {
			// Category
			Intent i = new Intent(ActEvent.this, ActCategory.class);
			i.putExtra("uri", "eventtype");
			// The current selection goes in as "selected" so the picker can start from it.
			i.putStringArrayListExtra("selected", this.aCategory);
			startActivityForResult(i, REQUEST_CATEGORY);
        }else if (view.getId() == R.id.btn_more) {
            // More
            if(hidden.isShown()) hidden.setVisibility(View.GONE);
            else hidden.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_dateto) {
            // Tells the date picker that the end date is being chosen.
            fromOrTo = true;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        } else if (view.getId() == R.id.btn_dateform) {
            fromOrTo = false;
            DialogFragment newFragment = new DatePickerFragment();
            newFragment.show(getSupportFragmentManager(), "datePicker");
        } else if (view.getId() == R.id.imageCancel) {

            // Restoring the defaults makes refreshForm reset both date buttons and makes the next
            // request carry no date bounds.
            dateStart = "&start=";
            dateEnd = "&stop=";
            aCategory.clear();
            etSearch.setText("");

            // Reloads with no filters; cancel is hidden last because refreshForm never hides it.
            sStatus = "load";
            enableLoading();
            startDownload();
            refreshForm();
            cancel.setVisibility(View.GONE);

        }
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int item,
			long id) {

		// Position 0 is the non-selectable list header, so list positions are shifted by one
		// against the rows the adapter shows. Header rows of type "header" open nothing.
		HashMap<String, String> selected = this.mAdapter.getItem(item - 1);

		if (selected.get("type").equals("item")) {
			// Only "item" rows open the detail screen, which gets the row's id and uri.
			Intent i = new Intent(this, ActItem.class);
			i.putExtra("id", selected.get("id"));
			i.putExtra("uri", selected.get("uri"));
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving; only the positive button calls the normal back handling, which
		// finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name)
				.setMessage(R.string.app_close).setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						ActEvent.super.onBackPressed();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/* --- OTHER fncs --- */

	public void animateDirections() {
		// Removes the earlier fade, whose fill-after kept the image hidden, so the image shows
		// again for one second before it fades.
		this.ivDirections.clearAnimation();

		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {
			public void run() {
				Animation fade = AnimationUtils.loadAnimation(ActEvent.this,
						android.R.anim.fade_out);
				fade.setFillAfter(true);
				ActEvent.this.ivDirections.startAnimation(fade);
			}
		}, 1000);

	}

	/**
	 * Swaps the refresh button for the progress bar while a request runs; disableLoading swaps
	 * them back.
	 */
	public void enableLoading() {
		this.ibRefresh.setVisibility(View.INVISIBLE);
		this.pbLoading.setVisibility(View.VISIBLE);
	}

	public void disableLoading() {
		this.ibRefresh.setVisibility(View.VISIBLE);
		this.pbLoading.setVisibility(View.INVISIBLE);
	}

	public void changeViewMode() {
		// An error status wins over the view mode and shows only the error panel.
		if (sStatus.equals("error")) {
			this.llHolder.setVisibility(View.GONE);
			this.rlMap.setVisibility(View.GONE);
			this.llError.setVisibility(View.VISIBLE);
		} else if (this.sViewMode.equals("list")) {
			this.ibModeList.setVisibility(View.INVISIBLE);
			this.ibModeMap.setVisibility(View.VISIBLE);
			this.llHolder.setVisibility(View.VISIBLE);
			this.rlMap.setVisibility(View.GONE);
		} else {
			this.ibModeList.setVisibility(View.VISIBLE);
			this.ibModeMap.setVisibility(View.INVISIBLE);
			this.llHolder.setVisibility(View.GONE);
			this.rlMap.setVisibility(View.VISIBLE);

			// Each switch to map mode starts the delayed fade of the directions image again.
			animateDirections();
		}
	}

	public void startDownload() {
		// Offline: only the spinner is hidden, and the status stays as the caller set it.
		if (!Helper.isOnline(ActEvent.this)) {
			disableLoading();
		} else {
			// Cancels the previous request so an older response cannot replace newer data.
			if (mDownloadTask != null)
				mDownloadTask.cancel(true);

			// Example: with no dates and categories "1" and "2", sQuery becomes
			// "eventtype[]=1&eventtype[]=2&" and the request ends with
			// "event?&start=&stop=&eventtype[]=1&eventtype[]=2&".
			String sUri = "http://mobile-app.example/api2/event?"+ dateStart +""+ dateEnd;

			String sQuery = "";

			if (this.aCategory.size() > 0) {
				for (int i = 0; i < this.aCategory.size(); i++) {
					sQuery += "eventtype[]=" + this.aCategory.get(i) + "&";
				}
			}

			if (sQuery.length() > 0)
				sUri += "&" + sQuery;

			Log.v(LOG_TAG, "URI: " + sUri);
			mDownloadTask = new DownloadFile();
			mDownloadTask.execute(sUri);
		}
	}

	protected void refreshView() {
		Log.v(LOG_TAG, "refresh view");

		if (sStatus.equals("error")) {
			this.llHolder.setVisibility(View.GONE);
			this.rlMap.setVisibility(View.GONE);
			this.llError.setVisibility(View.VISIBLE);
		} else {
			/* REFRESH list */
			this.mAdapter.notifyDataSetChanged();
			this.lvList.invalidate();
			this.lvList.setVisibility(View.VISIBLE);

			/* REFRESH view mode */
			if (this.sViewMode.equals("list")) {
				this.llHolder.setVisibility(View.VISIBLE);
				this.rlMap.setVisibility(View.GONE);
			} else {
				// In map mode the list holder is made invisible, not removed, while the map panel
				// is shown.
				this.llHolder.setVisibility(View.INVISIBLE);
				this.rlMap.setVisibility(View.VISIBLE);
			}

			/* REFRESH OTHERS */
			this.llError.setVisibility(View.GONE);
		}
	}

	protected void refreshForm() {
		Log.v(LOG_TAG, "refresh form");

		// Becomes true when a filter in the extra row (category or a date) is active; search text
		// alone shows cancel but does not set it.
		boolean bMore = false;

        // Concatenating with "" turns the Editable into a String for the comparison.
        if(!(""+etSearch.getText()).equals("")) {
            this.cancel.setVisibility(View.VISIBLE);
        }

        if (this.aCategory.size() > 0) {
            this.btCategory
                    .setBackgroundResource(R.drawable.bg_button_event_selected);
            ((TextView) this.btCategory).setTextColor(Color.WHITE);
            bMore = true;
            this.cancel.setVisibility(View.VISIBLE);
        } else {
            this.btCategory.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.btCategory).setTextColor(0xFF777777);
        }


        // A start fragment other than the default marks the start button as selected and shows
        // niceDateStart on it.
        if (dateStart != "&start=") {
            this.dateFrom
                    .setBackgroundResource(R.drawable.bg_button_event_selected);
            ((TextView) this.dateFrom).setTextColor(Color.WHITE);
            ((TextView) this.dateFrom).setText("ab "+ niceDateStart);
            bMore = true;
            this.cancel.setVisibility(View.VISIBLE);
        } else {
            this.dateFrom.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.dateFrom).setTextColor(0xFF777777);
            ((TextView) this.dateFrom).setText("Startdatum");
        }

        // The end-date button follows the same rule, using dateEnd and niceDateEnd.
        if (dateEnd != "&stop=") {
            this.dateTo
                    .setBackgroundResource(R.drawable.bg_button_event_selected);
            ((TextView) this.dateTo).setTextColor(Color.WHITE);
            ((TextView) this.dateTo).setText("bis "+ niceDateEnd);
            bMore = true;
            this.cancel.setVisibility(View.VISIBLE);
        } else {
            this.dateTo.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.dateTo).setTextColor(0xFF777777);
            ((TextView) this.dateTo).setText("Enddatum");
        }


		// Marks the more button when a filter inside the row is active, so the filters can be seen
		// even with the row collapsed.
		if (bMore) {
			this.buttonMore
					.setBackgroundResource(R.drawable.bg_button_event_selected);
			this.buttonMore.setImageResource(R.drawable.ic_menu_active);
		} else {
			this.buttonMore.setBackgroundResource(R.drawable.bg_button);
			this.buttonMore.setImageResource(R.drawable.ic_menu);
		}
	}

	/* --- CUSTOM fncs --- */

	class DownloadFile extends DownloadFileAsync {

		/**
		 * Set by insertData on any parse failure and read in onPostExecute to choose "error" or
		 * "ok".
		 */
		protected boolean isError = false;

		public DownloadFile() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Builds rows in response order and adds a header row whenever an entry's "group" differs
		 * from the one before. For example, groups "A", "A", "B" give header A, item, item, header
		 * B, item. Only "lat" and "lng" are optional, and any other missing key throws, which sets
		 * isError.
		 */
		@Override
		protected void insertData(String sData) {

			try {
				HashMap<String, String> map;

				// A fresh list replaces the field at once; the adapter gets it only through
				// setData after the loop, so a failed parse leaves the adapter on its previous
				// rows.
				ActEvent.this.data = new ArrayList<HashMap<String, String>>();

				JSONObject json = new JSONObject(sData);

				JSONObject head = json.getJSONObject("head");
				JSONArray body = json.getJSONArray("body");

				if (head == null) {
					this.isError = true;
				} else if (body == null) {
					this.isError = true;
				} else {
					if (body.length() > 0) {
						String sDate = "";

						for (int i = 0; i < body.length(); i++) {
							JSONObject json_data = body.getJSONObject(i);

							final String sGroup = json_data
									.getString("group");

							if (!sDate.equals(sGroup)) {
								sDate = sGroup;
								// Add header
								map = new HashMap<String, String>();
								map.put("type", "header");
								map.put("title", sGroup);
								ActEvent.this.data.add(map);
							}

							map = new HashMap<String, String>();
							map.put("type", "item");
							map.put("group", sGroup);
							map.put("id", json_data.getString("id"));
							map.put("uri", json_data.getString("uri"));
							map.put("title", json_data.getString("title"));
							map.put("desc", json_data.getString("desc"));
							map.put("img", json_data.getString("img"));
							// The event time is stored under the key "line1".
							map.put("line1", json_data.getString("time"));

							if (json_data.has("lat"))
								map.put("lat", json_data.getString("lat"));

							if (json_data.has("lng"))
								map.put("lng", json_data.getString("lng"));

							ActEvent.this.data.add(map);
						}
					}

					// Called even when body is empty, so an empty response clears the list.
					ActEvent.this.mAdapter.setData(ActEvent.this.data);
				}
			} catch (Exception e) {
				this.isError = true;
				Log.e("A", e.getLocalizedMessage());
			}
		}

		@Override
		protected void onPostExecute(String unused) {
			// Sets the status before refreshView, which reads it to choose between the error panel
			// and the list.
			if (this.isError) {
				sStatus = "error";
			} else {
				sStatus = "ok";
			}

			refreshView();
			disableLoading();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change in the search text filters the adapter rows again.
		this.mAdapter.getFilter().filter(s);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Because && binds tighter than ||, the Enter check needs both key down and KEYCODE_ENTER,
		// while the two IME constants are compared with keyCode directly.
		if (keyCode == EditorInfo.IME_ACTION_SEARCH
				|| keyCode == EditorInfo.IME_ACTION_DONE
				|| event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Shift with Enter is left unhandled, so the key event is passed on.
			if (!event.isShiftPressed()) {
				// the user is done typing.
				InputMethodManager in = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Returning true consumes the key event.
				handled = true;
			}
		}
		return handled;
	}

    /**
     * Runs the same reload sequence that follows a filter change: status "load", spinner on,
     * download, form refresh.
     */
    class ExecuteDownload {

        public ExecuteDownload(){

        }

        public void doIt(){
            sStatus = "load";
            enableLoading();
            startDownload();
            refreshForm();
        }
    }
}
