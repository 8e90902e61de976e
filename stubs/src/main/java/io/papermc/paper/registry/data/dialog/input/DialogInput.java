// Stand-in for Paper's DialogInput: a field of a dialog, named by the key its value is read with.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public class DialogInput {

    private final String key;
    private final Component label;

    protected DialogInput(String key, Component label) {
        this.key = key;
        this.label = label;
    }

    public static TextDialogInput.Builder text(String key, Component label) {
        return new TextDialogInput.Builder(new TextDialogInput(key, label));
    }

    public static BoolBuilder bool(String key, Component label) {
        return new BoolBuilder(new Bool(key, label));
    }

    public String key() {
        return key;
    }

    public Component label() {
        return label;
    }

    /** The value the client sends when the player leaves the field as it is. */
    public String initialValue() {
        return "";
    }

    /** A toggle. */
    public static final class Bool extends DialogInput {
        private boolean initial;

        Bool(String key, Component label) {
            super(key, label);
        }

        @Override
        public String initialValue() {
            return String.valueOf(initial);
        }
    }

    public static final class BoolBuilder {
        private final Bool input;

        BoolBuilder(Bool input) {
            this.input = input;
        }

        public BoolBuilder initial(boolean initial) {
            input.initial = initial;
            return this;
        }

        public DialogInput build() {
            return input;
        }
    }
}
