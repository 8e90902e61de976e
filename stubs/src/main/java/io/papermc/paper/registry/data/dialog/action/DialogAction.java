// Stand-in for Paper's DialogAction: what a dialog button does, either a click event the client
// runs itself (open a link, copy) or a callback on the server with the dialog's values.
package io.papermc.paper.registry.data.dialog.action;

import io.papermc.paper.dialog.DialogResponseView;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.event.ClickEvent;

public class DialogAction {

    /** The server side of a button: gets the inputs' values and who clicked. */
    @FunctionalInterface
    public interface Callback {
        void accept(DialogResponseView response, Audience audience);
    }

    private final ClickEvent clickEvent;
    private final Callback callback;
    private final ClickCallback.Options options;

    private DialogAction(ClickEvent clickEvent, Callback callback, ClickCallback.Options options) {
        this.clickEvent = clickEvent;
        this.callback = callback;
        this.options = options;
    }

    public static DialogAction customClick(Callback callback, ClickCallback.Options options) {
        return new DialogAction(null, callback, options);
    }

    public static DialogAction staticAction(ClickEvent value) {
        return new DialogAction(value, null, null);
    }

    /** The client's own action, or null for a server callback. */
    public ClickEvent clickEvent() {
        return clickEvent;
    }

    public Callback callback() {
        return callback;
    }
}
