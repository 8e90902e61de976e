// Stand-in for Paper's DialogBase: a dialog's title, body and inputs, and how it behaves.
package io.papermc.paper.registry.data.dialog;

import java.util.ArrayList;
import java.util.List;

import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import net.kyori.adventure.text.Component;

public class DialogBase {

    /** What the client does with the dialog after a button's action. */
    public enum DialogAfterAction {
        CLOSE, NONE, WAIT_FOR_RESPONSE
    }

    private final Component title;
    /**
     * Escape and pause settings are kept but not readable here, whereas Paper's DialogBase has
     * getters for both.
     */
    private boolean canCloseWithEscape = true;
    private boolean pause = true;
    private DialogAfterAction afterAction = DialogAfterAction.CLOSE;
    private List<DialogBody> body = new ArrayList<>();
    private List<DialogInput> inputs = new ArrayList<>();

    private DialogBase(Component title) {
        this.title = title;
    }

    public static Builder builder(Component title) {
        return new Builder(new DialogBase(title));
    }

    public Component title() {
        return title;
    }

    public DialogAfterAction afterAction() {
        return afterAction;
    }

    public List<DialogBody> body() {
        return body;
    }

    public List<DialogInput> inputs() {
        return inputs;
    }

    public static final class Builder {
        private final DialogBase b;

        Builder(DialogBase b) {
            this.b = b;
        }

        public Builder canCloseWithEscape(boolean can) {
            b.canCloseWithEscape = can;
            return this;
        }

        public Builder pause(boolean pause) {
            b.pause = pause;
            return this;
        }

        public Builder afterAction(DialogAfterAction after) {
            b.afterAction = after;
            return this;
        }

        public Builder body(List<? extends DialogBody> body) {
            b.body = new ArrayList<>(body);
            return this;
        }

        public Builder inputs(List<? extends DialogInput> inputs) {
            b.inputs = new ArrayList<>(inputs);
            return this;
        }

        public DialogBase build() {
            return b;
        }
    }
}
