/*
 * Shows a fixed list of string maps as rows of two kinds: maps whose "type" is "header" become
 * non-clickable section rows built from R.layout.list_section_event with the title font, and all
 * others become item rows built from the layout passed in, showing "line1", "title" and "desc" and
 * loading "img" through ImageLoader. getView reuses recycled views by reading the holder cached in
 * their tag. A new list is staged by setData and shown only once notifyDataSetChanged adopts it,
 * so the list the ListView reads changes on the thread that notifies.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.github.droidfu.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

// Generischer Adapter mit Section-Header
public class AdpListGroup extends BaseAdapter {
    public final String LOG_TAG = AdpListGroup.class.getSimpleName();
    /**
     * Rows shown; getCount, getItem and getView read it, and after construction only
     * notifyDataSetChanged replaces it.
     */
    protected ArrayList<HashMap<String, String>> mData;
    /** The list setData handed in, shown from the next notifyDataSetChanged on. */
    protected volatile ArrayList<HashMap<String, String>> mDataNew;
    protected LayoutInflater mInflater;
    protected Context context;
    protected int layout;
    protected Resources res;
    protected Typeface fontTitle;
    protected Drawable dummy;

    /**
     * Keeps the passed list itself as the rows; ImageLoader is initialised and its pool size set
     * each time an adapter is built.
     */
    public AdpListGroup(Context c, ArrayList<HashMap<String, String>> dlist, int layoutID, Typeface font) {
        context = c;
        mData = dlist;
        mInflater = LayoutInflater.from(c);
        layout = layoutID;
        ImageLoader.initialize(c);
        ImageLoader.setThreadPoolSize(10);
        fontTitle = font;
        dummy = c.getResources().getDrawable(R.drawable.dummy);
    }

    /**
     * Every map needs a "type" key; "header" gives type 0 and any other value type 1.
     */
    @Override
    public int getItemViewType(final int position) {
        HashMap<String, String> item = getItem(position);
        return item.get("type").equals("header") ? 0 : 1;
    }

    /**
     * Two types make the ListView recycle a view only into a row of the same type, so the tag
     * casts in getView match.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SectionHolder holderSection;

        int type = getItemViewType(position);
        if (convertView == null) {
            holder = null;
            holderSection = null;
            if (type == 0) {
                holderSection = new SectionHolder();
                convertView = mInflater.inflate(R.layout.list_section_event, null);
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
            if (type == 0) {
                holder = null;
                holderSection = (SectionHolder) convertView.getTag();
            } else {
                holder = (ViewHolder) convertView.getTag();
                holderSection = null;
            }
        }

        HashMap<String, String> item = getItem(position);
        if (type == 0) {
            holderSection.title.setText(item.get("title"));
        } else {
            // Every item map must carry an "img" string; an empty one shows the dummy drawable and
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
     * Does not redraw; the caller must call notifyDataSetChanged afterwards, which takes the list
     * over on the main thread, so a download may hand it in from its background thread.
     */
    public void setData(ArrayList<HashMap<String, String>> _dlist) {
        mDataNew = _dlist;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing mDataNew after adopting it means later notifications keep the current list;
        // when nothing is staged this only redraws.
        if (mDataNew != null) {
            mData = mDataNew;
            mDataNew = null;
        }
        super.notifyDataSetChanged();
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
        TextView title;
    }
}
