/*
 * Reuses AdpListGroup's row drawing for plain lists. The constructor passes null as the group's
 * last argument, and every position reports the same view type.
 */
package net.zalsarix.laga;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

// Generischer Adapter ohne Section-Header: jede Zeile ist ein Listenelement
public class AdpList extends AdpListGroup {

    public AdpList(Context c, ArrayList<HashMap<String, String>> dlist, int layoutID) {
        super(c, dlist, layoutID, null);
    }

    /**
     * Rows carry no "type"; every row is drawn as an item row of AdpListGroup.
     */
    @Override
    public int getItemViewType(final int position) {
        return 1;
    }
}
