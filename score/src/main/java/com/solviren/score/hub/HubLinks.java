package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.utils.strings.StringConverter;

import java.util.logging.Level;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * The way the hub opens the external links: in a window of the client when the server can
 * show one, in the chat otherwise. Links to the plugin sites are tagged with utm parameters.
 * When the window fails, the chat is used and a warning is logged once.
 */
public final class HubLinks {

    /**
     * Only the first window failure is logged; later ones fall back to the chat silently.
     */
    private static boolean warned;

    private HubLinks() {}

    /** Adds the utm parameters of the menus to a link of the plugin sites, anchor respected. */
    public static String tag(String url, String campaign) {
        // Null or empty is returned as given.
        if (url == null || url.isEmpty()) return url;
        String lower = url.toLowerCase();
        // Only links to the two plugin sites are tagged; any other link is returned unchanged.
        if (!lower.contains("plugins-hub.example") && !lower.contains("maker-site.example")) return url;
        StringBuilder b = new StringBuilder(url);
        String anchor = "";
        // The anchor is cut off and appended last, so page#faq becomes
        // page?utm_source=minecraft&utm_medium=splugins-hub#faq.
        int hash = url.indexOf('#');
        if (hash >= 0) {
            anchor = url.substring(hash);
            b = new StringBuilder(url.substring(0, hash));
        }
        // '&' is used when the link already has a query, '?' otherwise.
        char sep = b.indexOf("?") >= 0 ? '&' : '?';
        // A parameter already present anywhere in the link, in any case, is kept and not added
        // again.
        if (!lower.contains("utm_source=")) { b.append(sep).append("utm_source=minecraft"); sep = '&'; }
        if (!lower.contains("utm_medium=")) { b.append(sep).append("utm_medium=splugins-hub"); sep = '&'; }
        // The campaign is left out when it is null or empty.
        if (!lower.contains("utm_campaign=") && campaign != null && !campaign.isEmpty()) {
            b.append(sep).append("utm_campaign=").append(campaign);
        }
        return b.append(anchor).toString();
    }

    /** sends a link to the player, in the client window if it is possible, in the chat otherwise. */
    public static void send(Player p, String label, String url, String campaign) {
        send(p, label, url, campaign, null);
    }

    /** like {@code send}, the `back` action gets the player back to the page on a cancel */
    public static boolean send(Player p, String label, String url, String campaign, Runnable back) {
        String tagged = tag(url, campaign);
        // Returns true only when the window was shown; after a failure the chat line is sent and
        // false is returned.
        if (HubDialogs.available()) {
            try {
                HubDialogs.openUrl(p, label, tagged, back);
                return true;
            } catch (Throwable t) {
                warnOnce(t);
            }
        }
        String text = StringConverter.coloredString(TM.g(Text.HUB_LINK_MESSAGE)
                .replace("%label%", StringConverter.decoloredString(label)));
        try {
            // Sends a clickable chat line; if that fails, plain text with the link appended.
            TextComponent c = new TextComponent(TextComponent.fromLegacyText(text));
            c.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, tagged));
            p.spigot().sendMessage(c);
        } catch (Throwable t) {
            p.sendMessage(text + " " + tagged);
        }
        return false;
    }

    private static void warnOnce(Throwable t) {
        if (warned) return;
        warned = true;
        SCore.plugin.getLogger().log(Level.WARNING,
                "[SCore Hub] link window unavailable, the chat is used", t);
    }

    public static boolean dialogsAvailable() {
        return HubDialogs.available();
    }

    /** returns true when a copy action was sent to the player */
    public static boolean sendCopy(Player p, String line, String toCopy) {
        return sendCopy(p, line, toCopy, null);
    }

    /**
     * The window is tried first, then a chat line that copies on click. Returns false when neither
     * could be sent.
     */
    public static boolean sendCopy(Player p, String line, String toCopy, Runnable back) {
        if (HubDialogs.available()) {
            try {
                HubDialogs.copy(p, "SPlugins Hub", line, toCopy, back);
                return true;
            } catch (Throwable t) {
                warnOnce(t);
            }
        }
        try {
            // looked up by name, the copy action may be missing on the server
            ClickEvent.Action copy = ClickEvent.Action.valueOf("COPY_TO_CLIPBOARD");
            TextComponent c = new TextComponent(TextComponent.fromLegacyText(StringConverter.coloredString(line)));
            c.setClickEvent(new ClickEvent(copy, toCopy));
            p.spigot().sendMessage(c);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
