/*
 * Draws audio-station rows that show only two texts: the row's "line1" value on top and its
 * "title" below.
 */
package net.zalsarix.laga;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// Adapter fuer Audio-Stationen: Dauer und Titel, ohne Bild und Beschreibung
public class AdpListGuide extends AdpList {

    public AdpListGuide(Context c, ArrayList<HashMap<String, String>> dlist, int layoutID) {
        super(c, dlist, layoutID);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated, without a parent, only when the list hands in no recycled view. A
        // recycled row keeps its layout and only gets new texts.
        if (convertView == null) {
            convertView = mInflater.inflate(this.layout, null);
        }
        HashMap<String, String> item = getItem(position);
        ((TextView) convertView.findViewById(R.id.line1)).setText(item.get("line1"));
        ((TextView) convertView.findViewById(R.id.line2)).setText(item.get("title"));
        return convertView;
    }
}
