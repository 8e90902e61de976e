// Stand-in for Paper's Dialog: a window the client shows, built from a base (title, body,
// inputs) and a type (its buttons). Player.showDialog hands it to the stand-in server.
package io.papermc.paper.dialog;

import java.util.function.Consumer;

import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import net.kyori.adventure.dialog.DialogLike;

public class Dialog implements DialogLike {

    private DialogBase base;
    private DialogType type;

    /** Builds a dialog: the consumer fills a builder taken from the factory. */
    public static Dialog create(Consumer<Factory> value) {
        Dialog d = new Dialog();
        value.accept(new Factory(d));
        return d;
    }

    public DialogBase getBase() {
        return base;
    }

    public DialogType getType() {
        return type;
    }

    /** Hands out the builder of a new dialog. */
    public static final class Factory {
        private final Dialog dialog;

        Factory(Dialog dialog) {
            this.dialog = dialog;
        }

        public Builder empty() {
            return new Builder(dialog);
        }
    }

    public static final class Builder {
        private final Dialog dialog;

        Builder(Dialog dialog) {
            this.dialog = dialog;
        }

        public Builder base(DialogBase base) {
            dialog.base = base;
            return this;
        }

        public Builder type(DialogType type) {
            dialog.type = type;
            return this;
        }
    }
}
