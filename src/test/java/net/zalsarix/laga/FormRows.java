/*
 * Toggles and reads picker rows by building each row anew through the adapter. checked therefore
 * sees a toggle only if the adapter keeps the choice outside the row view.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

/** Rows of the pickers' lists (form_row): toggled by a tap on the row. */
final class FormRows {

    static void toggle(Activity picker, int row) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        list.getAdapter().getView(row, null, list).findViewById(R.id.middle_layout).performClick();
    }

    static boolean checked(Activity picker, int row) {
        ListView list = (ListView) picker.findViewById(R.id.list);
        return ((ToggleButton) ((ViewGroup) list.getAdapter().getView(row, null, list))
                .findViewById(R.id.box)).isChecked();
    }
}
