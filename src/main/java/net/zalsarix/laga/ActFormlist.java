/*
 * Shows a list of option names downloaded from the API, lets the user tick some of them and
 * returns the ticked names. onCreate reads the caller's "selected" names and the "uri" path, and
 * onResume starts a DownloadFile task while no adapter is set. The task's insertData rebuilds
 * mData from the response body and marks the names that appear in the caller's list. onPostExecute
 * then attaches AdpList and shows Accept, but only if options were produced. Row taps flip flags
 * in mData, Accept returns the ticked names, and onPause cancels a running download.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActFormlist extends Activity implements OnClickListener {
    // CONSTANTS
    public final String LOG_TAG = "ActFormlist";

    // REFERENCES
    protected TextView tvHeadMsg;
    protected View vAccept, vCancel;
    protected ListView lvList;
    protected ProgressBar pbLoading;

    // DATA
    public ArrayList<HashMap<String, String>> mData;
    /**
     * Names the caller had chosen; options are marked selected by exact string match against this
     * list.
     */
    public ArrayList<String> aSelected;
    /**
     * Path segment appended to the API base. It also picks the title: "planttype" selects the
     * plant type title, and any other value selects the terrain title.
     */
    public String sUri;
    /**
     * Current download, cancelled on pause and before a replacement is started.
     */
    protected DownloadFile mDownloadTask = null;

    // ================================================================ //

    /* set up some stuff */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formlist);

        // return of intent
        Bundle extras = getIntent().getExtras();
        // Both extras are expected; aSelected is consulted for every option during parsing.
        aSelected = extras.getStringArrayList("selected");
        sUri = extras.getString("uri");

        // values
        mData = new ArrayList<HashMap<String, String>>();

        // references
        vAccept = findViewById(R.id.accept);
        vCancel = findViewById(R.id.cancel);
        vAccept.setOnClickListener(this);
        vCancel.setOnClickListener(this);
        lvList = (ListView)findViewById(R.id.list);
        pbLoading = (ProgressBar)findViewById(R.id.loading);
    }

    /* on resume */
    @Override
    public void onResume() {
        super.onResume();
        // The download restarts on every resume until the options are shown, because onPause
        // cancels it and a cancelled task never reaches onPostExecute. Once shown, the user's
        // toggles stay.
        if (lvList.getAdapter() == null) {
            enableLoading();
            startDownload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(LOG_TAG, "onPause");
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    // ================================================================ //

    /* LISTENER: onClick */
    @Override
    public void onClick(View v) {
        Intent returnIntent;
        if (v.getId() == R.id.cancel) {
            returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }
        else if (v.getId() == R.id.accept) {
            // Names, not positions, are returned in list order; ticking the first and third of [A,
            // B, C] gives [A, C].
            ArrayList<String> aReturn = new ArrayList<String>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).get("selected").equals("1")) {
                    aReturn.add(mData.get(i).get("name"));
                }
            }
            returnIntent = new Intent();
            returnIntent.putExtra("result",aReturn);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    // ================================================================ //

    /* download data */
    protected void startDownload() {
        Log.v(LOG_TAG, "start download");
        // Any earlier task is cancelled before the new one starts. The request URL is the fixed
        // API base followed by sUri unchanged.
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }

        mDownloadTask = new DownloadFile();
        mDownloadTask.execute("http://api.example/api/" + sUri);
    }

    /**
     * Accept is hidden while loading, so nothing can be accepted before the options exist.
     */
    public void enableLoading() {
        vAccept.setVisibility(View.INVISIBLE);
        pbLoading.setVisibility(View.VISIBLE);
    }

    public void disableLoading() {
        vAccept.setVisibility(View.VISIBLE);
        pbLoading.setVisibility(View.INVISIBLE);
    }

    // ================================================================ //

    /* refresh GUI */
    protected void refreshView() {
        // Called only after a successful parse, so the adapter is attached once there are options
        // to show.
        Typeface fontTitle = Typeface.createFromAsset(this.getAssets(), "OpenSans-CondBold.ttf");
        TextView tvTitle = (TextView)findViewById(R.id.title);
        if (sUri.equals("planttype")) {
            tvTitle.setText(getString(R.string.btn_plant_planttype));
        }
        else {
            tvTitle.setText(getString(R.string.btn_plant_terrain));
        }
        tvTitle.setTypeface(fontTitle);
        // apply new data
        lvList.setAdapter(new AdpList(this));
    }

    // ================================================================ //
    // =========================================================== DATA

    /* download file */
    class DownloadFile extends DownloadFileAsync {
        /**
         * Set when parsing fails or yields no options; onPostExecute then leaves the list without
         * an adapter.
         */
        protected boolean isError = false;

        public DownloadFile() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void insertData(String fileContent) {
            JSONObject json;

            try {
                // mData is replaced with a new list first, so a failure partway leaves only the
                // options parsed before it.
                ActFormlist.this.mData = new ArrayList<HashMap<String, String>>();
                json = new JSONObject(fileContent);
                // getJSONObject and getJSONArray throw when the key is missing or holds another
                // type, and the catch below turns that into isError.
                JSONObject head = json.getJSONObject("head");
                JSONArray body = json.getJSONArray("body");
                if (head == null) {
                    isError = true;
                }
                else if (body == null) {
                    isError = true;
                }
                else {
                    if (body.length()>0) {
                        // Each body element is read as a string. Its id is its index, and it is
                        // selected when the string is in aSelected; body [A, B] with aSelected [B]
                        // gives {0, A, "0"} and {1, B, "1"}.
                        for (int i = 0; i < body.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("id", i+"");
                            map.put("name", body.getString(i));
                            if (ActFormlist.this.aSelected.contains(body.getString(i))) {
                                map.put("selected", "1");
                            }
                            else {
                                map.put("selected", "0");
                            }
                            ActFormlist.this.mData.add(map);
                        }
                    }
                    else {
                        // An empty body is treated like a failed download.
                        isError = true;
                    }
                }
            }
            catch (Exception e) {
                // Any exception during parsing is caught here, logged and turned into isError.
                isError = true;
                Log.e("A", e.getLocalizedMessage());
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // The adapter is attached only now, after mData has been rebuilt, and then Accept
            // becomes visible again. A failed download shows no options and keeps Accept hidden,
            // so no empty result replaces the caller's selection; the next resume tries again.
            if (isError || ActFormlist.this.mData.isEmpty()) {
                ActFormlist.this.pbLoading.setVisibility(View.INVISIBLE);
            }
            else {
                ActFormlist.this.refreshView();
                ActFormlist.this.disableLoading();
            }
        }
    }

    // ================================================================ //
    // ============================================================ ADAPTER

    /* ADAPTER: List */
    private class AdpList extends BaseAdapter {
        protected Context context;
        protected LayoutInflater mInflater;

        public AdpList(Context ctx) {
            context = ctx;
            mInflater = LayoutInflater.from(context);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Reads mData at call time; insertData has already replaced that list before refreshView
         * attaches this adapter.
         */
        public int getCount() {
            return mData.size();
        }

        public HashMap<String, String> getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its views cached in a ViewHolder tag; recycled rows
            // reuse them.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.form_row, null);
                holder.line1 = (TextView)convertView.findViewById(R.id.name);
                holder.box = (ToggleButton)convertView.findViewById(R.id.box);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            final HashMap<String, String> item = getItem(position);
            holder.line1.setText(item.get("name"));
            if (item.get("selected").equals("1")) {
                holder.box.setChecked(true);
            }
            else {
                holder.box.setChecked(false);
            }

            // The listener is rebound on every bind because it captures position and box; writing
            // the flag into mData lets later binds and Accept see the user's choice.
            final ToggleButton box = holder.box;
            final View vClick = convertView.findViewById(R.id.middle_layout);
            vClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (box.isChecked()) {
                        box.setChecked(false);
                        mData.get(position).put("selected", "0");
                    }
                    else {
                        box.setChecked(true);
                        mData.get(position).put("selected", "1");
                    }
                }
            });

            return convertView;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        private class ViewHolder {
            TextView line1;
            ToggleButton box;
        }
    }

}
