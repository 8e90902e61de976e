// Stand-in for Paper's DialogType: the kind of a dialog and its buttons.
package io.papermc.paper.registry.data.dialog.type;

import java.util.List;

import io.papermc.paper.registry.data.dialog.ActionButton;

public class DialogType {

    /** A dialog with a list of buttons in columns and an exit button. */
    public static MultiActionType.Builder multiAction(List<ActionButton> actions) {
        return new MultiActionType.Builder(new MultiActionType(actions));
    }
}
