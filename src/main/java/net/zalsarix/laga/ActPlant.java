/*
 * Shows a plant list fetched as JSON, grouped under section headers, and narrows it by four
 * selections (letters, florescence, plant type, terrain) plus a search box. Filter screens are
 * opened with startActivityForResult. Their "result" lists replace the matching selection, and
 * then startDownload rebuilds the query URL and starts the inner DownloadFile task.
 * DownloadFile.insertData turns the JSON body into header and item rows for AdpListFilter, and
 * onPostExecute sets sStatus and redraws. The sStatus string is shared by the lifecycle methods,
 * the click handlers and the task, and it decides whether onResume loads or only redraws.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for list taps, button clicks, search text and keys, so a single onClick
 * dispatches on the view id.
 */
public class ActPlant extends Activity
    implements
        OnItemClickListener,
        OnClickListener,
        TextWatcher,
        OnKeyListener {
    
    public static final String LOG_TAG = "ActPlant";
    public static final String PLANTS_URL = "http://api.plants.example/api2/plant";
    public static final String SINGLE_PLANT_URL = "http://api.plants.example/api2/plant_item/";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * selection a returned "result" list replaces.
     */
    public static final int REQUEST_ALPHA = 1;
    public static final int REQUEST_PLANTTYPE = 2;
    public static final int REQUEST_TERRAIN = 3;
    public static final int REQUEST_FLORESCENCE = 4;

    protected ImageButton ibRefresh;
    protected EditText etSearch;
    protected ProgressBar pbLoading;
    protected LinearLayout llError;
    protected LinearLayout llHolder;
    /**
     * Load state: "empty" means nothing is loaded or a load was interrupted, "load" means a
     * request is running, and "ok" or "error" is set by DownloadFile.onPostExecute. It is compared
     * with equals, so only these exact strings are recognised.
     */
    protected String sStatus;
    
    /**
     * Rows for the list, each a map whose "type" is "header" (with "title") or "item".
     * DownloadFile.insertData replaces this field with a new list and hands that list to the
     * adapter through setData.
     */
    protected ArrayList<HashMap<String, String>> data;
    /**
     * The task currently running. startDownload cancels the previous task before creating a new
     * one, so only the latest request fills the list.
     */
    protected DownloadFile mDownloadTask = null;
    protected ListView lvList;
    protected AdpListFilter mAdapter;
    
    protected View more;
    protected View btMore;
    protected View btAlpha;
    protected View btPlanttype;
    protected View btTerrain;
    protected View btFlorescence;
    
    /**
     * toggleMore flips this flag, so the first tap shows the panel and the second hides it.
     */
    protected boolean bIsMoreVisible = false;
    
    /**
     * Current selections of the four filter screens; an empty list means no filter. aAlpha is
     * applied on the device in insertData, while the other three become URL parameters in
     * startDownload.
     */
    protected ArrayList<String> aAlpha;
    protected ArrayList<String> aPlanttype;
    protected ArrayList<String> aTerrain;
    /**
     * Zero-based indices. startDownload adds one, so index 0 becomes the parameter m1.
     */
    protected ArrayList<Integer> aFlorescence;

    private FavoritePlantProvider fpp;

    protected ImageButton viewFavoriteButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plant);
        
        sStatus = "empty";
        
        this.data = new ArrayList<HashMap<String,String>>();
        
        this.ibRefresh = (ImageButton) findViewById(R.id.refresh);
        this.pbLoading = (ProgressBar) findViewById(R.id.loading);
        this.llError = (LinearLayout) findViewById(R.id.error);
        this.llHolder = (LinearLayout) findViewById(R.id.holder_list);
        this.lvList = (ListView) findViewById(R.id.list);
        
        // Header and footer are added before setAdapter, which older Android versions require. The
        // header also shifts every list position by one, and onItemClick undoes that shift.
        LinearLayout llListHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.list_header, null, false);
        this.lvList.addHeaderView(llListHeader, null, false);
        LinearLayout llListFooter = (LinearLayout) getLayoutInflater().inflate(R.layout.list_footer, null, false);
        this.lvList.addFooterView(llListFooter, null, false);
        
        this.mAdapter = new AdpListFilter(
            this,
            this.data,
            R.layout.plant_row,
            R.layout.list_section_plant,
            Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf")
        );
        this.lvList.setAdapter(mAdapter);
        this.lvList.setOnItemClickListener(this);
        
        Typeface fontTitle = Typeface.createFromAsset(getAssets(), "OpenSans-CondBold.ttf");
        TextView tvTitle = (TextView) this.findViewById(R.id.title);
        tvTitle.setText(R.string.app_title);
        tvTitle.setTypeface(fontTitle);
        
        this.more = this.findViewById(R.id.more);
        this.etSearch = (EditText) this.findViewById(R.id.search);
        this.etSearch.addTextChangedListener(this);
        this.etSearch.setOnKeyListener(this);

        btMore = this.findViewById(R.id.btn_more);
        btMore.setOnClickListener(this);

        btPlanttype = this.findViewById(R.id.btn_planttype);
        btPlanttype.setOnClickListener(this);

        btTerrain = this.findViewById(R.id.btn_terrain);
        btTerrain.setOnClickListener(this);

        viewFavoriteButton = (ImageButton) findViewById(R.id.favorite_button);
        viewFavoriteButton.setOnClickListener(this);

        // FavoritePlantProvider is a shared instance. Its size sets the favourite icon here and is
        // checked again on every onResume.
        fpp = FavoritePlantProvider.getInstance();

        if(fpp.getFavoriteSize() == 0) {
            viewFavoriteButton.setBackgroundResource(R.drawable.ic_favorite_gray);
        }

        btFlorescence = this.findViewById(R.id.btn_florescence);
        btFlorescence.setOnClickListener(this);

        btAlpha = this.findViewById(R.id.btn_alpha);
        btAlpha.setOnClickListener(this);

        // Empty selections mean the first load in onResume requests PLANTS_URL with no query.
        aAlpha = new ArrayList<String>();
        aFlorescence = new ArrayList<Integer>();
        aPlanttype = new ArrayList<String>();
        aTerrain = new ArrayList<String>();
    }

    /**
     * Only the first resume after onCreate, or after a pause that stopped a download, loads; later
     * resumes, such as returning from an item or filter screen, just redraw from the data already
     * held. Being offline on that load sets "error" without any request.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume");
        if (sStatus.equals("empty")) {
            if (!Helper.isOnline(this)) {
                this.sStatus = "error";
                this.lvList.setVisibility(View.GONE);
                disableLoading();
            } else {
                this.sStatus = "load";
                enableLoading();
                startDownload();
            }
        }
        else {
            this.refreshView();
        }

        /*przy powrocie do okna cały czas czyta listę ulubionych zeby wyświetlic ulubione czy nie*/
        if (fpp.getFavoriteSize() > 0) {
            viewFavoriteButton.setBackgroundResource(R.drawable.ic_favorite_blue);
        } else {
            viewFavoriteButton.setBackgroundResource(R.drawable.ic_favorite_gray);
        }

        ibRefresh.setOnClickListener(this);
    }
    
    /**
     * Stops a running download whenever the screen is paused. A download stopped before its end
     * sets sStatus back to "empty", so the next onResume starts it again; otherwise onResume only
     * redraws what is already held.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        if (null != mDownloadTask) {
            mDownloadTask.cancel(true);
        }
        if (this.sStatus.equals("load")) {
            this.sStatus = "empty";
        }
    }
    
    /**
     * Runs before onResume when a filter screen returns. Because it sets sStatus to "load", the
     * following onResume only redraws instead of starting a second download.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Alpha is checked on its own; the chain below handles only the other three codes.
        if ((REQUEST_ALPHA == requestCode) && (RESULT_OK == resultCode)) {
            this.aAlpha = data.getStringArrayListExtra("result");
        }

        if ((REQUEST_FLORESCENCE == requestCode)) {
            if (RESULT_OK == resultCode) {
                this.aFlorescence = data.getIntegerArrayListExtra("result");
            }
        } else if (REQUEST_PLANTTYPE == requestCode) {
            if (RESULT_OK == resultCode) {
                this.aPlanttype = data.getStringArrayListExtra("result");
            }
        } else if(REQUEST_TERRAIN == requestCode) {
            if (RESULT_OK == resultCode) {
                this.aTerrain = data.getStringArrayListExtra("result");
            }
        }
        
        // Any accepted result, whichever filter it came from, reloads with all current selections.
        // It also clears the search text, whose watcher resets the adapter filter to empty, and
        // restyles the buttons through refreshForm.
        if(RESULT_OK == resultCode) {
            this.sStatus = "load";
            this.enableLoading();
            this.startDownload();
            this.etSearch.setText("");
            this.refreshForm();
        }

    }

    @Override //dla itemów z listy
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        // Position 0 is the list header, so pos - 1 indexes the adapter. Section rows of type
        // "header" fall through without any action.
        HashMap<String, String> item = mAdapter.getItem(pos - 1);
        if (item.get("type").equals("item")) {

            Intent i = new Intent(this, ActItem.class);
            FavoritePlantProvider fpp = FavoritePlantProvider.getInstance();
            String idString = item.get("id");
            String uri = item.get("uri");
            Log.d(LOG_TAG, "URI przed isfav: " + uri);
            // The favourite flag travels in the URI. For example, "plant/7" becomes
            // "plant/7/?isfav=1" when id 7 is held by FavoritePlantProvider, and
            // "plant/7/?isfav=0" otherwise.
            if (fpp.containsId(idString)) {
                uri = uri + "/?isfav=1";
            } else {
                uri = uri + "/?isfav=0";
            }
            Log.d(LOG_TAG, "ITEM URI: " + uri);
            i.putExtra("id", item.get("id"));
            i.putExtra("uri", uri);
            startActivity(i);

        }
    }
 
    @Override //dla przycisków
    public void onClick(View v) {
        if (v.getId() == R.id.refresh) {
            // An offline refresh only shows a dialog that must be closed with OK; the list and
            // sStatus stay unchanged. An online refresh reloads with the current selections.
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
            } else {
                this.sStatus = "load";
                this.enableLoading();
                this.startDownload();
            }
        } else if (v.getId() == R.id.btn_more) { //wysuń/schowaj more
            this.toggleMore();
        } else if (v.getId() == R.id.btn_alpha) { //uruchom Act Alpha
            // Each filter screen gets the current selection as "selected" and returns its
            // replacement as "result", which onActivityResult handles.
            Intent i = new Intent(this, ActAlpha.class);
            i.putStringArrayListExtra("selected", this.aAlpha);
            startActivityForResult(i, ActPlant.REQUEST_ALPHA);
        } else if (v.getId() == R.id.btn_florescence) { //uruchom Act Florescence
            Intent i = new Intent(this, ActFlorescence.class);
            i.putIntegerArrayListExtra("selected", this.aFlorescence);
            startActivityForResult(i, ActPlant.REQUEST_FLORESCENCE);
        } else if (v.getId() == R.id.btn_planttype) { //uruchom Act Formliste Planttype
            // The plant type and terrain launches differ only in the "uri" extra, the selection
            // passed and the request code.
            Intent i = new Intent(this, ActFormlist.class);
            i.putExtra("uri", "planttype");
            i.putStringArrayListExtra("selected", this.aPlanttype);
            startActivityForResult(i, ActPlant.REQUEST_PLANTTYPE);
        } else if (v.getId() == R.id.btn_terrain) { //uruchom Act Formliste Terrain
            Intent i = new Intent(this, ActFormlist.class);
            i.putExtra("uri", "terrain");
            i.putStringArrayListExtra("selected", this.aTerrain);
            startActivityForResult(i, ActPlant.REQUEST_TERRAIN);
        } else if (v.getId() == R.id.favorite_button) {
            // The favourites screen is started without a result; the icon is brought up to date by
            // the next onResume.
            Intent i = new Intent(this, ActFavorite.class);
            startActivity(i);
            Log.d(LOG_TAG, "Favorite click");
        }
    }
    
    public void toggleMore() {
        this.bIsMoreVisible = !this.bIsMoreVisible;
        if (this.bIsMoreVisible) {
            more.setVisibility(View.VISIBLE);
        }
        else {
            more.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back leaves only after confirmation. The dialog cannot be cancelled by touching outside
        // it, "yes" runs the Activity's own onBackPressed, and "no" keeps the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
               .setMessage(R.string.app_close)
               .setCancelable(false)
               .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ActPlant.super.onBackPressed();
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

    @Override
    public void afterTextChanged(Editable arg0) { }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters the loaded rows on every keystroke through the adapter's Filter. No request is
        // made, so the search only narrows what the last download returned.
        this.mAdapter.getFilter().filter(s);
    }
    
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter pressed without Shift hides the soft keyboard and returns true, which consumes the
        // key. Every other key returns false and is handled normally by the EditText.
        boolean bIsEnterKey = false;
        if ((keyCode == EditorInfo.IME_ACTION_SEARCH) 
            || (keyCode == EditorInfo.IME_ACTION_DONE) 
            || (
                event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
            )
        ) {
            if (!event.isShiftPressed()) {
                Log.v("AndroidEnterKeyActivity", "Enter Key Pressed!");
                InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                bIsEnterKey = true;
            }
        }
        return bIsEnterKey;
    }

    /**
     * Swaps the refresh button for the spinner. INVISIBLE rather than GONE keeps the space of both
     * views, so the surrounding layout does not shift.
     */
    public void enableLoading() {
        this.ibRefresh.setVisibility(View.INVISIBLE);
        this.pbLoading.setVisibility(View.VISIBLE);
    }
    
    public void disableLoading() {
        this.ibRefresh.setVisibility(View.VISIBLE);
        this.pbLoading.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Builds the query from the florescence, plant type and terrain selections, with each
     * parameter followed by "&". For example, florescence [0, 4] and plant type "a b" give
     * PLANTS_URL + "?m1=1&m5=1&planttype[]=a+b&". With nothing selected the URL has no "?".
     */
    protected void startDownload() {
        if (null != mDownloadTask) {
            mDownloadTask.cancel(true);
        }
        
        String sUri = PLANTS_URL;
        String sQuery = "";
        int i;
        
        if (aFlorescence.size() > 0) {
            for(i = 0; i < aFlorescence.size(); i++) {
                sQuery += "m" + (aFlorescence.get(i) + 1) + "=1&";
            }
        }
        
        if (aPlanttype.size() > 0) {
            for(i = 0; i < aPlanttype.size(); i++) {
                try {
                    // URLEncoder turns spaces into "+" and percent-escapes reserved characters.
                    // UTF-8 is a charset every Java platform supports, so the catch only logs.
                    sQuery += "planttype[]=" + java.net.URLEncoder.encode(aPlanttype.get(i), "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (aTerrain.size() > 0) {
            for(i = 0; i < aTerrain.size(); i++) {
                try {
                    sQuery += "terrain[]=" + java.net.URLEncoder.encode(aTerrain.get(i), "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (sQuery.length() > 0) {
            sUri += "?" + sQuery;
        }
        
        Log.v(LOG_TAG, "URI: " + sUri);
        
        mDownloadTask = new DownloadFile();
        mDownloadTask.execute(new String[]{sUri});
    }
    
    /**
     * Shows the error panel for "error". Any other status, including "load" when onResume follows
     * onActivityResult, redraws the list from the adapter's current rows.
     */
    protected void refreshView() {
        Log.v(LOG_TAG, "refresh view");
        if (sStatus.equals("error")) {
            this.llHolder.setVisibility(View.GONE);
            this.llError.setVisibility(View.VISIBLE);
        }
        else {
            this.mAdapter.notifyDataSetChanged();
            this.lvList.invalidate();
            this.lvList.setVisibility(View.VISIBLE);
            this.llHolder.setVisibility(View.VISIBLE);
            this.llError.setVisibility(View.GONE);
        }
    }
    
    /**
     * Styles each filter button as selected when its selection is non-empty, and the "more" button
     * when any selection is set. The views must be TextViews and an ImageView, or the casts throw.
     * The grey text colour is parsed as a long and then cast, because FF777777 exceeds the int
     * range and Integer.parseInt would throw; the cast keeps the same 32 bits.
     */
    protected void refreshForm() {
        boolean bMore = false;
        
        if (this.aAlpha.size() > 0) {
            bMore = true;
            this.btAlpha.setBackgroundResource(R.drawable.bg_button_plant_selected);
            ((TextView) this.btAlpha).setTextColor(Color.WHITE);
        }
        else {
            this.btAlpha.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.btAlpha).setTextColor((int) Long.parseLong("FF777777", 16));
        }
        
        if (this.aPlanttype.size() > 0) {
            bMore = true;
            this.btPlanttype.setBackgroundResource(R.drawable.bg_button_plant_selected);
            ((TextView) this.btPlanttype).setTextColor(Color.WHITE);
        }
        else {
            this.btPlanttype.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.btPlanttype).setTextColor((int) Long.parseLong("FF777777", 16));
        }
        
        if (this.aTerrain.size() > 0) {
            bMore = true;
            this.btTerrain.setBackgroundResource(R.drawable.bg_button_plant_selected);
            ((TextView) this.btTerrain).setTextColor(Color.WHITE);
        }
        else {
            this.btTerrain.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.btTerrain).setTextColor((int) Long.parseLong("FF777777", 16));
        }
        
        if (this.aFlorescence.size() > 0) {
            bMore = true;
            this.btFlorescence.setBackgroundResource(R.drawable.bg_button_plant_selected);
            ((TextView) this.btFlorescence).setTextColor(Color.WHITE);
        }
        else {
            this.btFlorescence.setBackgroundResource(R.drawable.bg_button);
            ((TextView) this.btFlorescence).setTextColor((int) Long.parseLong("FF777777", 16));
        }
        
        if (bMore) {
            this.btMore.setBackgroundResource(R.drawable.bg_button_plant_selected);
            ((ImageView) this.btMore).setImageResource(R.drawable.ic_menu_active);
        }
        else {
            this.btMore.setBackgroundResource(R.drawable.bg_button);
            ((ImageView) this.btMore).setImageResource(R.drawable.ic_menu);
        }
    }
    
    /**
     * A non-static inner class, so it can replace ActPlant.data, hand rows to mAdapter and set
     * sStatus. isError carries parse failures from insertData to onPostExecute.
     */
    class DownloadFile extends DownloadFileAsync {
        
        protected boolean isError = false;
        
        public DownloadFile() { }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        /**
         * Expects a JSON object with "head" and "body". Each body entry needs group, id, uri,
         * title, desc, planttype and img; getString throws on any missing key, which marks the
         * whole load as failed.
         */
        @Override
        protected void insertData(String fileContent) {
            try {
                // A new list, so rows from a previous load are never mixed in. The adapter
                // receives it only through setData, which is skipped when an exception occurs.
                data = new ArrayList<HashMap<String,String>>();
                JSONObject json = new JSONObject(fileContent);
                JSONObject head = json.getJSONObject("head");
                JSONArray body = json.getJSONArray("body");

                if(head == null) {
                    this.isError = true;
                } else {
                    if (null == body) {
                        this.isError = true;
                    } else {
                    
                        if (body.length() > 0) {
                            String header = "";
                            for(int i = 0; i < body.length(); i++) {
                                JSONObject jsonItem = body.getJSONObject(i);

                                String group = jsonItem.getString("group");

                                // The letter filter is applied here rather than in the URL. With
                                // aAlpha = [B], items of group A are skipped and no header A is
                                // added.
                                if(ActPlant.this.aAlpha.size() > 0) {
                                    if(!ActPlant.this.aAlpha.contains(group)) {
                                        continue;
                                    }
                                }

                                // A header row is inserted whenever the group differs from that of
                                // the previous kept item, which assumes body is ordered by group.
                                // Groups A, A, B give header A, item, item, header B, item, while
                                // A, B, A would repeat header A.
                                if(!header.equals(group)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("type", "header");
                                    map.put("title", group);
                                    header = group;
                                    data.add(map);                                        
                                }

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("type", "item");
                                map.put("group", group);
                                map.put("id", jsonItem.getString("id"));
                                map.put("uri", jsonItem.getString("uri"));
                                map.put("title", jsonItem.getString("title"));
                                map.put("desc", jsonItem.getString("desc"));
                                map.put("line1", jsonItem.getString("planttype"));
                                map.put("img", jsonItem.getString("img"));
                                data.add(map);
                            }
                        }
                        // Reached even for an empty body, so an empty result clears the list.
                        mAdapter.setData(data);
                    }
                }
            }
            catch(Exception e) {
                // Any exception, including malformed JSON or a missing key, ends as status
                // "error".
                this.isError = true;
                Log.e("A", e.getLocalizedMessage());
            }
        }
        
        @Override
        protected void onPostExecute(String unused) {
            if (this.isError) {
                ActPlant.this.sStatus = "error";
            }
            else {
                ActPlant.this.sStatus = "ok";
            }
            
            // Runs after both success and error, so the refresh button always comes back.
            ActPlant.this.refreshView();
            ActPlant.this.disableLoading();
        }
    }
}
