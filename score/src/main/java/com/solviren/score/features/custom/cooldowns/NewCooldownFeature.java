/*
 * Tracks when an activator may run again, per player or for everyone. addCooldown and
 * addGlobalCooldown store an end time in a static map shared by every instance, keyed from the
 * parent activator's object id and id. checkCooldown reads that end time back against the clock,
 * so instances with the same ids, such as a clone, see the same cooldowns. The child features give
 * the length, its unit, the refusal message and whether to cancel the event.
 */
package com.solviren.score.features.custom.cooldowns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.sobject.NewSObject;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * The cooldown of an activator, for each player or, as a global cooldown, for all players at once.
 * The cooldowns are kept by activator (object id and activator id), so they outlive a reload of
 * the objects. Operators have none unless the premium edition turns them on for them.
 */
public class NewCooldownFeature extends FeatureGroupAbstract<NewCooldownFeature> {

    /** Key, then the time (ms) the cooldown ends. */
    private static final Map<String, Long> ENDS = new HashMap<>();

    /**
     * Asked at each check whether operators skip the cooldown.
     */
    private final SPlugin sPlugin;
    /**
     * Fixed when built and passed on to clones; when it is false, operators always skip the
     * cooldown.
     */
    private final boolean enableCooldownForOp;
    private final IntegerFeature cooldown;
    private final BooleanFeature isCooldownInTicks;
    private final ColoredStringFeature cooldownMsg;
    private final BooleanFeature cancelEventIfInCooldown;

    public NewCooldownFeature(FeatureParentInterface parent, String name, String editorName, String[] editorDescription,
                              Material editorMaterial, boolean requirePremium, SPlugin sPlugin, boolean enableCooldownForOp) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.sPlugin = sPlugin;
        this.enableCooldownForOp = enableCooldownForOp;
        // 0 by default, which sets an end equal to now and so no cooldown at all.
        cooldown = new IntegerFeature(this, "cooldown", Optional.of(0), "Cooldown",
                new String[]{"&7&oIn seconds, or ticks"}, Material.CLOCK, false);
        isCooldownInTicks = new BooleanFeature(this, "isCooldownInTicks", false, "Cooldown in ticks",
                new String[]{"&7&oThe cooldown is in ticks"}, Material.LEVER, false, false);
        cooldownMsg = new ColoredStringFeature(this, "cooldownMsg", Optional.of("&cYou are in cooldown! &7(&e%time%s&7)"),
                "Cooldown message", new String[]{"&7&oSent when the cooldown refuses a use"}, Material.PAPER, false, false);
        cancelEventIfInCooldown = new BooleanFeature(this, "cancelEventIfInCooldown", false, "Cancel event if in cooldown",
                new String[]{"&7&oCancel the vanilla event"}, Material.LEVER, false, false);
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(cooldown, isCooldownInTicks, cooldownMsg, cancelEventIfInCooldown));
    }

    /**
     * True when the player may use it; otherwise the player is sent the message (with %time%, the
     * seconds left) and the event is cancelled if set.
     */
    public boolean checkCooldown(Player p, Event e, StringPlaceholder sp, NewSObject object, boolean global) {
        // An operator passes without a look at the map if isLotOfWork is true or
        // enableCooldownForOp is false; only an operator with the first false and the second true
        // is checked like anyone else.
        if (p.isOp() && (sPlugin.isLotOfWork() || !enableCooldownForOp)) {
            return true;
        }
        // A global check uses the key without a player. A missing key counts as an end of 0, so
        // left is negative and the use is allowed.
        long left = ENDS.getOrDefault(key(global ? null : p), 0L) - System.currentTimeMillis();
        // Expired entries stay in the map and simply give a left of zero or less.
        if (left <= 0) {
            return true;
        }
        // Rounds up to whole seconds: 1500 ms left gives 2 and 1 ms gives 1, so the message never
        // shows 0 while the use is still refused.
        String msg = cooldownMsg.getValue().orElse("").replace("%time%", String.valueOf((left + 999) / 1000));
        SendMessage.sendMessageNoPlch(p, sp.replacePlaceholder(msg));
        // Only events that can be cancelled are cancelled; others are left as they are, and the
        // use is refused either way.
        if (cancelEventIfInCooldown.getValue() && e instanceof Cancellable) {
            ((Cancellable) e).setCancelled(true);
        }
        return false;
    }

    public void addCooldown(Player p, NewSObject object, StringPlaceholder sp) {
        addCooldown(p, object, cooldown.getValue().orElse(0), isCooldownInTicks.getValue());
    }

    public void addCooldown(Player p, NewSObject object, int delay, boolean isInTicks) {
        // Overwrites any earlier end for this player, even a later one.
        ENDS.put(key(p), end(delay, isInTicks));
    }

    public void addGlobalCooldown(NewSObject object) {
        addGlobalCooldown(cooldown.getValue().orElse(0), isCooldownInTicks.getValue());
    }

    public void addGlobalCooldown(int delay, boolean isInTicks) {
        // One entry for all players, held apart from the players' own keys.
        ENDS.put(key(null), end(delay, isInTicks));
    }

    private static long end(int delay, boolean isInTicks) {
        // A tick counts as 50 ms, so 20 ticks end 1000 ms from now, and each second counts 1000
        // ms; long math keeps large delays from overflowing an int.
        return System.currentTimeMillis() + (isInTicks ? delay * 50L : delay * 1000L);
    }

    /** The activator's key, and the player's for a player's cooldown. */
    private String key(Player p) {
        // With an activator parent the owner is object id and activator id, as in sword>right;
        // otherwise it is the parent's info string.
        String owner = getParent() instanceof NewSActivator
                ? ((NewSActivator) getParent()).getParentObjectId() + ">" + ((NewSActivator) getParent()).getId()
                : getParent().getParentInfo();
        // A player's key adds >uuid to that, as in sword>right>uuid; the global key stops at the
        // owner.
        return owner + (p == null ? "" : ">" + p.getUniqueId());
    }

    @Override
    public NewCooldownFeature clone(FeatureParentInterface newParent) {
        // Carries the plugin and the operator switch over, so the clone checks as this one does.
        return copyTo(new NewCooldownFeature(newParent, getName(), getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium(), sPlugin, enableCooldownForOp));
    }
}
