/*
 * Carries the event that set off an activator run, along with what a listener read from it. Every
 * value starts empty: an empty Optional, an empty list or false. The setters let a listener fill a
 * value in after construction. clone() makes a shallow copy, so one run can swap a value in its
 * copy without changing the info another run holds, while both still point to the same event and
 * game objects.
 */
package com.solviren.score.sobject.sactivator;

import java.util.List;
import java.util.Optional;

import com.solviren.score.utils.emums.DetailedClick;
import com.solviren.score.utils.emums.DetailedInteraction;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

/**
 * What an activator is run with: the event that set it off and what the listener read from it
 * (the player, the slot, the target...). Empty values are the ones the event does not have.
 */
public class EventInfo implements Cloneable {

    /**
     * The run's source event; it is final, so every clone refers to this same event object.
     */
    private final Event eventSource;
    private Optional<Player> player = Optional.empty();
    /**
     * The slot read from the event, or empty when the event has none.
     */
    private Optional<Integer> slot = Optional.empty();
    private boolean mainHand;
    private boolean forceMainHand;
    private Optional<String> blockface = Optional.empty();
    private Optional<Projectile> projectile = Optional.empty();
    /** The id of the item that launched the projectile. */
    private Optional<String> projectileProvenance = Optional.empty();
    private Optional<Float> bowForce = Optional.empty();
    private Optional<DetailedClick> detailedClick = Optional.empty();
    private Optional<DetailedInteraction> detailedInteraction = Optional.empty();
    /** The name of the damage cause. */
    private Optional<String> damageCause = Optional.empty();
    private Optional<String> command = Optional.empty();
    private Optional<Block> targetBlock = Optional.empty();
    /**
     * The block's material as it was before the event, which can differ from the current type of
     * targetBlock once the event has changed the block.
     */
    private Optional<Material> oldMaterialBlock = Optional.empty();
    /**
     * List.of() is immutable, so adding to the default list returned by the getter throws
     * UnsupportedOperationException; give the field a new list instead.
     */
    private List<String> oldStatesBlock = List.of();
    private Optional<Entity> targetEntity = Optional.empty();
    private Optional<Player> targetPlayer = Optional.empty();
    private Optional<PotionEffect> effect = Optional.empty();
    private Optional<Vector> velocity = Optional.empty();
    private boolean fromCustomBreakCommand;
    /** The checks run, but nothing is done but the event's cancelling. */
    private boolean mustDoNothing;

    /**
     * Only the event is required; every other value keeps its empty default until a listener sets
     * it.
     */
    public EventInfo(Event eventSource) {
        this.eventSource = eventSource;
    }

    /** A copy whose values can be changed without changing this one's. */
    @Override
    public EventInfo clone() {
        try {
            // Object.clone copies each field as it is, so the Optionals, the list and the objects
            // inside them are shared with the original; only replacing a field in the copy leaves
            // the original untouched.
            return (EventInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; wrapping it in an unchecked
            // exception spares callers from catching it.
            throw new IllegalStateException(e);
        }
    }

    public Event getEventSource() {
        return eventSource;
    }

    public Optional<Player> getPlayer() {
        return player;
    }

    /**
     * Pass Optional.empty() rather than null: the getter hands the field out as it is, and callers
     * call Optional methods on the result.
     */
    public void setPlayer(Optional<Player> player) {
        this.player = player;
    }

    public Optional<Integer> getSlot() {
        return slot;
    }

    public void setSlot(Optional<Integer> slot) {
        this.slot = slot;
    }

    public boolean isMainHand() {
        return mainHand;
    }

    public void setMainHand(boolean mainHand) {
        this.mainHand = mainHand;
    }

    public boolean isForceMainHand() {
        return forceMainHand;
    }

    public void setForceMainHand(boolean forceMainHand) {
        this.forceMainHand = forceMainHand;
    }

    public Optional<String> getBlockface() {
        return blockface;
    }

    public Optional<Projectile> getProjectile() {
        return projectile;
    }

    public void setProjectile(Optional<Projectile> projectile) {
        this.projectile = projectile;
    }

    public Optional<String> getProjectileProvenance() {
        return projectileProvenance;
    }

    public void setProjectileProvenance(Optional<String> projectileProvenance) {
        this.projectileProvenance = projectileProvenance;
    }

    public Optional<Float> getBowForce() {
        return bowForce;
    }

    public Optional<DetailedClick> getDetailedClick() {
        return detailedClick;
    }

    public void setDetailedClick(Optional<DetailedClick> detailedClick) {
        this.detailedClick = detailedClick;
    }

    public Optional<DetailedInteraction> getDetailedInteraction() {
        return detailedInteraction;
    }

    public void setDetailedInteraction(Optional<DetailedInteraction> detailedInteraction) {
        this.detailedInteraction = detailedInteraction;
    }

    public Optional<String> getDamageCause() {
        return damageCause;
    }

    public Optional<String> getCommand() {
        return command;
    }

    public Optional<Block> getTargetBlock() {
        return targetBlock;
    }

    public void setTargetBlock(Optional<Block> targetBlock) {
        this.targetBlock = targetBlock;
    }

    public Optional<Material> getOldMaterialBlock() {
        return oldMaterialBlock;
    }

    public void setOldMaterialBlock(Optional<Material> oldMaterialBlock) {
        this.oldMaterialBlock = oldMaterialBlock;
    }

    /**
     * Returns the field itself, not a copy, so a clone and its original share this list.
     */
    public List<String> getOldStatesBlock() {
        return oldStatesBlock;
    }

    public Optional<Entity> getTargetEntity() {
        return targetEntity;
    }

    public Optional<Player> getTargetPlayer() {
        return targetPlayer;
    }

    public Optional<PotionEffect> getEffect() {
        return effect;
    }

    public Optional<Vector> getVelocity() {
        return velocity;
    }

    public boolean isFromCustomBreakCommand() {
        return fromCustomBreakCommand;
    }

    public void setFromCustomBreakCommand(boolean fromCustomBreakCommand) {
        this.fromCustomBreakCommand = fromCustomBreakCommand;
    }

    public boolean isMustDoNothing() {
        return mustDoNothing;
    }
}
