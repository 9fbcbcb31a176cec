/*
 * Lets the user pick months from a fixed twelve-entry list and returns the chosen ones to the
 * caller. onCreate builds mData, one map per month holding its index, its name and a "1" or "0"
 * selected flag seeded from the caller's "selected" indices. Each resume rebuilds the title,
 * button listeners and list adapter from mData. Row taps flip the flag in mData. Accept sends back
 * the indices still flagged, while Cancel returns RESULT_CANCELED.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ActFlorescence extends Activity implements OnClickListener {
    // CONSTANTS
    public final String LOG_TAG = "ActFlorescence";

    // REFERENCES
    protected TextView tvHeadMsg;
    protected View vAccept, vCancel;
    protected ListView lvList;

    // DATA
    public ArrayList<HashMap<String, String>> mData;

    // ================================================================ //

    /* set up some stuff */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formlist);

        // return of intent
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an Integer list under "selected"; the loop below checks
        // it for every month.
        ArrayList<Integer> aSelected = extras.getIntegerArrayList("selected");

        // automatic data
        String[] aMonth = {"Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember"};

        HashMap<String, String> hmData;
        // Rows in month order, so a row's position equals its month index and its "id"; "selected"
        // is always "1" or "0".
        mData = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < aMonth.length; i++) {
            hmData = new HashMap<String, String>();
            hmData.put("id", i+"");
            hmData.put("name", aMonth[i]);
            // Example: a selected list of [0, 11] marks Januar and Dezember as "1" and the other
            // ten months as "0".
            if (aSelected.contains(i)) {
                hmData.put("selected", "1");
            }
            else {
                hmData.put("selected", "0");
            }
            mData.add(hmData);
        }
    }

    /* on resume */
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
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
            ArrayList<Integer> aSelected = new ArrayList<Integer>();
            // Because position equals month index, the result uses the same encoding as the
            // incoming "selected" list, with indices in ascending order.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).get("selected").equals("1")) {
                    aSelected.add(i);
                }
            }
            returnIntent = new Intent();
            returnIntent.putExtra("result",aSelected);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    // ================================================================ //

    /* refresh GUI */
    protected void refreshView() {
        // Called from onResume, so the font is loaded, listeners set and a new adapter attached on
        // every resume; ticks survive this because they live in mData.
        Typeface fontTitle = Typeface.createFromAsset(this.getAssets(), "OpenSans-CondBold.ttf");
        TextView tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText(getString(R.string.btn_plant_florescence));
        tvTitle.setTypeface(fontTitle);

        vAccept = findViewById(R.id.accept);
        vCancel = findViewById(R.id.cancel);

        vAccept.setOnClickListener(this);
        vCancel.setOnClickListener(this);

        // apply new data
        lvList = (ListView) findViewById(R.id.list);
        lvList.setAdapter(new AdpList(this));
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

        /**
         * A single row layout, so any recycled row can serve any position.
         */
        public int getItemViewType(int position) {
            return 0;
        }

        public int getViewTypeCount() {
            return 1;
        }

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

            // The listener is set anew on every bind because it captures position and box, so a
            // recycled row updates the month it currently shows. The flag is written into mData so
            // that later binds and Accept see it.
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
