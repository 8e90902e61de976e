// Stand-in for Paper's MultiActionType: a dialog's buttons, in columns, and its exit button.
package io.papermc.paper.registry.data.dialog.type;

import java.util.ArrayList;
import java.util.List;

import io.papermc.paper.registry.data.dialog.ActionButton;

public class MultiActionType extends DialogType {

    private final List<ActionButton> actions;
    private ActionButton exitAction;
    /**
     * Stored without a getter here; Paper's MultiActionType exposes its column count.
     */
    private int columns = 2;

    MultiActionType(List<ActionButton> actions) {
        this.actions = new ArrayList<>(actions);
    }

    public List<ActionButton> actions() {
        return actions;
    }

    /** Null when the dialog has no exit button. */
    public ActionButton exitAction() {
        return exitAction;
    }

    public static final class Builder {
        private final MultiActionType type;

        Builder(MultiActionType type) {
            this.type = type;
        }

        public Builder exitAction(ActionButton exit) {
            type.exitAction = exit;
            return this;
        }

        public Builder columns(int columns) {
            type.columns = columns;
            return this;
        }

        public MultiActionType build() {
            return type;
        }
    }
}
