/*
 * Shows the user's favorite plants as a list fetched from a web API. onCreate prepares the list
 * view, an empty model list and the FavoritePlantProvider singleton. Each onResume then does one
 * of three things: it shows a no-favorites message, drops rows whose ids the provider no longer
 * holds, or clears everything and starts GetFavoriteAsyncTask. That task requests the favorites by
 * id, parses the JSON into FavoritePlantModel objects in favoritePlantModelList and copies them
 * into FavoriteAdapter. The adapter draws each row with its image and opens ActItem when a row is
 * tapped. The model list and the adapter's own items must stay in step, and a header view sits at
 * list position 0.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.droidfu.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.zalsarix.model.FavoritePlantModel;
import net.zalsarix.util.DownloadFileAsync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActFavorite extends Activity {
    /**
     * Favorite count taken from the provider in onCreate; within this class it is only written to
     * the log.
     */
    protected static int currentFavoritePlantModelListSize = 0;

    /**
     * Path prefix for the item request handed to ActItem; onItemClick appends the plant id and an
     * isfav flag to it.
     */
    public static String PLANT_ITEM_TAG = "plant_item/";
    /**
     * Base endpoint; startDownload appends the provider's ids in their string form to build the
     * request.
     */
    public static String FAVORITE_PLANTS_URL = "http://api.example/api2/favourite/";
    public static int REQUEST_ITEM_DETAIL = 2;
    public static String LOG_TAG = "ActFavorite";


    protected ListView favoriteList;
    protected GetFavoriteAsyncTask mDownloadTask;
    protected LayoutInflater mInflater;

    public enum State {
        REMOVE,
        DOWNLOAD,
        NOTHING
    }

    /**
     * Selects which branch onResume runs when favorites exist; onCreate sets it to DOWNLOAD. Being
     * static, the value is shared by every instance of this activity.
     */
    public static State currentState;

    /**
     * Models in display order, filled by the download task. getView and onItemClick index into
     * this list, so it must hold the same items, in the same order, as the adapter.
     */
    protected List<FavoritePlantModel> favoritePlantModelList;
    protected FavoriteAdapter favoriteAdapter;
    private FavoritePlantProvider fpp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorite);
        Log.d(LOG_TAG, "onCreate");

        mInflater = LayoutInflater.from(this);

        favoriteList = (ListView)findViewById(R.id.list_favorite_plants);
        favoritePlantModelList = new ArrayList<FavoritePlantModel>();
        fpp = FavoritePlantProvider.getInstance();
        currentFavoritePlantModelListSize = fpp.getFavoriteSize();
        currentState = State.DOWNLOAD;

        favoriteAdapter = new FavoriteAdapter();
        // Header, footer and adapter are attached here if favorites exist at creation, else by the
        // first download in onResume. The header and footer are added before setAdapter, which
        // older Android versions require.
        if (fpp.getFavoriteSize() > 0) {
            Log.d(LOG_TAG, "Favorite list is not empty");
            LinearLayout llListHeader = (LinearLayout)getLayoutInflater().inflate(R.layout.list_header, null, false);
            favoriteList.addHeaderView(llListHeader, null, false);
            LinearLayout llListFooter = (LinearLayout)getLayoutInflater().inflate(R.layout.list_footer, null, false);
            favoriteList.addFooterView(llListFooter, null, false);
            favoriteList.setAdapter(favoriteAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "onResume");

        Log.d(LOG_TAG, "currentFavoritePlantModelListSize before 'if' : " + currentFavoritePlantModelListSize);
        Log.d(LOG_TAG, "fpp.favsize = " + fpp.getFavoriteSize());

        // With no favorites the list is hidden and the message view shown instead, whatever
        // currentState holds.
        if (fpp.getFavoriteSize() == 0) {
            RelativeLayout root = (RelativeLayout)findViewById(R.id.no_fav_view);
            View noFavoriteLayout = mInflater.inflate(R.layout.no_favorite_plants, null);
            TextView noFavoriteMessage = (TextView)noFavoriteLayout.findViewById(R.id.no_fav_plant_text_view);
            noFavoriteMessage.setText(R.string.empty_favorite_list);

            // Old children are removed first so that repeated resumes do not stack several copies
            // of the message.
            root.removeAllViews();
            root.addView(noFavoriteLayout);
            root.setVisibility(View.VISIBLE);

            favoriteList.setVisibility(View.GONE);
        }
        else if (currentState == State.REMOVE) {
            // poista ne ID:t joita ei ole favoriteProviderissa (fpp)
            for (int i = 0; i < favoritePlantModelList.size(); i++) {
                if (!(fpp.containsId(favoritePlantModelList.get(i).getId()))) {
                    // The item leaves the adapter and the backing list together, so that positions
                    // in both stay aligned.
                    favoriteAdapter.remove(favoritePlantModelList.get(i));
                    favoritePlantModelList.remove(i);
                    // Stepping i back keeps the loop from skipping the entry that shifts into slot
                    // i; removing index 1 of [a, b, c] moves c to index 1, which the next pass
                    // then checks.
                    i--;
                }
            }
        }
        else if (currentState == State.DOWNLOAD) {
            if (favoriteList.getAdapter() == null) {
                favoriteList.addHeaderView(getLayoutInflater().inflate(R.layout.list_header, null, false), null, false);
                favoriteList.addFooterView(getLayoutInflater().inflate(R.layout.list_footer, null, false), null, false);
                favoriteList.setAdapter(favoriteAdapter);
            }
            // Favorites added since the "no favorites" message showed replace it with the list.
            findViewById(R.id.no_fav_view).setVisibility(View.GONE);
            favoriteList.setVisibility(View.VISIBLE);
            // Both collections are emptied before downloading because setData appends to the
            // adapter rather than replacing its items.
            favoritePlantModelList.clear();
            favoriteAdapter.clear();
            startDownload();
        }
    }

    public void enableLoading() {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    public void disableLoading() {
        findViewById(R.id.loading).setVisibility(View.INVISIBLE);
    }

    /**
     * Any previous task is cancelled before the new one is created and stored in mDownloadTask.
     */
    protected void startDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }

        String sUri = FAVORITE_PLANTS_URL;
        // The provider's id string is appended as it is, with no separator added.
        sUri += fpp.getIdsInStringFormat();
        Log.v(LOG_TAG, "URI: " + sUri);

        mDownloadTask = new GetFavoriteAsyncTask();
        mDownloadTask.execute(sUri);
    }

    class GetFavoriteAsyncTask extends DownloadFileAsync {

        public final static String LOG = "GetFavoriteAsync";

        @Override
        protected void onPreExecute() {
            ActFavorite.this.enableLoading();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(LOG, "Downloading data...");
            String favoritePlantsUrl = params[0];
            // Returns the raw response text from getFileContent; onPostExecute treats null as no
            // response.
            return getFileContent(favoritePlantsUrl);
        }

        @Override
        protected void onPostExecute(String httpResponse) {
            // Models are added only for a non-null response whose head.status is "ok". A malformed
            // entry stops parsing there, the entries added before it are kept, and the exception
            // is only logged.
            if (httpResponse != null) {
                try {
                    JSONObject jsonMainObject = new JSONObject(httpResponse);
                    JSONObject jsonHeadObject = jsonMainObject.getJSONObject("head");
                    String status = jsonHeadObject.getString("status");
                    if (status.equals("ok")) {
                        JSONArray jsonProductsArray = jsonMainObject.getJSONArray("body");

                        // create list of plants from json
                        for(int i = 0; i < jsonProductsArray.length(); i++) {
                            FavoritePlantModel tmpModel = new FavoritePlantModel(jsonProductsArray.getJSONObject(i));
                            ActFavorite.this.favoritePlantModelList.add(tmpModel);
                            Log.d(LOG_TAG, "Tmp model id: " + tmpModel.getId());
                        }
                    }
                }
                catch (JSONException e) {
                    Log.e(LOG + " - onPostExecute - JSONException", e.getMessage());
                }
            }
            else
                Log.d(LOG, "HttpResponse - null");

            // Runs on every outcome, so the adapter receives whatever the list holds, possibly
            // nothing, and the loading indicator is then hidden.
            favoriteAdapter.setData(favoritePlantModelList);
            favoriteList.invalidateViews();

            Log.d(LOG_TAG, "currentFavoritePlantModelListSize : " + currentFavoritePlantModelListSize);

            ActFavorite.this.disableLoading();
        }
    }

    /**
     * Adapter that also handles row clicks for favoriteList. Its constructor registers it as the
     * listener, so favoriteList must be assigned before the adapter is built, as onCreate does.
     */
    class FavoriteAdapter extends ArrayAdapter<FavoritePlantModel> implements OnItemClickListener {
        public FavoriteAdapter() {
            super(ActFavorite.this, R.layout.plant_row, R.id.line1);
            favoriteList.setOnItemClickListener(this);
        }

        /**
         * Appends each entry of favoritePlantModelList, the same list getView reads rows from, to
         * the adapter's items.
         */
        public void setData(List<FavoritePlantModel> result){
            for (int i = 0; i < favoritePlantModelList.size(); i++) {
                this.add(favoritePlantModelList.get(i));
            }
        }

        class ViewHolder {
            TextView linePlantType;
            TextView lineTitle;
            TextView lineDesc;
            ImageView icon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A fresh row is inflated and its child views cached in a ViewHolder tag; recycled
            // rows reuse the cached views.
            if(convertView == null) {
                holder = new ViewHolder();

                Log.d(LOG_TAG, "Holder is null");

                convertView = mInflater.inflate(R.layout.plant_row_favorite, null);

                holder.linePlantType = (TextView) convertView.findViewById(R.id.line1_favorite_row);
                holder.lineTitle = (TextView) convertView.findViewById(R.id.line2_favorite_row);
                holder.lineDesc = (TextView) convertView.findViewById(R.id.line3_favorite_row);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_favorite_row);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            FavoritePlantModel plantModel = favoritePlantModelList.get(position);

            String url = plantModel.getImg();

            // Download image in background
            if (url.length() > 0) {
                Log.d(LOG_TAG, "Image URL: " + url);
                ImageLoader.start(url, holder.icon);
            }
            else {
                // An empty image URL shows the bundled placeholder and clears the icon's tag
                // instead of starting a load.
                holder.icon.setImageResource(R.drawable.dummy);
                holder.icon.setTag(null);
            }

            holder.linePlantType.setText(plantModel.getPlanttype());
            holder.lineTitle.setText(plantModel.getTitle());
            holder.lineDesc.setText(plantModel.getDesc());

            return convertView;
        }

        /**
         * pos counts the header row at position 0, so the model index is pos - 1; tapping the
         * first plant gives pos 1 and index 0. ActItem receives the item path with isfav=1 and the
         * bare id.
         */
        public void onItemClick(AdapterView<?> l, View v, int pos, long id) {

            Intent i = new Intent(ActFavorite.this, ActItem.class);
            String idString = favoritePlantModelList.get(pos - 1).getId();
            String uri = PLANT_ITEM_TAG + idString + "/?isfav=1";
            // Intent id & uri
            i.putExtra("uri", uri);
            i.putExtra("id", idString);
            ActFavorite.this.startActivity(i);
        }
    }

}
