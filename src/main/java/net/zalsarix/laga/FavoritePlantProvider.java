/*
 * Keeps a list of favorite ids in memory and mirrors it as a JSON array string under the key
 * "favorite" in the App.PREFS_NAME preferences. initializeProvider must run first: it stores the
 * context and builds the single instance, whose constructor loads the saved array, and until then
 * getInstance returns null. Each add or remove rewrites the whole stored array with a synchronous
 * commit.
 */
package net.zalsarix.laga;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritePlantProvider {
    public static String LOG = "FavouritePlantProvider";
    private static FavoritePlantProvider instance;
    private static Context context; // must be initialized before the activity will run!
    private ArrayList<String> favoriteListString;
    private String FAVORITE_TAG = "favorite";
    private static int STRING_BUILDER_CAPACITY = 100;

    private FavoritePlantProvider() {
        // load the JSON array of ids from shared Preferences
        favoriteListString = new ArrayList<String>();
        // Runs once, from initializeProvider, after context is set. If the stored value cannot be
        // read as a JSON array of strings, the exception is logged and the list keeps whatever ids
        // were added before it.
        SharedPreferences favouritePlantsSharedPreferences = context.getSharedPreferences(App.PREFS_NAME, Context.MODE_PRIVATE);
        if (favouritePlantsSharedPreferences.contains(FAVORITE_TAG)) {
            String favoriteString = favouritePlantsSharedPreferences.getString(
                    FAVORITE_TAG, "0");
            Log.d(LOG, favoriteString);
            try {
                JSONArray jsonFavoriteArray = new JSONArray(favoriteString);
                for (int i = 0; i < jsonFavoriteArray.length(); i++) {
                    favoriteListString.add(jsonFavoriteArray.getString(i));
                    System.out.println("Shared Pref Const id:" + favoriteListString.get(i));
                }
            } catch (JSONException j) {
                Log.e(LOG, "Constructor - JSONException - " + j.getMessage());
            }
        }
    }

    /**
     * Only the first context passed is kept, and the instance is built only once, so later calls
     * change nothing.
     */
    public static void initializeProvider(Context ctx) {
        if (context == null) {
            context = ctx;
        }
        if (instance == null) {
            instance = new FavoritePlantProvider();
        }
    }

    public static FavoritePlantProvider getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return null;
        }
    }

    /**
     * There is no duplicate check, so adding an id that is already present stores it twice.
     */
    public void addFavoritePlant(String id) {
        favoriteListString.add(id);
        commitChanges();
    }

    private void commitChanges() {
        // Serialises the whole list, in order, over the stored value; commit writes before
        // returning.
        JSONArray jsonFavoriteArray = new JSONArray();
        for (int i = 0; i < favoriteListString.size(); i++) {
            jsonFavoriteArray.put(favoriteListString.get(i));
        }
        SharedPreferences settings = context
                .getSharedPreferences(App.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FAVORITE_TAG, jsonFavoriteArray.toString());
        editor.commit();
        Log.d(LOG, jsonFavoriteArray.toString());
    }
    /*
     *
     * @return: id's comma separated in string form
     */

    public String getIdsInStringFormat() {
        // Joins the ids with commas and no spaces: ids "3" and "7" give "3,7", a single id gives
        // itself alone, and an empty list gives an empty string.
        StringBuilder string_builder = new StringBuilder(STRING_BUILDER_CAPACITY);
        for (int i = 0; i < favoriteListString.size(); i++) {
            string_builder.append(favoriteListString.get(i));
            if(i != favoriteListString.size()-1){
                string_builder.append(",");
            }
        }

        return string_builder.toString();
    }


    public int getFavoriteSize() {
        return favoriteListString.size();
    }


    public boolean containsId(String s) {
        return favoriteListString.contains(s);
    }

    public void removeFavoritePlant(String id) {
        // The id must be present: for an absent id indexOf gives -1 and remove throws. When the id
        // is stored twice, only the first copy is removed.
        int idInt = favoriteListString.indexOf(id);
        favoriteListString.remove(idInt);
        commitChanges();
    }

    public void displaySharedIDs() {
        for (int i = 0; i < favoriteListString.size(); i++) {
            System.out.println("Shared Pref Const id:" + favoriteListString.get(i));
        }
    }

}
