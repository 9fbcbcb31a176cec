/*
 * Shows a list of string maps as rows of two kinds: maps whose "type" is "header" become section
 * rows built from the section layout with the title font, and all others become item rows built
 * from the item layout, showing "line1", "title" and "desc" and loading "img" through ImageLoader.
 * A search runs through ListFilter, which builds a new list from mDataBase on the Filter's worker
 * thread, and publishResults swaps it into mDataFilter, the list every getter reads. A new full
 * list is staged by setData and is adopted into both lists only when notifyDataSetChanged runs.
 */
package net.zalsarix.laga;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.droidfu.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Generischer Adapter mit Section-Header und Filter
public class AdpListFilter extends BaseAdapter implements Filterable {
    public final String LOG_TAG = AdpListFilter.class.getSimpleName();
    /**
     * Rows currently shown; getCount, getItem and getView all read this list, and publishResults
     * replaces it with each filter result.
     */
    protected ArrayList<HashMap<String, String>> mDataFilter;
    /**
     * Full list the filter searches; it starts as the same list object as mDataFilter and is
     * replaced only through notifyDataSetChanged.
     */
    protected ArrayList<HashMap<String, String>> mDataBase;
    /** The list setData handed in, shown from the next notifyDataSetChanged on. */
    protected volatile ArrayList<HashMap<String, String>> mDataNew;
    protected LayoutInflater mInflater;
    protected ListFilter filter;
    protected Context context;
    protected int layout, section;
    protected Resources res;
    protected Typeface fontTitle;
    protected Drawable dummy;

    /**
     * Both lists start as the very list passed in, so no filter is active. ImageLoader is
     * initialised and its pool size set on every construction; sectionID is inflated for header
     * rows and layoutID for item rows.
     */
    public AdpListFilter(Context c, ArrayList<HashMap<String, String>> dlist, int layoutID, int sectionID, Typeface font) {
        context = c;
        mDataFilter = dlist;
        mDataBase = dlist;
        mInflater = LayoutInflater.from(c);
        layout = layoutID;
        section = sectionID;
        ImageLoader.initialize(c);
        ImageLoader.setThreadPoolSize(10);
        fontTitle = font;
        dummy = c.getResources().getDrawable(R.drawable.dummy);
    }

    /**
     * Every row map must hold a "type" key, or this throws; "header" maps to type 0 and any other
     * value to type 1, matching the two types getViewTypeCount declares.
     */
    @Override
    public int getItemViewType(final int position) {
        HashMap<String, String> item = getItem(position);
        return item.get("type").equals("header") ? 0 : 1;
    }

    /**
     * Declaring two types makes the ListView hand getView only a recycled view of the same type,
     * which is why getView casts the stored tag without checking it.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mDataFilter.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mDataFilter.get(position);
    }

    /**
     * Ids are the positions themselves, so an item's id changes when a filter moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A holder is inflated and cached in the view's tag only when no view is recycled;
        // otherwise the holder is read back from the tag, and its class matches viewType by the
        // rule getViewTypeCount sets up.
        ViewHolder holder;
        SectionHolder holderSection;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            holder = null;
            holderSection = null;
            if (viewType == 0) {
                holderSection = new SectionHolder();
                convertView = mInflater.inflate(this.section, null);
                holderSection.title = (TextView) convertView.findViewById(R.id.title);
                holderSection.title.setTypeface(fontTitle);
                convertView.setClickable(false);
                convertView.setTag(holderSection);
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(this.layout, null);
                holder.line1 = (TextView) convertView.findViewById(R.id.line1);
                holder.line2 = (TextView) convertView.findViewById(R.id.line2);
                holder.line3 = (TextView) convertView.findViewById(R.id.line3);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            }
        } else {
            if (viewType == 0) {
                holder = null;
                holderSection = (SectionHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
                holderSection = null;
            }
        }

        HashMap<String, String> item = getItem(position);
        if (viewType == 0) {
            holderSection.title.setText(item.get("title"));
        } else {
            // Item maps must carry an "img" string, possibly empty; the title goes in the second
            // line and the description in the third. An empty "img" shows the dummy drawable and
            // clears the icon's tag instead of starting a load.
            String img = item.get("img");
            holder.line1.setText(item.get("line1"));
            holder.line2.setText(item.get("title"));
            holder.line3.setText(item.get("desc"));
            if (img.length() > 0) {
                //Background-Thread fuer Laden des Bildes von URL
                ImageLoader.start(img, holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.dummy);
                holder.icon.setTag(null);
            }
        }
        return convertView;
    }

    /**
     * Replaces both lists, which drops any active filter. Nothing is redrawn until the caller
     * calls notifyDataSetChanged, which takes the list over on the main thread, so a download may
     * hand it in from its background thread.
     */
    public void setData(ArrayList<HashMap<String, String>> _dlist) {
        mDataNew = _dlist;
    }

    /**
     * Clearing mDataNew after adopting it keeps later notifications from resetting the lists
     * again. Because publishResults also calls this, a list staged before a filter result is
     * published replaces that result with the full staged list.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mDataNew != null) {
            mDataFilter = mDataNew;
            mDataBase = mDataNew;
            mDataNew = null;
        }
        super.notifyDataSetChanged();
    }

    /**
     * One ListFilter is created on first request and reused for every later filter call.
     */
    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ListFilter();
        return filter;
    }

    // Inner-Class fuer Filter
    private class ListFilter extends Filter {
        /**
         * Reads mDataBase without copying it. An empty query returns the full list itself, with
         * its stored headers; any other query keeps only "item" rows whose lowercased "title"
         * contains the lowercased query, drops the stored headers and rebuilds them from each kept
         * row's "group".
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            if (filterString == null || filterString.toString().length() <= 0) {
                synchronized (this) {
                    results.values = mDataBase;
                    results.count = mDataBase.size();
                }
            } else {
                int count = mDataBase.size();
                // category holds the group of the last kept row, and a header is added whenever it
                // changes. With rows Rose (group A), Tulip (A) and Rosemary (B) and query "ros",
                // the result is header A, Rose, header B, Rosemary. A list not sorted by group
                // yields repeated headers for one group, and a first match whose group is empty
                // gets none, since category starts empty.
                String sTmp = null, category = "";
                for (int i = 0; i < count; i++) {
                    HashMap<String, String> tmp = mDataBase.get(i);
                    if (tmp.get("type").equals("item")) {
                        sTmp = tmp.get("title").toLowerCase();
                        if (sTmp.contains(filterString)) {
                            sTmp = tmp.get("group");
                            if (!category.equals(sTmp)) {
                                // Neue Kategorie: Section-Header einfuegen
                                HashMap<String, String> hmSection = new HashMap<String, String>();
                                hmSection.put("type", "header");
                                hmSection.put("title", sTmp);
                                category = sTmp;
                                list.add(hmSection);
                            }
                            list.add(tmp);
                        }
                    }
                }
                results.count = list.size();
                results.values = list;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; the cast holds because both branches of performFiltering
            // produce an ArrayList.
            mDataFilter = (ArrayList<HashMap<String, String>>) results.values;
            notifyDataSetChanged();
        }
    }

    // Listenelemente
    static class ViewHolder {
        /**
         * Child views of one item row, looked up once at inflation and then reached through the
         * row's tag.
         */
        TextView line1;
        TextView line2;
        TextView line3;
        ImageView icon;
    }

    // Section-Header
    static class SectionHolder {
        /**
         * Title view of a header row, kept in the header view's tag.
         */
        TextView title;
    }
}
