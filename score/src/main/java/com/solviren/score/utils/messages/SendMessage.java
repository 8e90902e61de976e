package com.solviren.score.utils.messages;

import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

/**
 * Sends texts to players with their '&amp;' colour codes turned into the codes players see; an
 * empty text is not sent, which is how a message is turned off. An instance also fills the
 * placeholders it is given.
 */
public class SendMessage {

    private StringPlaceholder sp;

    public void setSp(StringPlaceholder sp) {
        this.sp = sp;
    }

    public void sendMessage(HumanEntity player, String message) {
        sendMessageNoPlch(player, sp == null || message == null ? message : sp.replacePlaceholder(message));
    }

    public static void sendMessageNoPlch(HumanEntity player, String message) {
        if (player instanceof Player && message != null && !message.isEmpty()) {
            ((Player) player).sendMessage(StringConverter.coloredString(message));
        }
    }
}
