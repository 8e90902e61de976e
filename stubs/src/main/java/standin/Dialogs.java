// Part of the stand-in server: does the game client's part for Paper dialogs. A shown dialog is
// printed for its player (title, body, inputs, numbered buttons); the "dialog" verb clicks one
// of its buttons with the values typed into its inputs.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class Dialogs {

    private Dialogs() {
    }

    /** e.g. "dialog: Title", "dialog body: text", "dialog input q (Question): ", "dialog button 1: Open <open_url ...>" */
    public static void print(Player p, Dialog d) {
        p.sendMessage("dialog: " + text(d.getBase().title()));
        for (DialogBody b : d.getBase().body()) {
            p.sendMessage("dialog body: " + text(b.contents()));
        }
        for (DialogInput i : d.getBase().inputs()) {
            p.sendMessage("dialog input " + i.key() + " (" + text(i.label()) + "): " + i.initialValue());
        }
        MultiActionType type = (MultiActionType) d.getType();
        for (int n = 0; n < type.actions().size(); n++) {
            p.sendMessage("dialog button " + (n + 1) + ": " + button(type.actions().get(n)));
        }
        if (type.exitAction() != null) {
            p.sendMessage("dialog button exit: " + button(type.exitAction()));
        }
    }

    /**
     * Clicks a button of the player's dialog ("1", "2"... or "exit"); the inputs send their
     * initial values unless given as key=value. The client's own actions are printed, a
     * server callback runs.
     */
    public static void answer(Player p, String button, Map<String, String> typed) {
        Dialog d = p.getDialog();
        if (d == null) {
            throw new IllegalArgumentException(p.getName() + " has no dialog open");
        }
        MultiActionType type = (MultiActionType) d.getType();
        ActionButton b = button.equals("exit") ? type.exitAction() : type.actions().get(Integer.parseInt(button) - 1);
        Map<String, String> values = new LinkedHashMap<>();
        for (DialogInput i : d.getBase().inputs()) {
            values.put(i.key(), i.initialValue());
        }
        values.putAll(typed);
        if (d.getBase().afterAction() == DialogBase.DialogAfterAction.CLOSE) {
            p.closeDialog();
        }
        DialogAction a = b.action();
        if (a == null) {
            return;
        }
        if (a.clickEvent() != null) {
            p.sendMessage("dialog " + click(a.clickEvent()));
        } else {
            a.callback().accept(new DialogResponseView(values), p);
        }
    }

    private static String button(ActionButton b) {
        String s = text(b.label());
        if (b.action() != null && b.action().clickEvent() != null) {
            s += " " + click(b.action().clickEvent());
        }
        return s;
    }

    private static String click(ClickEvent e) {
        return "<" + e.action().toString() + " " + e.value() + ">";
    }

    /** The text of a component; a translated text shows as its key. */
    private static String text(Component c) {
        return LegacyComponentSerializer.legacySection().serialize(c);
    }
}
