// Stand-in for Paper's DialogResponseView: the values of a dialog's inputs when a button is clicked.
package io.papermc.paper.dialog;

import java.util.Map;

public class DialogResponseView {

    private final Map<String, String> values;

    public DialogResponseView(Map<String, String> values) {
        this.values = values;
    }

    /** A text input's value, or null when the dialog has no such input. */
    public String getText(String key) {
        return values.get(key);
    }

    /** A boolean input's value, or null when the dialog has no such input. */
    public Boolean getBoolean(String key) {
        String v = values.get(key);
        return v == null ? null : Boolean.valueOf(v);
    }
}
