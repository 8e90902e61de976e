package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.utils.strings.StringConverter;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The notifications of the hub at the players joining, for the ones who have the hub
 * permission : the join line, and the reminder to leave a review, limited by a delay in days.
 */
public final class HubListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        GeneralConfig c = GeneralConfig.getInstance();
        // Nothing is scheduled when both notifications are off.
        if (!c.isHubJoinNotification() && !c.isHubReviewReminder()) return;
        if (!p.hasPermission("score.hub")) return;
        // Runs 60 ticks after the join, and the player may have left by then, hence the online
        // check.
        SCore.schedulerHook.runEntityTask(() -> {
            if (!p.isOnline()) return;
            if (c.isHubJoinNotification()) {
                sendRunLine(p, TM.g(Text.HUB_JOIN));
            }
            // The config flag is checked first, so HubData is not asked when the reminder is off.
            if (c.isHubReviewReminder() && HubData.takeReviewReminder(c.getHubReviewReminderDays())) {
                sendRunLine(p, TM.g(Text.HUB_REVIEW_REMINDER));
            }
        }, null, p, 60L);
    }

    /** forgets the hub state of the player on a leave */
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        SPluginsHub.forget(e.getPlayer());
    }

    private static void sendRunLine(Player p, String line) {
        String text = StringConverter.coloredString(line);
        try {
            TextComponent tc = new TextComponent(TextComponent.fromLegacyText(text));
            // Clicking the line runs /score hub as the player.
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/score hub"));
            p.spigot().sendMessage(tc);
        } catch (Throwable t) {
            // The fallback is the plain colored text, with no click action.
            p.sendMessage(text);
        }
    }

}
