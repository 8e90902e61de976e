// Stand-in for Paper's ActionButton: a dialog button, its label and what a click does.
package io.papermc.paper.registry.data.dialog;

import io.papermc.paper.registry.data.dialog.action.DialogAction;
import net.kyori.adventure.text.Component;

public class ActionButton {

    private final Component label;
    /**
     * Tooltip and width are stored without getters here, unlike Paper's ActionButton, which
     * exposes both.
     */
    private Component tooltip;
    private int width = 150;
    private DialogAction action;

    private ActionButton(Component label) {
        this.label = label;
    }

    public static Builder builder(Component label) {
        return new Builder(new ActionButton(label));
    }

    public Component label() {
        return label;
    }

    /** Null for a button that only closes the dialog. */
    public DialogAction action() {
        return action;
    }

    public static final class Builder {
        private final ActionButton b;

        Builder(ActionButton b) {
            this.b = b;
        }

        public Builder width(int width) {
            b.width = width;
            return this;
        }

        public Builder tooltip(Component tooltip) {
            b.tooltip = tooltip;
            return this;
        }

        public Builder action(DialogAction action) {
            b.action = action;
            return this;
        }

        public ActionButton build() {
            return b;
        }
    }
}
