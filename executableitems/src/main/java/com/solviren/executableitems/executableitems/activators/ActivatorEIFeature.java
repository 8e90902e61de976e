/*
 * Runs one configured activator of an executable item when its triggering option fires, and holds
 * the sub-features that configure it. run() takes the item object and the event info and builds
 * placeholders and an ActionInfo. It then goes through slot, permission, owner, click, target,
 * command and condition checks, returning at the first one that fails. When all of them pass it
 * adds cooldowns, takes requirements, may cancel the event and strip drops, runs the player,
 * entity, target and block commands, and updates the item's usage and variables through
 * updateUsage. getFeatures() picks the sub-features that apply to the current option and is shared
 * by the editor, load and save. register() then places the activator in the loop and
 * optimized-event registries.
 */
package com.solviren.executableitems.executableitems.activators;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.commands.DebugMode;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.events.EventsManager;
import com.solviren.executableitems.events.ToolsManagement;
import com.solviren.executableitems.events.antidupe.AntiDupeManager;
import com.solviren.executableitems.events.optimize.OptimizedEventsHandler;
import com.solviren.executableitems.events.optimize.OptimizedSlotsVerification;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.executableitems.ResetSetting;
import com.solviren.executableitems.features.autoupdate.AutoUpdateFeatures;
import com.solviren.executableitems.features.othereicooldowns.group.OtherEICooldownGroupFeature;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.api.executableitems.events.RemoveItemInPlayerInventoryEvent;
import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.commands.runnable.CommandsHandler;
import com.solviren.score.events.loop.LoopManager;
import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.custom.activators.activator.NewSActivatorWithLoopFeature;
import com.solviren.score.features.custom.commands.block.BlockCommandsFeature;
import com.solviren.score.features.custom.commands.entity.EntityCommandsFeature;
import com.solviren.score.features.custom.commands.player.PlayerCommandsFeature;
import com.solviren.score.features.custom.conditions.block.parent.BlockConditionsFeature;
import com.solviren.score.features.custom.conditions.customei.parent.CustomEIConditionsFeature;
import com.solviren.score.features.custom.conditions.entity.parent.EntityConditionsFeature;
import com.solviren.score.features.custom.conditions.item.parent.ItemConditionsFeature;
import com.solviren.score.features.custom.conditions.placeholders.group.PlaceholderConditionGroupFeature;
import com.solviren.score.features.custom.conditions.player.parent.PlayerConditionsFeature;
import com.solviren.score.features.custom.conditions.world.parent.WorldConditionsFeature;
import com.solviren.score.features.custom.cooldowns.NewCooldownFeature;
import com.solviren.score.features.custom.detailedblocks.DetailedBlocks;
import com.solviren.score.features.custom.detailedeffects.DetailedEffects;
import com.solviren.score.features.custom.detailedslots.DetailedSlots;
import com.solviren.score.features.custom.loop.LoopFeatures;
import com.solviren.score.features.custom.required.parent.RequiredGroup;
import com.solviren.score.features.custom.useperday.UsePerDayFeature;
import com.solviren.score.features.custom.variables.update.group.VariableUpdateGroupFeature;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;
import com.solviren.score.features.types.DetailedClickFeature;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.features.types.SOptionFeature;
import com.solviren.score.features.types.TypeTargetFeature;
import com.solviren.score.features.types.list.ListDamageCauseFeature;
import com.solviren.score.features.types.list.ListDetailedEntityFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;
import com.solviren.score.menu.GUI;
import com.solviren.score.sobject.HigherFormSObject;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.EntityItemNoDrop;
import com.solviren.score.utils.FixedMaterial;
import com.solviren.score.utils.emums.DetailedClick;
import com.solviren.score.utils.emums.DetailedInteraction;
import com.solviren.score.utils.emums.TypeTarget;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.score.utils.strings.StringConverter;
import com.solviren.sevents.events.player.fish.fish.PlayerFishFishEvent;
import com.solviren.sevents.events.player.kill.entity.PlayerKillEntityEvent;
import com.solviren.sevents.events.player.kill.player.PlayerKillPlayerEvent;
import com.solviren.sevents.events.projectile.hitentity.ProjectileHitEntityEvent;
import com.solviren.sevents.events.projectile.hitplayer.ProjectileHitPlayerEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

/**
 * One activator of an executable item. It holds the option that triggers it, together with the
 * filters, conditions, cooldowns and commands used by run(). run() checks every filter and
 * condition first, then applies cooldowns, event cancelling, drop removal, commands and usage
 * changes, in that order. getFeatures() decides which sub-features apply for the current option,
 * and load and save follow it.
 */
public class ActivatorEIFeature extends NewSActivator<ActivatorEIFeature, ActivatorEIFeatureEditor, ActivatorEIFeatureEditorManager> implements NewSActivatorWithLoopFeature {

    /**
     * Passed as the flag to every SolvirenDev.testMsg call in this class, so this one constant
     * governs all the numbered trace messages in run, updateUsage and the helper methods.
     */
    private final static boolean DEBUG = false;

    // OPTIONS
    private ColoredStringFeature displayName;
    /**
     * The triggering option. It decides which sub-features getFeatures returns, which extra
     * features load reads, which checks run applies, and whether register adds the activator to
     * the loop manager.
     */
    private SOptionFeature optionFeature;
    /**
     * Read only for options in getOptionWithOnlyTypeClick. ONLY_AIR and ONLY_BLOCK make run stop
     * when the event reports a different interaction, and ONLY_BLOCK also brings in the block
     * features.
     */
    private TypeTargetFeature typeTargetFeature;
    private DetailedClickFeature detailedClickFeature;
    /**
     * Added to the item's usage by updateUsage. Zero leaves the usage and the stack untouched, and
     * run then rewrites the meta only when variable updates exist. reset sets its default to -1 or
     * 0.
     */
    private IntegerFeature usageModification;
    /**
     * The per-day limit of this activator alone. run checks it late and counts it only after a
     * full activation; the item's own per-day limit is handled separately through its config.
     */
    private UsePerDayFeature usePerDayFeature;
    /**
     * When true, run stops at once if the source event is cancellable and already cancelled on
     * arrival, before the item is refreshed or any placeholder is built.
     */
    private BooleanFeature noActivatorRunIfTheEventIsCancelled;
    /**
     * Applied near the end of run, after cooldowns and requirements, and also on the mustDoNothing
     * path. When false, the event is left as it is.
     */
    private BooleanFeature cancelEvent;
    private BooleanFeature silenceOutput;
    private AutoUpdateFeatures autoUpdateItem;
    /**
     * Offered by getFeatures only for projectile-result options, in place of loopFeatures, so
     * those options get this flag and not the loop features.
     */
    private BooleanFeature mustBeAProjectileLaunchWithTheSameEI;
    /**
     * Used only when the option is in getOptionWithDrops and the server is newer than 1.11. run
     * then clears items and experience for the block break, fish, death and kill events it
     * handles.
     */
    private BooleanFeature desactiveDrops;

    // NECESSARY
    private NewCooldownFeature cooldown;
    /**
     * Checked before the personal cooldown, with the global flag set to true. It is added through
     * addGlobalCooldown with the item config only, without a player argument.
     */
    private NewCooldownFeature globalCooldown;
    /**
     * Cooldowns placed on other executable items when this activator fires. They are applied right
     * after this activator's own cooldowns.
     */
    private OtherEICooldownGroupFeature otherEICooldownGroupFeature;
    /**
     * Verified together with the conditions but taken only after every check has passed, so a
     * failed activation leaves the requirements with the player.
     */
    private RequiredGroup requiredGroup;

    // GROUPS
    // CONDITIONS AND COMMANDS
    private DetailedSlots detailedSlots; // STRICT
    /**
     * Also handed to the ActionInfo before any check, so block commands can read it. Its isValid
     * check runs only for target-block options that have a block present.
     */
    private DetailedBlocks detailedBlocks; // STRICT
    /**
     * Checked only for options in getOptionWithDetailedEffects, and only when the event carries an
     * effect.
     */
    private DetailedEffects detailedEffects; // STRICT
    /**
     * Tested with isValidEntity only for target-entity options whose event carries an entity.
     */
    private ListDetailedEntityFeature detailedEntities; // STRICT
    /**
     * Compared only when the option supports damage causes and the event carries a cause.
     */
    private ListDamageCauseFeature detailedDamageCauses; // STRICT
    /**
     * A prefix filter on the typed command, applied at the command step of run. An empty list lets
     * every command through.
     */
    private ListUncoloredStringFeature detailedCommands; // STRICT
    /**
     * Run on every activation. The target, entity and block commands, by contrast, need their
     * subject to be present.
     */
    private PlayerCommandsFeature playerCommands;
    /**
     * Run with a cloned ActionInfo whose receiver is the target player.
     */
    private PlayerCommandsFeature targetCommands; // STRICT
    private EntityCommandsFeature entityCommands; // STRICT
    private BlockCommandsFeature blockCommands; // STRICT
    /**
     * Checked for every option, against the activating player.
     */
    private PlayerConditionsFeature playerConditions;
    /**
     * Checked with the target player as subject and the activating player as the optional player.
     */
    private PlayerConditionsFeature targetConditions; // STRICT
    private BlockConditionsFeature blockConditions; // STRICT
    private EntityConditionsFeature entityConditions; // STRICT
    /**
     * Tested against the world the activating player is in at the moment of the run.
     */
    private WorldConditionsFeature worldConditions;
    /**
     * Skipped when the item object holds no ItemStack.
     */
    private ItemConditionsFeature itemConditions;
    /**
     * Besides the conditions, it carries the confirmation setting and message that run's
     * confirmation step reads.
     */
    private CustomEIConditionsFeature customEIConditions;
    /**
     * Verified with the placeholders built in run and with the target player, which may be null.
     */
    private PlaceholderConditionGroupFeature placeholderConditions;

    // LOOP OPTIONS
    private LoopFeatures loopFeatures;

    // VARIABLES
    private VariableUpdateGroupFeature variableUpdates;

    /**
     * Set by load when a block command contains MINEINCUBE, VEIN_BREAKER or FARMINCUBE. It is not
     * in getFeatures, so save does not write it, and load recomputes it from blockCommands each
     * time.
     */
    private BooleanFeature containsCustomBreakCommand;


    /**
     * The parent has to reach super before reset runs, because reset builds the per-day feature id
     * from getParentObjectId, which walks up from getParent().
     */
    public ActivatorEIFeature(FeatureParentInterface parent, String id) {
        super(ExecutableItems.plugin, parent, id);
        reset();
    }

    /**
     * Cancels e only when it is non-null, the condition is true and e is Cancellable; anything
     * else leaves it untouched. For the two projectile-hit events, the projectile entity is also
     * removed by a task one tick later, while the cancel itself happens at once.
     */
    static void cancelEvent(Event e, boolean condition) {
        if (e != null && condition) {
            if (e instanceof Cancellable) {

                // Only ProjectileHitEntityEvent and ProjectileHitPlayerEvent get the delayed
                // removal; other cancellable events are just cancelled.
                if (e instanceof ProjectileHitEntityEvent) {
                    BukkitRunnable runnable = new BukkitRunnable() {
                        @Override
                        public void run() {
                            ((ProjectileHitEntityEvent) e).getEntity().remove();
                        }

                    };
                    runnable.runTaskLater(SCore.plugin, 1);
                } else if (e instanceof ProjectileHitPlayerEvent) {
                    BukkitRunnable runnable = new BukkitRunnable() {
                        @Override
                        public void run() {
                            ((ProjectileHitPlayerEvent) e).getEntity().remove();
                        }

                    };
                    runnable.runTaskLater(SCore.plugin, 1);
                }

                ((Cancellable) e).setCancelled(true);
            }
        }
    }

    /**
     * Clears the cancelled flag of a Cancellable event. A null or non-cancellable event fails the
     * instanceof test and is left alone.
     */
    static void uncancelEvent(Event e) {
        if (e instanceof Cancellable) {
            ((Cancellable) e).setCancelled(false);
        }
    }

    /**
     * Walks up at most five FeatureAbstract parents looking for the ExecutableItem and returns its
     * id, or an empty id when none is found. Example: the chain is activator, then its group, then
     * the item. At i=0 the group is not an item, so parent moves up; at i=1 the item is found and
     * its id is returned. A null parent ends the loop.
     */
    @Override
    public String getParentObjectId() {
        String id = "";

        // An activator whose direct parent is not a FeatureAbstract gets the empty id without
        // walking.
        if (!(getParent() instanceof FeatureAbstract)) return id;

        FeatureAbstract parent = (FeatureAbstract) getParent();

        for (int i = 0; parent instanceof FeatureAbstract && i != 5; i++) {
            if (parent instanceof ExecutableItem) {
                id = ((ExecutableItem) parent).getId();
                break;
            }
            parent = (FeatureAbstract) parent.getParent();
        }
        return id;
    }

    @Override
    public SOption getOption() {
        // Returns the option value itself, not the feature wrapping it.
        return optionFeature.getValue();
    }


    /**
     * Each failed check returns before any cooldown is added, any requirement is taken or any use
     * is counted. The permission, owner, confirmation and mustDoNothing paths call cancelEvent
     * themselves before returning.
     */
    @Override
    public void run(HigherFormSObject higherFormSObject, EventInfo eInfo) {

        // Reports the start of a run to every player in debug mode before any check, so debuggers
        // also see activators that stop later.
        if (!DebugMode.getInstance().getPlayersInDebugMode().isEmpty()) {
            for (Player debugP : DebugMode.getInstance().getPlayersInDebugMode()) {
                SendMessage.sendMessageNoPlch(debugP, "§c[DEBUG] &7Activator: &e" + getId() + " &b(run but the check of cdts, cds in coming  1/2) &7of item: &6" + getParentObjectId());
            }
        }

        if (DebugMode.getInstance().isEnabledInConsole()) {
            ExecutableItems.plugin.getServer().getConsoleSender().sendMessage(StringConverter.coloredString("§c[DEBUG] &7Activator: &e" + getId() + " &b(run but the check of cdts, cds in coming  1/2) &7of item: &6" + getParentObjectId()));
        }

        // The player is read with get(), so eInfo must carry one. With forceMainHand the slot is
        // the held hotbar slot; otherwise it is the event's slot, which must then be present.
        ExecutableItemObject ei = (ExecutableItemObject) higherFormSObject;
        Player p = eInfo.getPlayer().get();
        int slot;
        if (eInfo.isForceMainHand()) slot = p.getInventory().getHeldItemSlot();
        else slot = eInfo.getSlot().get();

        // IF THE PLAYER IS DEAD AND THE OPTION IS NOT PLAYER_RESPAWN OR PLAYER_DEATH OR EI_LEAVE_THE_PLAYER_INVENTORY OR PLAYER_DECONNECTION
        if (p.isDead() && !optionFeature.getValue().equals(Option.PLAYER_RESPAWN) && !optionFeature.getValue().equals(Option.PLAYER_DEATH) && !optionFeature.getValue().equals(Option.EI_LEAVE_THE_PLAYER_INVENTORY) && !optionFeature.getValue().equals(Option.PLAYER_DECONNECTION)) {
            // The four listed options are the only ones that still run while the player is dead;
            // every other option returns here.
            return;
        }

        SolvirenDev.testMsg("Activator 0", DEBUG);

        // NOT ACTIVATE ACTIVATOR IF THE EVENT IS CANCELLED
        Event eSrc = eInfo.getEventSource();
        // Only cancellable events can be tested; for any other event this setting has no effect.
        if (eSrc instanceof Cancellable && noActivatorRunIfTheEventIsCancelled.getValue()) {
            boolean isCancelled = ((Cancellable) eSrc).isCancelled();

            if (isCancelled && !DebugMode.getInstance().getPlayersInDebugMode().isEmpty()) {
                for (Player debugP : DebugMode.getInstance().getPlayersInDebugMode()) {

                    SendMessage.sendMessageNoPlch(debugP, "§c[DEBUG] &7Activator: &e" + getId() + " &cEVENT CANCELLED - ACTIVATOR STOPPED  &7of item: &6" + getParentObjectId());
                }
            }
            if (isCancelled && DebugMode.getInstance().isEnabledInConsole()) {

                ExecutableItems.plugin.getServer().getConsoleSender().sendMessage(StringConverter.coloredString("§c[DEBUG] &7Activator: &e" + getId() + " &cEVENT CANCELLED - ACTIVATOR STOPPED  &7of item: &6" + getParentObjectId()));
            }

            if (isCancelled) return;
        }

        Block block = null;
        Entity entity = null;
        Player targetPlayer = null;

        // UPDATE THE ITEM WITH THE EI CONFIG
        if (autoUpdateItem.getAutoUpdateItem().getValue() && ei.getItem() != null && !ei.getItem().getType().equals(Material.AIR)) {
            ei.refresh(autoUpdateItem.getResetSettings());
        }

        // PLACEHOLDERS
        StringPlaceholder sp = new StringPlaceholder();
        // The placeholders are filled before the checks because the conditions, per-day limits and
        // cooldowns below all receive sp for their messages.
        sp.setUsage(ei.getUsage() + "");
        sp.setUsageLimit(ei.getConfig().getUsageLimit().getValue().get() + "");
        sp.setItem(ei.getConfig().getDisplayName().getValue().orElse(""));
        // Quantity is set only when the item object holds a stack.
        if (ei.getItem() != null) sp.setQuantity(ei.getItem().getAmount() + "");
        sp.setActivator(getName());
        // Player placeholders are tied to the slot resolved above.
        sp.setPlayerPlcHldr(p.getUniqueId(), slot);
        sp.setMaxUsePerDayItem(ei.getConfig().getUsePerDay().getMaxUsePerDay().getValue().get() + "");
        sp.setMaxUsePerDayActivator(usePerDayFeature.getMaxUsePerDay().getValue().get() + "");
        if (eInfo.getBlockface().isPresent()) sp.setBlockface(eInfo.getBlockface().get());
        Optional<Projectile> projOpt = eInfo.getProjectile();
        if (projOpt.isPresent()) {

            SolvirenDev.testMsg(" has projectile", DEBUG);

            // Projectile placeholders take the blockface when the event gives one, else an empty
            // blockface text.
            if (eInfo.getBlockface().isPresent()) sp.setProjectilePlcHldr(projOpt.get(), eInfo.getBlockface().get());
            else sp.setProjectilePlcHldr(projOpt.get(), "");
        }
        sp.setVariables(ei.getVariables(), ei.getItem());
        if (ei.getOwner().isPresent()) sp.setOwnerPlcHldr(ei.getOwner().get());
        // %bow_force% is always put, as "0" when the event carries no bow force, so commands of
        // any option can use it.
        if (eInfo.getBowForce().isPresent()) sp.getExtraPlaceholders().put("%bow_force%", eInfo.getBowForce().get() + "");
        else sp.getExtraPlaceholders().put("%bow_force%", "0");

        // ACTION INFO
        ActionInfo actionInfo = new ActionInfo(ei.getConfig().getName(), sp);
        actionInfo.setSlot(slot);
        actionInfo.setExecutableItem(ei);
        actionInfo.setDetailedBlocks(detailedBlocks);
        // Marks whether the event was raised by a custom break command, for the commands that
        // receive this ActionInfo.
        actionInfo.setEventFromCustomBreakCommand(eInfo.isFromCustomBreakCommand());
        actionInfo.setSilenceOutput(silenceOutput.getValue());
        actionInfo.setLauncherUUID(p.getUniqueId());
        actionInfo.setReceiverUUID(p.getUniqueId());
        actionInfo.setVelocity(eInfo.getVelocity());

        SolvirenDev.testMsg("Activator 1 , main hand ? " + eInfo.isMainHand(), DEBUG);
        // VERIFY IF THE SLOT IS VALID
        if (!detailedSlots.verifSlot(slot, eInfo.isMainHand())) return;

        // Permission and owner failures show an error to the player only when showError is true.
        // Loop options and PLAYER_JUMP pass false.
        boolean showError = !optionFeature.getValue().isLoopOption() && !optionFeature.getValue().equals(Option.PLAYER_JUMP);
        // VERIFY IF THE PLAYER HAVE THE PERMISSION

        if (!EventsManager.hasItemPerm(p, ei.getConfig(), showError)) {
            // Whether the event is cancelled on a missing permission comes from the item config,
            // not from this activator's cancelEvent.
            cancelEvent(eSrc, ei.getConfig().getCancelEventFeatures().getCancelEventIfNoperm().getValue());
            return;
        }
        // VERIFY IF THE PLAYER CAN USE THE ITEM
        if (!EventsManager.isValidOwner(p, ei, showError)) {
            // An activator listed in the owner feature's blacklist keeps running for a non-owner.
            // Any other activator stops here and may cancel the event, according to the item's
            // setting.
            if (!ei.getConfig().getCanBeUsedOnlyByTheOwnerFeatures().getBlackListedActivators().getValue().contains(getId())) {
                cancelEvent(eSrc, ei.getConfig().getCanBeUsedOnlyByTheOwnerFeatures().getCancelEventIfNotOwner().getValue());
                return;
            }
        }

        SolvirenDev.testMsg("Activator 2", DEBUG);

        // VERIFY CONDITION for usePerDay
        if (!ei.getConfig().getUsePerDay().verify(p, eSrc, sp)) return;

        SolvirenDev.testMsg("Activator 2.1", DEBUG);

        // For detailed-click options the event must carry a detailed click, because get() is
        // called on it.
        if (Option.getOptionWithDetailedClick().contains(optionFeature.getValue()) && !detailedClickFeature.verifClick(eInfo.getDetailedClick().get()))
            return;

        SolvirenDev.testMsg("Activator 2.2", DEBUG);

        // ONLY_AIR stops an interaction that is present but not AIR; an event with no interaction
        // passes. ONLY_BLOCK below works the same way for BLOCK.
        if (typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_AIR) && eInfo.getDetailedInteraction().isPresent() && !eInfo.getDetailedInteraction().get().equals(DetailedInteraction.AIR))
            return;
        SolvirenDev.testMsg("Activator 2.3", DEBUG);
        if (typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK) && eInfo.getDetailedInteraction().isPresent() && !eInfo.getDetailedInteraction().get().equals(DetailedInteraction.BLOCK))
            return;

        // The cause list is consulted only when the event carries a cause; an event without one
        // passes.
        if (Option.getOptionWithDetailedDamageCauses().contains(optionFeature.getValue()) && eInfo.getDamageCause().isPresent() && !detailedDamageCauses.verifCause(eInfo.getDamageCause().get()))
            return;

        if (Option.getOptionWithCommand().contains(optionFeature.getValue())) {

            // Each space-separated word of the raw command becomes %argN% counting from zero,
            // including the command word. "/home set" gives %arg0% = "/home" and %arg1% = "set".
            // get() requires the event to carry the command for these options.
            String[] s = eInfo.getCommand().get().split(" ");
            int i = 0;
            Map<String, String> map = sp.getExtraPlaceholders();
            for (String arg : s) {
                map.put("%arg" + i + "%", arg);
                i++;
            }

            // With a non-empty list, the command with every "/" removed must start with one of the
            // entries. "/gamemode creative" becomes "gamemode creative", which matches the entry
            // "gamemode". No match stops the run.
            if (!detailedCommands.getValue().isEmpty()) {
                boolean invalid = true;

                for (String s2 : detailedCommands.getValue()) {
                    if (eInfo.getCommand().get().replaceAll("/", "").startsWith(s2)) {
                        invalid = false;
                        break;
                    }
                }

                if (invalid) return;
            }
        }

        // The block's placeholders use the old material when the event gives one, and the same
        // material name is kept in ActionInfo for the commands.
        Optional<Block> targetBlockOpt = eInfo.getTargetBlock();
        if (targetBlockOpt.isPresent()) {
            block = targetBlockOpt.get();
            actionInfo.setBlock(block);
            Optional<Material> materialOpt = eInfo.getOldMaterialBlock();
            if (materialOpt.isPresent()) {
                sp.setBlockPlcHldr(block, materialOpt.get());
                actionInfo.setOldBlockMaterialName(materialOpt.get().toString());
            } else {
                sp.setBlockPlcHldr(block);
            }

        }
        SolvirenDev.testMsg("Activator 4", DEBUG);
        // Entity placeholders and the entity UUID are set before the conditions, so entity
        // conditions and commands can use them.
        Optional<Entity> targetEntityOpt = eInfo.getTargetEntity();
        if (targetEntityOpt.isPresent()) {
            entity = targetEntityOpt.get();
            sp.setEntityPlcHldr(entity);
            actionInfo.setEntityUUID(entity.getUniqueId());
        }
        // Sets the target-player placeholders. The player object is kept for the target conditions
        // and commands further down.
        Optional<Player> targetPlayerOpt = eInfo.getTargetPlayer();
        if (targetPlayerOpt.isPresent()) {
            targetPlayer = targetPlayerOpt.get();
            sp.setTargetPlcHldr(targetPlayer.getUniqueId());
        }

        SolvirenDev.testMsg("Activator 5", DEBUG);
        // One SendMessage carrying the same placeholders is shared by all the condition checks
        // below.
        SendMessage sm = new SendMessage();
        sm.setSp(sp);
        // VERIFY CONDITIONS
        if (ei.getItem() != null && !itemConditions.verifConditions(ei.getItem(), Optional.ofNullable(p), sm, eSrc))
            return;

        // The world conditions apply to every option.
        if (!worldConditions.verifConditions(p.getWorld(), Optional.ofNullable(p), sm, eSrc)) return;

        // Block checks apply only to target-block options and only when the event gave a block;
        // otherwise the block is not tested.
        if (Option.getOptionWithTargetBlockSt().contains(optionFeature.getValue()) && block != null) {

            // The block's old material when the event gives one, else its material now (as for the
            // placeholders above).
            if (!detailedBlocks.isValid(block, Optional.ofNullable(p), eSrc, sp, eInfo.getOldMaterialBlock().orElse(block.getType()), eInfo.getOldStatesBlock()))
                return;
            // Block conditions run after the detailed block test, so a block outside the list
            // stops the run before them.
            if (!blockConditions.verifConditions(block, Optional.ofNullable(p), sm, eSrc)) return;
        }


        if (Option.getOptionWithDetailedEffects().contains(optionFeature.getValue())) {

            // Only the effect's type is compared. An event without an effect passes.
            if (eInfo.getEffect().isPresent() && !detailedEffects.isValid(eInfo.getEffect().get().getType(), Optional.ofNullable(p), eSrc, sp))
                return;
        }

        SolvirenDev.testMsg("Activator 6", DEBUG);
        // Player conditions apply to every option and use the activating player twice, as subject
        // and as optional player.
        if (!playerConditions.verifConditions(p, Optional.of(p), sm, eSrc)) return;

        if (Option.getOptionWithTargetEntitySt().contains(optionFeature.getValue()) && entity != null) {
            // The entity list test comes before the entity conditions, so an entity type outside
            // the list stops the run first.
            if (!detailedEntities.isValidEntity(entity)) return;
            if (!entityConditions.verifConditions(entity, Optional.ofNullable(p), sm, eSrc)) return;

        }

        SolvirenDev.testMsg("Activator 7", DEBUG);
        // Target conditions run only for target-player options with a target present.
        if (Option.getOptionWithTargetPlayerSt().contains(optionFeature.getValue()) && targetPlayer != null) {
            if (!targetConditions.verifConditions(targetPlayer, Optional.ofNullable(p), sm, eSrc)) return;
        }

        // Custom EI conditions receive the stack, which may be null.
        if (!customEIConditions.verifConditions(p, ei.getItem(), Optional.ofNullable(p), sm, eSrc)) return;

        SolvirenDev.testMsg("Activator 7.5", DEBUG);
        // Placeholder conditions receive targetPlayer, which stays null when the event gave no
        // target.
        if (!placeholderConditions.verify(p, targetPlayer, sp, eSrc)) return;

        SolvirenDev.testMsg("Activator 7.9", DEBUG);
        // VERIFY the required part
        if (!requiredGroup.verify(p, eSrc)) {
            return;
        }

        SolvirenDev.testMsg("Activator 8", DEBUG);

        // NEED CONFIRMATION
        if (customEIConditions.isNeedConfirmation()) {
            boolean needConfirmation = true;
            Map<Player, ExecutableItem> needConfirmationMap = ToolsManagement.getInstance().getNeedConfirm();
            if (needConfirmationMap.containsKey(p)) {
                if (ei.getConfig().getId().equals(needConfirmationMap.get(p).getId())) {
                    needConfirmation = false;
                    ToolsManagement.getInstance().getNeedConfirm().remove(p);
                }
            }

            if (needConfirmation) {
                ToolsManagement.getInstance().getNeedConfirm().put(p, ei.getConfig());
                SendMessage.sendMessageNoPlch(p, StringConverter.coloredString(customEIConditions.getNeedConfirmationMessage()));
                cancelEvent(eSrc, true);
                return;
            }
        }
        SolvirenDev.testMsg("Activator 9", DEBUG);
        // VERIFY USAGECONDITION for usePerDay
        if (!usePerDayFeature.verify(p, eSrc, sp)) return;

        // GLOBAL COOLDOWN
        if (!globalCooldown.checkCooldown(p, eSrc, sp, ei.getConfig(), true)) return;

        // COOLDOWN
        if (!cooldown.checkCooldown(p, eSrc, sp, ei.getConfig(), false)) return;

        // A mustDoNothing event passes every check but stops here, before cooldowns, requirements,
        // commands and usage. It only applies this activator's cancelEvent setting.
        if (eInfo.isMustDoNothing()) {
            cancelEvent(eSrc, cancelEvent.getValue());
            return;
        }

        SolvirenDev.testMsg("Activator 10", DEBUG);


        // Debuggers are also added to ActionInfo, so the commands can report to them.
        if (!DebugMode.getInstance().getPlayersInDebugMode().isEmpty()) {
            for (Player debugP : DebugMode.getInstance().getPlayersInDebugMode()) {
                actionInfo.getDebugers().add(debugP);
                SendMessage.sendMessageNoPlch(debugP, "§c[DEBUG] &7Activator: &e" + getId() + " &aACTIVATED 2/2 &7of item: &6" + getParentObjectId());
            }
        }
        if (DebugMode.getInstance().isEnabledInConsole()) {
            actionInfo.getDebugers().add(ExecutableItems.plugin.getServer().getConsoleSender());
            ExecutableItems.plugin.getServer().getConsoleSender().sendMessage(StringConverter.coloredString("§c[DEBUG] &7Activator: &e" + getId() + " &aACTIVATED 2/2 &7of item: &6" + getParentObjectId()));
        }

        // ADD cooldown on the item
        cooldown.addCooldown(p, ei.getConfig(), sp);
        globalCooldown.addGlobalCooldown(ei.getConfig());

        // OTHER EI COOLDOWNS
        otherEICooldownGroupFeature.addOtherCooldowns(p, sp);

        // REQUIRED
        requiredGroup.take(p);

        SolvirenDev.testMsg("Activator 10.5 cancelEvent: ? " + cancelEvent.getValue(), DEBUG);

        // The event is cancelled before the drops are cleared and before any command runs.
        cancelEvent(eSrc, cancelEvent.getValue());
        // DISACTIVE DROPPED EXPERIENCES OR ITEM
        if (desactiveDrops.getValue() && !SCore.is1v11Less()) {
            if (eSrc instanceof BlockBreakEvent) {
                BlockBreakEvent bBE = ((BlockBreakEvent) eSrc);
                bBE.setDropItems(false);
                bBE.setExpToDrop(0);
            } else if (eSrc instanceof PlayerFishFishEvent) {
                PlayerFishFishEvent pFE = ((PlayerFishFishEvent) eSrc);
                pFE.setAmount(0);
                pFE.getCaught().remove();
            } else if (eSrc instanceof EntityDeathEvent) {
                EntityDeathEvent eDE = ((EntityDeathEvent) eSrc);
                eDE.setDroppedExp(0);
                eDE.getDrops().clear();
            } else if (eSrc instanceof PlayerDeathEvent) {
                PlayerDeathEvent pDE = ((PlayerDeathEvent) eSrc);
                pDE.setDroppedExp(0);
                pDE.getDrops().clear();
            }else if (eSrc instanceof PlayerKillEntityEvent) {
                PlayerKillEntityEvent pDE = ((PlayerKillEntityEvent) eSrc);
                // Drops of a killed entity are removed through EntityItemNoDrop, given the entity
                // and the event.
                EntityItemNoDrop.removeDrop(pDE.getEntity(),pDE);
            }else if (eSrc instanceof PlayerKillPlayerEvent) {
                PlayerKillPlayerEvent pDE = ((PlayerKillPlayerEvent) eSrc);
                pDE.setDroppedExp(0);
                pDE.getDrops().clear();
            }
        }

        // -------- Run the commands --------

        SolvirenDev.testMsg("Activator 11", DEBUG);
        // Commands run in the order player, entity, target, block. Every group except the player
        // group runs only when its subject exists.
        playerCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        if (entity != null)
            entityCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        if (targetPlayer != null) {
            // The target group gets a clone, so changing the receiver leaves the ActionInfo of the
            // other groups pointing at the activating player.
            ActionInfo targetAInfo = actionInfo.clone();
            targetAInfo.setReceiverUUID(targetPlayer.getUniqueId());
            targetCommands.runCommands(targetAInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        }
        if (block != null) blockCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));

        // -------- Run the commands --------

        // ------------ Update ITEM ------------

        SolvirenDev.testMsg("Activator 12", DEBUG);


        // Usage and variables are updated only when the item object holds a stack.
        if (ei.getItem() != null) {
            SolvirenDev.testMsg("Activator 12.5", DEBUG);
            // Classic recognition rewrites the item's meta here. Other recognitions only get
            // updateUsage, and its result is discarded.
            if (ei.getConfig().getRecognitions().isClassicRecognition()) {
                ItemStack updatedItem = ei.getItem();
                boolean isFishingRod = ei.getItem().getType().equals(Material.FISHING_ROD);

                SolvirenDev.testMsg("Activator 13", DEBUG);
                // The meta wrapper is edited in place and written back to the stack once usage is
                // settled.
                DynamicMeta dMeta = new DynamicMeta(updatedItem.getItemMeta());
                if (!updatedItem.getType().equals(Material.AIR) && dMeta.getMeta() != null) {

                    SolvirenDev.testMsg("Activator 14", DEBUG);

                    // Variables are updated on the meta before usage changes, so both end up in
                    // the single setItemMeta below.
                    ei.updateVariables(dMeta, variableUpdates, p, sp);

                    // The copy is taken before updateUsage, which may set the stack's amount to
                    // zero. The copy still describes the tool for the block drops below.
                    ItemStack item = ei.getItem().clone();
                    int usageModification = this.getUsageModification().getValue().get();
                    // updateUsage returns 0 when the last item is used up, the old usage when it
                    // split a stack, and otherwise the new usage.
                    int usage = updateUsage(ei, ei.getUsage(), usageModification, p, eSrc, slot);
                    SolvirenDev.testMsg("Activator 14.5 new ussage> " + usage + " old usage > " + ei.getUsage() + " usage modif was> " + this.getUsageModification(), DEBUG);

                    if (usage == 0 && eSrc instanceof BlockBreakEvent) {
                        BlockBreakEvent bBE = ((BlockBreakEvent) eSrc);
                        Block b = bBE.getBlock();
                        Collection<ItemStack> drops = b.getDrops(item);
                        // When the tool is used up on a block break, the block's drops for the
                        // copied tool are spawned at the block's location.
                        for (ItemStack drop : drops) b.getWorld().dropItem(b.getLocation(), drop);

                    }

                    // The meta is rewritten only when the usage or a variable could have changed.
                    // The usage written here is updateUsage's return value. For a split stack this
                    // is the old usage, because the new usage went onto the split copy.
                    if (usageModification != 0 || !variableUpdates.getVariablesUpdates().isEmpty())
                        ei.refreshUsage(dMeta, usage, true);

                    // Writes the edited meta back to the stack held by the item object.
                    updatedItem.setItemMeta(dMeta.getMeta());

                    SolvirenDev.testMsg("Activator 15", DEBUG);
                    // Each of the three helpers checks the event itself and returns at once unless
                    // its own case matches, so all of them are called.
                    bowAndCrossbowException(p, updatedItem, eSrc, slot);
                    // The rod is marked for deletion only when its stack amount has reached zero
                    // after updateUsage.
                    boolean isFishingRodToDelete = isFishingRod && ei.getItem().getAmount() == 0;
                    fishingRodException(isFishingRodToDelete, p, eSrc, slot);
                    tridentException(updatedItem, eSrc);

                }
            } else {
                // For other recognitions the returned usage is not written back at this point.
                updateUsage(ei, ei.getUsage(), this.getUsageModification().getValue().get(), p, eSrc, slot);
            }
        }

        // ------------ Update ITEM ------------

        // FOR USE PER DAY
        // Both per-day counters are incremented only after a full activation, so an activation
        // stopped by any check does not count.
        usePerDayFeature.incrementUsage(p);
        ei.getConfig().getUsePerDay().incrementUsage(p);

    }

    /**
     * Applies only to ProjectileLaunchEvent. On the next tick the slot is given the updated item,
     * and hand swapping is blocked for the player until that has happened, so the item
     * cannot be swapped away before its slot is rewritten.
     */
    public void bowAndCrossbowException(Player p, ItemStack updatedItem, Event eSrc, int slot) {
        // The event is matched by its name, not by its class.
        if (!(eSrc != null && eSrc.getEventName().equals("ProjectileLaunchEvent"))) return;
        // Hand swapping stays blocked from now until the task below has rewritten the slot.
        AntiDupeManager.getInstance().addCancelSwapHand(p.getUniqueId());

        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                PlayerInventory inv = p.getInventory();
                inv.setItem(slot, updatedItem);
                AntiDupeManager.getInstance().removeCancelSwapHand(p.getUniqueId());
            }

        };
        // runTask with no delay runs on the next server tick, after the current event handling has
        // finished.
        runnable.runTask(ExecutableItems.plugin);
    }

    /**
     * Clears the hand that held a fishing rod used up during a fish event. The clearing happens
     * one tick later, and hand swapping is blocked until it has been done.
     */
    public void fishingRodException(boolean isFishingRodToDelete, Player p, Event eSrc, int slot) {
        if (!(eSrc != null && eSrc.getEventName().contains("Fish") && isFishingRodToDelete)) return;

        AntiDupeManager.getInstance().addCancelSwapHand(p.getUniqueId());

        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(ExecutableItems.plugin, new Runnable() {
            @Override
            public void run() {
                PlayerInventory inv = p.getInventory();
                // Slot 40 is the off-hand in the player inventory, so it clears the off-hand; any
                // other slot clears the main hand.
                if (slot != 40) inv.setItemInMainHand(new ItemStack(Material.AIR));
                else inv.setItemInOffHand(new ItemStack(Material.AIR));
                AntiDupeManager.getInstance().removeCancelSwapHand(p.getUniqueId());
            }
        }, 1);

    }

    /**
     * For a trident hitting something, hands the thrown trident the updated item, or removes the
     * trident entity when the item is gone.
     */
    public void tridentException(ItemStack updatedItem, Event eSrc) {
        SolvirenDev.testMsg("E SRC NAME: " + (eSrc != null ? eSrc.getEventName() : "null"), DEBUG);
        // The event is matched by name; it is then cast to EntityEvent to reach the projectile.
        if (!(eSrc != null && eSrc.getEventName().contains("ProjectileHit"))) return;

        SolvirenDev.testMsg("TridentException", DEBUG);
        EntityEvent pHE = (EntityEvent) eSrc;
        if (!(pHE.getEntity() instanceof Trident)) return;

        SolvirenDev.testMsg("TridentException 2", DEBUG);
        Trident trident = (Trident) pHE.getEntity();
        // A null or air item removes the trident. A present item is set only when it is still a
        // trident; any other type leaves the trident as it was.
        if (updatedItem != null && updatedItem.getType() != Material.AIR) {
            if (updatedItem.getType() == Material.TRIDENT) trident.setItem(updatedItem);

        } else {
            SolvirenDev.testMsg("TridentException NO MORE USAGE TRIDENT DELETED", DEBUG);
            trident.remove();
        }
    }

    /**
     * Applies usageModification to the item and returns the usage that run writes onto the stack
     * it keeps. It covers four cases: an item used up, a stack split, a single item with a new
     * usage, and no change. Consumption options mostly act through delayed tasks on the slot
     * instead of editing the stack now.
     */
    public int updateUsage(ExecutableItemObject ei, int usage, int usageModification, Player p, Event eSrc, int slot) {
        ExecutableItem config = ei.getConfig();
        ItemStack itemStack = ei.getItem();
        // A snapshot taken before any change. Later steps restore it, send it in the removal
        // event, or test its amount for the return value.
        ItemStack clone = itemStack.clone();
        int calculUsage = 0;
        // Only these two options take the consumption paths below.
        boolean isAConsumptionOption = optionFeature.getValue().equals(Option.PLAYER_CONSUME) || optionFeature.getValue().equals(Option.PLAYER_CONSUME_THE_EI);
        boolean isPotion = itemStack.getType().equals(Material.POTION);
        boolean isBucket = itemStack.getType().toString().contains("BUCKET");
        // Read once here; every later branch uses this value.
        boolean isCancelled = (eSrc instanceof Cancellable && ((Cancellable) eSrc).isCancelled());

        // The sum is capped at the limit unless the limit is -1. Limit 10, usage 9, modification
        // +2 gives 10. Limit -1, usage 2, modification -3 gives -1, which is at or below zero, so
        // the item is used up below.
        if (usage + usageModification >= config.getUsageLimit().getValue().get() && config.getUsageLimit().getValue().get() != -1)
            calculUsage = config.getUsageLimit().getValue().get();
        else
            calculUsage = usage + usageModification;

        SolvirenDev.testMsg("> usage: " + usage + " > modif: " + usageModification + " > calculUsage: " + calculUsage + " > slot: " + slot, DEBUG);

        // A usage of -1 or a zero modification goes to the last branch, where the usage is left as
        // it is.
        if (usage != -1 && usageModification != 0) {
            // Usage at or below zero takes one item away, whatever the stack size. This branch
            // returns 0 for the last item, which run() reads as "used up"; the rest of a larger
            // stack keeps its old usage.
            if (calculUsage <= 0) { // must be removed
                // With more than one item, a consumption option changes the slot only when the
                // event was cancelled, setting it one tick later to the snapshot less one. Any
                // other option takes one item off the stack now.
                if (itemStack.getAmount() > 1) {

                    if (isAConsumptionOption) {

                        if (isCancelled) {
                            clone.setAmount(clone.getAmount() - 1);
                            SolvirenDev.testMsg("CASE  amount = 1+ / remove 1 / consumption / cancelled", DEBUG);
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(SCore.plugin, () -> p.getInventory().setItem(slot, clone), 1L);
                        }
                    } else itemStack.setAmount(itemStack.getAmount() - 1);
                } else {

                    // For a single consumed item on a cancelled event, the slot is replaced one
                    // tick later by a glass bottle for a potion, a bucket for any bucket type, and
                    // air for anything else.
                    if (isAConsumptionOption) {
                        if (isCancelled) {
                            SolvirenDev.testMsg("CASE  amount = 1 / remove / consumption / cancelled", DEBUG);
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(SCore.plugin, () -> {

                                if (isPotion) p.getInventory().setItem(slot, new ItemStack(Material.GLASS_BOTTLE));
                                else if (isBucket) p.getInventory().setItem(slot, new ItemStack(Material.BUCKET));
                                else p.getInventory().setItem(slot, new ItemStack(Material.AIR));

                            }, 1L);
                        }
                    } else {
                        // On 1.11 or older the stack is removed from the inventory; on newer
                        // servers its amount is set to zero.
                        if (SCore.is1v11Less()) p.getInventory().removeItem(itemStack);
                        else itemStack.setAmount(0);
                        // The event carries the clone, so listeners see the item as it was before
                        // it was removed. An item used up by its leave activator has left already:
                        // it fires no leave again.
                        RemoveItemInPlayerInventoryEvent event = new RemoveItemInPlayerInventoryEvent(p, clone, slot);
                        if (!optionFeature.getValue().equals(Option.EI_LEAVE_THE_PLAYER_INVENTORY))
                            Bukkit.getServer().getPluginManager().callEvent(event);
                    }
                }
                // Resends the inventory to the client after the changes.
                p.updateInventory();
                // A non-consumption stack of 3 keeps a snapshot amount of 3 and returns the old
                // usage. A stack of 2 under a cancelled consumption has its snapshot lowered to 1
                // and returns 0, as does any single item.
                return clone.getAmount() > 1 ? usage : 0;
            }

            // When the item is not used up and the stack holds more than one item, one item is
            // split off with the new usage. The rest keep the old usage, which is returned so run
            // writes it back.
            if (itemStack.getAmount() > 1) {
                if (isAConsumptionOption) {
                    SolvirenDev.testMsg("CASE  amount = 1+ / edit / consumption ", DEBUG);
                    // cont counts the glass bottles, for a potion, or the buckets, for a bucket
                    // item, in the whole inventory before the use.
                    int cont = 0;
                    if (isPotion) for (ItemStack item : p.getInventory().getContents())
                        if (item != null && item.getType().equals(Material.GLASS_BOTTLE)) cont += item.getAmount();
                    if (isBucket) for (ItemStack item : p.getInventory().getContents())
                        if (item != null && item.getType().equals(Material.BUCKET)) cont += item.getAmount();

                    int objectCont = cont;

                    // clone1 is the remainder, one item fewer. clone2 is the single split item
                    // carrying calculUsage.
                    ItemStack clone1 = itemStack.clone();
                    clone1.setAmount(clone1.getAmount() - 1);

                    ItemStack clone2 = itemStack.clone();
                    clone2.setAmount(1);
                    ExecutableItemObject newEi = new ExecutableItemObject(clone2);
                    newEi.updateUsage(calculUsage);

                    CommandsHandler.getInstance().addStopPickup(p, 2);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(SCore.plugin, () -> {
                        PlayerInventory inv = p.getInventory();
                        int objectCont2 = 0;
                        if (isPotion) for (ItemStack item : p.getInventory().getContents())
                            if (item != null && item.getType().equals(Material.GLASS_BOTTLE))
                                objectCont2 += item.getAmount();
                        if (isBucket) for (ItemStack item : p.getInventory().getContents())
                            if (item != null && item.getType().equals(Material.BUCKET))
                                objectCont2 += item.getAmount();

                        // If the count has grown, for example from 2 bottles to 3, one bottle or
                        // bucket is removed from the inventory.
                        if (objectCont2 > objectCont) {
                            if (isPotion) inv.removeItem(new ItemStack(Material.GLASS_BOTTLE));
                            else if (isBucket) inv.removeItem(new ItemStack(Material.BUCKET));
                        }

                        // The slot gets the remainder and the split item is added. Items that do
                        // not fit are dropped at the player's location.
                        inv.setItem(slot, clone1);

                        HashMap<Integer, ItemStack> items1 = inv.addItem(newEi.getItem());
                        for (ItemStack item : items1.values()) p.getWorld().dropItem(p.getLocation(), item);
                    }, 1L);

                } else {
                    // The non-consumption split happens now. A stack of 4 at usage 5 with -1
                    // becomes 3 items at usage 5, plus one item at usage 4 added to the inventory.
                    itemStack.setAmount(itemStack.getAmount() - 1);

                    ItemStack newItemStack = itemStack.clone();
                    newItemStack.setAmount(1);
                    ExecutableItemObject newEI = new ExecutableItemObject(newItemStack);
                    newEI.updateUsage(calculUsage);

                    HashMap<Integer, ItemStack> items = p.getInventory().addItem(newEI.getItem());
                    for (ItemStack item : items.values()) p.getWorld().dropItem(p.getLocation(), item);
                }
                p.updateInventory();
                return usage;

            } else {

                // For a single item, a consumption option puts a copy with the new usage into the
                // slot one tick later. Other options leave the stack to run, which writes the
                // returned calculUsage into its meta.
                if (isAConsumptionOption) {
                    SolvirenDev.testMsg("CASE  amount = 1 / edit / consumption ", DEBUG);
                    ExecutableItemObject newEi = new ExecutableItemObject(clone);
                    newEi.updateUsage(calculUsage);

                    CommandsHandler.getInstance().addStopPickup(p, 2);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(SCore.plugin, () -> p.getInventory().setItem(slot, newEi.getItem()), 1L);
                }
                p.updateInventory();
                return calculUsage;
            }
        } else {

            // With usage -1 or a zero modification, a consumption option whose event was not
            // cancelled has the unchanged snapshot put back into its slot one tick later.
            if (isAConsumptionOption) {
                if (!isCancelled) {
                    SolvirenDev.testMsg("CASE infinite / consumption / not cancelled", DEBUG);
                    CommandsHandler.getInstance().addStopPickup(p, 2);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(SCore.plugin, () -> p.getInventory().setItem(slot, clone), 1L);
                }
                p.updateInventory();
            }
        }
        // Returns the usage unchanged for the no-change cases.
        return usage;

    }

    /**
     * Computes the new usage and changes the stack in place. The caller writes the returned value
     * onto the item it keeps. A usage limit of -1 means no cap. Otherwise the sum is capped at the
     * limit: with limit 5, usage 4 and modification +3, the result is 5. With no cap, usage 3 and
     * modification -1 give 2.
     *
     * @deprecated the former form, without the event and the slot; run() uses
     * {@link #updateUsage(ExecutableItemObject, int, int, Player, Event, int)}.
     */
    @Deprecated
    public int updateUsage(ExecutableItemObject ei, int usage, int usageModification, Player p, boolean isConsumption) {
        ExecutableItem config = ei.getConfig();
        int calculUsage = 0;
        if (usage + usageModification >= config.getUsageLimit().getValue().get() && config.getUsageLimit().getValue().get() != -1) {
            calculUsage = config.getUsageLimit().getValue().get();
        } else {
            calculUsage = usage + usageModification;
        }

        SolvirenDev.testMsg("calculUsage: " + calculUsage, DEBUG);

        ItemStack itemStack = ei.getItem();
        // A potion under isConsumption is handled apart: at the points below its amount is raised
        // by one instead of lowered.
        boolean specialPotion = itemStack.getType().equals(Material.POTION) && isConsumption;

        // With no usage change, a normal item returns at once, while a special potion gets one
        // more item and falls through.
        if (usage == -1 || usageModification == 0) {
            if (!specialPotion) return usage;
            else itemStack.setAmount(itemStack.getAmount() + 1);
        }

        if (itemStack.getAmount() > 1) {
            if (!specialPotion) {
                if (SCore.is1v11Less() && itemStack.getAmount() == 1) p.getInventory().removeItem(itemStack);
                else itemStack.setAmount(itemStack.getAmount() - 1);
            }

            // The split item with the capped usage is added only while that usage is above zero.
            // Its name and lore are refreshed first, and leftovers are dropped at the player.
            if (calculUsage > 0) {
                ItemStack newItemStack = itemStack.clone();
                newItemStack.setAmount(1);
                ExecutableItemObject newEI = new ExecutableItemObject(newItemStack);
                newEI.loadExecutableItemInfos();
                newEI.setUsage(calculUsage);

                List<ResetSetting> resetSettings = new ArrayList<>();
                resetSettings.add(ResetSetting.NAME);
                resetSettings.add(ResetSetting.LORE);
                newEI.refresh(resetSettings);
                HashMap<Integer, ItemStack> items = p.getInventory().addItem(newItemStack);
                for (ItemStack item : items.values()) {
                    p.getWorld().dropItem(p.getLocation(), item);
                }
            }
            return usage;
        } else if (calculUsage <= 0) {
            if (!specialPotion) {
                if (SCore.is1v11Less()) p.getInventory().removeItem(itemStack);
                else itemStack.setAmount(itemStack.getAmount() - 1);
                return usage;
            } else return 0;
        } else {
            // A single special potion with usage left gets one more item back, and the new usage
            // is returned.
            if (specialPotion) itemStack.setAmount(itemStack.getAmount() + 1);
            return calculUsage;
        }
    }

    public List<String> getMenuDescription() {
        return null;
    }

    /**
     * Builds a fresh activator of this class for the given parent and id; it starts from the reset
     * defaults.
     */
    public NewSActivator getBuilderInstance(FeatureParentInterface parent, String id) {
        return new ActivatorEIFeature(parent, id);
    }

    /**
     * The order of this list is the order in which features are saved and loaded.
     * The list depends on the current option. It drives the editor, the first pass of load and
     * everything save writes. loopFeatures is added only for loop options that are not in the
     * projectile-result group.
     */
    @Override
    public List<FeatureInterface> getFeatures() {
        // The display name and the option always come first in the list.
        List<FeatureInterface> features = new ArrayList<>(Arrays.asList(
                displayName,
                optionFeature
        ));

        // Type target is offered only to only-type-click options.
        if(Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue())) {
            features.add(typeTargetFeature);
        }

        // The detailed click is offered only where run tests it, the detailed-click options.
        if (Option.getOptionWithDetailedClick().contains(optionFeature.getValue()))
            features.add(detailedClickFeature);

        if (Option.getOptionWithDrops().contains(optionFeature.getValue()))
            features.add(desactiveDrops);

        // This group is present for every option, in this fixed order.
        features.addAll(Arrays.asList(
                usageModification,
                usePerDayFeature,
                cancelEvent,
                noActivatorRunIfTheEventIsCancelled,
                silenceOutput,
                autoUpdateItem,
                cooldown,
                globalCooldown,
                otherEICooldownGroupFeature,
                requiredGroup
        ));

        // Slots are left out for options in getOptionWithoutDetailedSlots, so save writes no slots
        // for them.
        if (!Option.getOptionWithoutDetailedSlots().contains(optionFeature.getValue()))
            features.add(detailedSlots);

        features.addAll(Arrays.asList(
                playerCommands,
                playerConditions,
                worldConditions,
                itemConditions,
                customEIConditions,
                placeholderConditions
        ));

        // COMMANDS CONDITIONS
        if (Option.getOptionResultOfProjectile().contains(optionFeature.getValue()))
            features.add(mustBeAProjectileLaunchWithTheSameEI);
        else if (optionFeature.getValue().isLoopOption())
            features.add(loopFeatures);
        // Damage causes and the command filter appear only for the options whose checks in run use
        // them.
        if (Option.getOptionWithDetailedDamageCauses().contains(optionFeature.getValue()))
            features.add(detailedDamageCauses);
        if (Option.getOptionWithCommand().contains(optionFeature.getValue()))
            features.add(detailedCommands);
        // The target-player and target-entity groups each bring their commands and conditions
        // together.
        if (Option.getOptionWithTargetPlayerSt().contains(optionFeature.getValue())) {
            features.add(targetCommands);
            features.add(targetConditions);
        }
        if (Option.getOptionWithTargetEntitySt().contains(optionFeature.getValue())) {
            features.add(detailedEntities);
            features.add(entityCommands);
            features.add(entityConditions);
        }
        // && binds tighter than ||. The block group is added for target-block options that are not
        // only-type-click, or for only-type-click options whose type target is ONLY_BLOCK. An
        // only-type-click option with NO_TYPE_TARGET gets no block features.
        if (!Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue()) &&
                Option.getOptionWithTargetBlockSt().contains(optionFeature.getValue()) ||
                Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue()) &&
                typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK)) {
            features.add(detailedBlocks);
            features.add(blockCommands);
            features.add(blockConditions);
        }
        if (Option.getOptionWithDetailedEffects().contains(optionFeature.getValue()))
            features.add(detailedEffects);

        // The variable updates always come last.
        features.add(variableUpdates);

        return features;
    }

    @Override
    public String getParentInfo() {
        // Delegates to the parent, so every activator of one item reports the same parent info.
        return getParent().getParentInfo();
    }

    @Override
    public ConfigurationSection getConfigurationSection() {
        // Returns this activator's subsection of the parent's section, creating an empty one when
        // it is missing, so callers always receive a section.
        ConfigurationSection parentSection = getParent().getConfigurationSection();
        if (parentSection.isConfigurationSection(getId())) return parentSection.getConfigurationSection(getId());
        else return parentSection.createSection(getId());
    }

    @Override
    public File getFile() {
        // An activator has no file of its own; it is stored in its parent's file.
        return getParent().getFile();
    }

    /**
     * Finds the parent's activator with the same id and hands it this activator's feature objects,
     * so both then share the same instances. Only the first match is updated; if that match is
     * this object, nothing changes.
     */
    public void reload() {
        SolvirenDev.testMsg("Reloading activator " + getId(), DEBUG);

        SolvirenDev.testMsg("RELOAD INST >> " + getParent().hashCode(), DEBUG);

        for (FeatureInterface feature : getParent().getFeatures()) {
            // Other kinds of features in the parent are skipped.
            if (!(feature instanceof ActivatorEIFeature)) continue;

            ActivatorEIFeature a = (ActivatorEIFeature) feature;
            if (!a.getId().equals(getId())) continue;

            a.setDisplayName(displayName);
            SolvirenDev.testMsg("Reloading activator " + getId() + " option: " + optionFeature.getValue().toString(), DEBUG);
            a.setOptionFeature(optionFeature);

            a.setTypeTargetFeature(typeTargetFeature);
            a.setDetailedClickFeature(detailedClickFeature);
            a.setUsageModification(usageModification);
            a.setUsePerDayFeature(usePerDayFeature);
            a.setCancelEvent(cancelEvent);
            a.setNoActivatorRunIfTheEventIsCancelled(noActivatorRunIfTheEventIsCancelled);
            a.setSilenceOutput(silenceOutput);
            a.setAutoUpdateItem(autoUpdateItem);
            a.setMustBeAProjectileLaunchWithTheSameEI(mustBeAProjectileLaunchWithTheSameEI);
            a.setDesactiveDrops(desactiveDrops);

            a.setCooldown(cooldown);
            a.setGlobalCooldown(globalCooldown);
            a.setOtherEICooldownGroupFeature(otherEICooldownGroupFeature);
            a.setRequiredGroup(requiredGroup);

            a.setDetailedSlots(detailedSlots);
            a.setLoopFeatures(loopFeatures);
            a.setDetailedBlocks(detailedBlocks);
            a.setDetailedEffects(detailedEffects);
            a.setDetailedEntities(detailedEntities);
            a.setDetailedDamageCauses(detailedDamageCauses);
            a.setDetailedCommands(detailedCommands);

            a.setPlayerCommands(playerCommands);
            a.setTargetCommands(targetCommands);
            a.setEntityCommands(entityCommands);
            a.setBlockCommands(blockCommands);
            a.setPlayerConditions(playerConditions);
            a.setTargetConditions(targetConditions);
            a.setBlockConditions(blockConditions);
            a.setEntityConditions(entityConditions);
            a.setWorldConditions(worldConditions);
            a.setItemConditions(itemConditions);
            a.setCustomEIConditions(customEIConditions);
            a.setPlaceholderConditions(placeholderConditions);
            a.setVariableUpdates(variableUpdates);
            a.setContainsCustomBreakCommand(containsCustomBreakCommand);
            break;
        }

    }

    @Override
    public ActivatorEIFeature clone(FeatureParentInterface newParent) {
        // The new activator's constructor runs reset; every default it creates is then replaced
        // below by a clone parented to the new activator.
        ActivatorEIFeature clone = new ActivatorEIFeature(newParent, this.getId());

        clone.setDisplayName(displayName.clone(clone));
        clone.setOptionFeature(optionFeature.clone(clone));
        clone.setTypeTargetFeature(typeTargetFeature.clone(clone));
        clone.setDetailedClickFeature(detailedClickFeature.clone(clone));
        clone.setUsageModification(usageModification.clone(clone));
        clone.setUsePerDayFeature(usePerDayFeature.clone(clone));
        clone.setCancelEvent(cancelEvent.clone(clone));
        clone.setNoActivatorRunIfTheEventIsCancelled(noActivatorRunIfTheEventIsCancelled.clone(clone));
        clone.setSilenceOutput(silenceOutput.clone(clone));
        clone.setAutoUpdateItem(autoUpdateItem.clone(clone));
        clone.setMustBeAProjectileLaunchWithTheSameEI(mustBeAProjectileLaunchWithTheSameEI.clone(clone));
        clone.setDesactiveDrops(desactiveDrops.clone(clone));
        clone.setCooldown(cooldown.clone(clone));
        clone.setGlobalCooldown(globalCooldown.clone(clone));
        clone.setOtherEICooldownGroupFeature(otherEICooldownGroupFeature.clone(clone));
        clone.setRequiredGroup(requiredGroup.clone(clone));
        clone.setDetailedSlots(detailedSlots.clone(clone));
        clone.setLoopFeatures(loopFeatures.clone(clone));
        clone.setDetailedBlocks(detailedBlocks.clone(clone));
        clone.setDetailedEffects(detailedEffects.clone(clone));
        clone.setDetailedEntities(detailedEntities.clone(clone));
        clone.setDetailedDamageCauses(detailedDamageCauses.clone(clone));
        clone.setDetailedCommands(detailedCommands.clone(clone));
        clone.setPlayerCommands(playerCommands.clone(clone));
        clone.setTargetCommands(targetCommands.clone(clone));
        clone.setEntityCommands(entityCommands.clone(clone));
        clone.setBlockCommands(blockCommands.clone(clone));
        clone.setPlayerConditions(playerConditions.clone(clone));
        clone.setTargetConditions(targetConditions.clone(clone));
        clone.setBlockConditions(blockConditions.clone(clone));
        clone.setEntityConditions(entityConditions.clone(clone));
        clone.setWorldConditions(worldConditions.clone(clone));
        clone.setItemConditions(itemConditions.clone(clone));
        clone.setCustomEIConditions(customEIConditions.clone(clone));
        clone.setPlaceholderConditions(placeholderConditions.clone(clone));
        clone.setVariableUpdates(variableUpdates.clone(clone));
        // The custom-break flag is carried over as well, since load is not run on the clone.
        clone.setContainsCustomBreakCommand(containsCustomBreakCommand.clone(clone));
        return clone;
    }

    @Override
    public void openEditor(@NotNull Player player) {
        // The editor manager starts an editing session of this activator for the player.
        ActivatorEIFeatureEditorManager.getInstance().startEditing(player, this);
    }

    public void openBackEditor(@NotNull Player player) {
        // Going back leads to the editor of the parent feature.
        getParent().openEditor(player);
    }

    @Override
    public List<String> load(SPlugin sPlugin, ConfigurationSection config, boolean premiumLoading) {
        List<String> errors = new ArrayList<String>();

        // Without a subsection under the id, no errors are returned and the defaults stay in
        // place.
        if (config.isConfigurationSection(getId())) {
            ConfigurationSection section = config.getConfigurationSection(getId());

            // getFeatures is evaluated once, before the option is loaded, so this pass uses the
            // option the object already had; for a fresh activator that is the reset default. The
            // option loads in this pass, and the checks below read the loaded option and load the
            // option-dependent features it needs. Features in both passes are read twice from the
            // same section.
            for(FeatureInterface f : getFeatures()) {
                errors.addAll(f.load(sPlugin, section, premiumLoading));
            }

            if(Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue())) {
                // The type target is loaded before the ONLY_BLOCK test of the block group below,
                // which reads it.
                errors.addAll(typeTargetFeature.load(sPlugin, section, premiumLoading));
            }
            if (Option.getOptionWithDetailedClick().contains(optionFeature.getValue()))
                errors.addAll(detailedClickFeature.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithDrops().contains(optionFeature.getValue()))
                errors.addAll(desactiveDrops.load(sPlugin, section, premiumLoading));

            if (Option.getOptionResultOfProjectile().contains(optionFeature.getValue()))
                errors.addAll(mustBeAProjectileLaunchWithTheSameEI.load(sPlugin, section, premiumLoading));
            else if (optionFeature.getValue().isLoopOption())
                errors.addAll(loopFeatures.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithDetailedDamageCauses().contains(optionFeature.getValue()))
                errors.addAll(detailedDamageCauses.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithCommand().contains(optionFeature.getValue()))
                errors.addAll(detailedCommands.load(sPlugin, section, premiumLoading));

            // The player commands are read again for command options.
            if (Option.getOptionWithCommand().contains(optionFeature.getValue()))
                errors.addAll(playerCommands.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithTargetPlayerSt().contains(optionFeature.getValue())) {
                errors.addAll(targetCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(targetConditions.load(sPlugin, section, premiumLoading));
            }
            if (Option.getOptionWithTargetEntitySt().contains(optionFeature.getValue())) {
                errors.addAll(entityCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(entityConditions.load(sPlugin, section, premiumLoading));
                errors.addAll(detailedEntities.load(sPlugin, section, premiumLoading));
            }
            if (!Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue()) &&
                    Option.getOptionWithTargetBlockSt().contains(optionFeature.getValue()) ||
                    Option.getOptionWithOnlyTypeClick().contains(optionFeature.getValue()) &&
                            typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK)) {
                errors.addAll(blockCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(blockConditions.load(sPlugin, section, premiumLoading));
                errors.addAll(detailedBlocks.load(sPlugin, section, premiumLoading));

                // Scanned after blockCommands has loaded. The flag is reset to false, then set to
                // true at the first command containing one of the three markers. For options
                // without block features it keeps its previous value.
                List<String>commands = blockCommands.getValue();
                containsCustomBreakCommand.setValue(false);
                for(String command : commands) {
                    if(command.contains("MINEINCUBE") || command.contains("VEIN_BREAKER") ||  command.contains("FARMINCUBE")) {
                        containsCustomBreakCommand.setValue(true);
                        break;
                    }
                }

            }
            if (Option.getOptionWithDetailedEffects().contains(optionFeature.getValue()))
                errors.addAll(detailedEffects.load(sPlugin, section, premiumLoading));

        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        // createSection replaces whatever was stored under the id, so features missing from
        // getFeatures leave nothing behind.
        ConfigurationSection attributeConfig = config.createSection(getId());
        // register runs before writing, so the registries follow the option being saved.
        register();

        // Only what getFeatures returns for the current option is written.
        for (FeatureInterface feature : getFeatures()) feature.save(attributeConfig);
    }

    /**
     * Updates the runtime registries, when the activator is saved and when its item is loaded from
     * its file: loop registration follows the option, and the slots and option are registered
     * with the optimized handlers.
     */
    public void register() {
        // Loop options are added to the loop manager and all other options are removed from it, so
        // saving after switching away from a loop option drops the loop.
        if (optionFeature.getValue().isLoopOption()) {
            SolvirenDev.testMsg("delay >> " + loopFeatures.getDelay().getValue().get(), DEBUG);
            LoopManager.getInstance().addLoopActivator(this);
        } else {
            LoopManager.getInstance().removeLoopActivator(this);
        }
        // The slots are registered under this activator's option.
        OptimizedSlotsVerification.getInstance().addAllDetailedSlotsOptimized(optionFeature.getValue(), detailedSlots.getValue().getSlots());
        // The optimized event handler is given the option first and then the activator itself.
        OptimizedEventsHandler.getInstance().read(optionFeature.getValue());
        OptimizedEventsHandler.getInstance().read(this);
    }

    @Override
    public ActivatorEIFeature getValue() {
        return this;
    }

    @Override
    public ActivatorEIFeature initItemParentEditor(GUI gui, int slot) {
        // Copies the editor description and appends three lines. With a description of 2 lines the
        // array has 5 entries: the name at index 2, the option at 3 and the click hint at 4.
        String[] finalDescription = new String[getEditorDescription().length + 3];
        System.arraycopy(getEditorDescription(), 0, finalDescription, 0, getEditorDescription().length);
        if (displayName.getValue().isPresent()) {
            finalDescription[finalDescription.length - 3] = "§7Name: §e" + displayName.getValue().get();
        } else {
            finalDescription[finalDescription.length - 3] = "§7Name: §cNot set";
        }
        finalDescription[finalDescription.length - 2] = "&7Option: &e" + optionFeature.getValue();

        finalDescription[finalDescription.length - 1] = "&a✎ Click here to change";
        // The "(id)" in the title is what isTheFeatureClickedParentEditor looks for.
        gui.createItem(this.getEditorMaterial(), 1, slot, "&e&l" + getEditorName() + " - (" + getId() + ")", false, false, finalDescription);
        return this;
    }

    public void updateItemParentEditor(GUI gui) {
    }

    /**
     * Matches the title built in initItemParentEditor, which contains the editor name and "(id)",
     * which tells apart activators sharing one name.
     */
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        // Both the editor name and "(id)" have to appear in the clicked title.
        return (featureClicked.contains(getEditorName()) && featureClicked.contains("(" + getId() + ")"));
    }

    /**
     * Replaces every feature with a new default instance. Anything loaded before is lost until
     * load runs again.
     */
    public void reset() {
        displayName = new ColoredStringFeature(this, "name"
                , Optional.of("&eActivator"), "DisplayName", new String[]{"&7&oThe display name"}
                , GUI.WRITABLE_BOOK, false, false);
        // PLAYER_ALL_CLICK is the default option, so it is the option the first pass of load sees
        // on a fresh activator.
        optionFeature = new SOptionFeature(ExecutableItems.plugin, Option.PLAYER_ALL_CLICK, this, "option", "Option"
                , new String[]{"&7&oThe Option"}, Material.COMPASS, false
        );
        typeTargetFeature = new TypeTargetFeature(this,
                "typeTarget", Optional.of(TypeTarget.NO_TYPE_TARGET), "Type Target",
                new String[]{"&7&oThe type of target"}, Material.COMPASS, false);
        detailedClickFeature = new DetailedClickFeature(this, "detailedClick"
                , Optional.of(DetailedClick.LEFT), "Detailed Click", new String[]{"&7&oThe specific click"}
                , Material.COMPASS, false);
        // With isLotOfWork the default usage modification is -1, so each use lowers usage by one;
        // otherwise the default of 0 leaves usage unchanged.
        if (ExecutableItems.plugin.isLotOfWork()) {
            usageModification = new IntegerFeature(this,
                    "usageModification", Optional.of(-1), "Usage Modification",
                    new String[]{"&7&oThe usage modification"}, Material.BUCKET, true);
        } else {
            usageModification = new IntegerFeature(this,
                    "usageModification", Optional.of(0), "Usage Modification",
                    new String[]{"&7&oThe usage modification"}, Material.BUCKET, true);
        }

        // The per-day id joins the item id and the activator id with ">": item "sword" and
        // activator "activator0" give "sword>activator0". The parent must already be set for the
        // item id to be found.
        usePerDayFeature = new UsePerDayFeature(this
                , getParentObjectId() + ">" +getId());

        cancelEvent = new BooleanFeature(this, "cancelEvent"
                , false, "Cancel Event", new String[]{"&7&oCancel the vanilla event"}
                , Material.LEVER, false, false);
        noActivatorRunIfTheEventIsCancelled = new BooleanFeature(this, "noActivatorRunIfTheEventIsCancelled"
                , false, "No Activator Run If The Event Is Cancelled"
                , new String[]{
                "&7&oIf another plugin cancels the event that", "&7&otriggers the activator and you enabled this feature", "&7&othe activator will not be activated"
        }, Material.LEVER, false, false);
        silenceOutput = new BooleanFeature(this, "silenceOutput"
                , false, "Silence Output", new String[]{"&7&oSilence the output of the commands", "&7&o(Only in the console)"}, Material.LEVER, false, false);
        autoUpdateItem = new AutoUpdateFeatures(this);
        mustBeAProjectileLaunchWithTheSameEI = new BooleanFeature(this, "mustBeAProjectileLaunchWithTheSameEI"
                , false, "Must Be A Projectile Launch With The Same EI", new String[]{"&7&oMust be a projectile", "&7&olaunch with the same EI"}, Material.ARROW, false, true);

        desactiveDrops = new BooleanFeature(this, "desactiveDrops"
                , false, "Remove Drops", new String[]{"&7&oRemove the drops"}, Material.LEVER, false, true);

        // Both cooldowns take their premium flag from the general config.
        cooldown = new NewCooldownFeature(this, "cooldownOptions", "Cooldown Options"
                , new String[]{"&7&oThe cooldown"}, GUI.CLOCK, false, ExecutableItems.plugin, GeneralConfig.getInstance().isPremiumEnableCooldown());
        globalCooldown = new NewCooldownFeature(this, "globalCooldownOptions", "Global Cooldown Options"
                , new String[]{"&7&oThe global cooldown", "&7&o(For &eALL &7&oplayers)"}, GUI.CLOCK, false, ExecutableItems.plugin, GeneralConfig.getInstance().isPremiumEnableCooldown());
        otherEICooldownGroupFeature = new OtherEICooldownGroupFeature(this);
        requiredGroup = new RequiredGroup(this);

        detailedSlots = new DetailedSlots(this);
        loopFeatures = new LoopFeatures(this);
        detailedBlocks = new DetailedBlocks(this);
        detailedEffects = new DetailedEffects(this);
        detailedEntities = new ListDetailedEntityFeature(this, "detailedEntities"
                , new ArrayList<>(), "Detailed Entities"
                , new String[]{"&7&oSpecify a list of entities that", "&7&ocan be affected", "&7&oempty = all entities"}
                , FixedMaterial.getMaterial(Arrays.asList("ZOMBIE_HEAD", "MONSTER_EGG")), false, false);
        detailedDamageCauses = new ListDamageCauseFeature(this, "detailedDamageCauses"
                , new ArrayList<>(), "Detailed DamageCauses"
                , new String[]{"&7&oSpecify a list of damageCauses that", "&7&ocan be affected", "&7&oempty = all causes"}
                , Material.BONE, false, false);
        detailedCommands = new ListUncoloredStringFeature(this, "detailedCommands"
                , new ArrayList<>(), "Detailed Commands"
                , new String[]{"&7&oSpecify a list of commands that", "&7&ocan be affected", "&7&oempty = no command", "&7Example: &agamemode creative"}
                , GUI.WRITABLE_BOOK, false, false, Optional.empty());


        playerCommands = new PlayerCommandsFeature(this
                , "commands", "Player Commands"
                , new String[]{"&7&oThe player commands to execute"}
                , FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        targetCommands = new PlayerCommandsFeature(this
                , "targetCommands", "Target Commands"
                , new String[]{"&7&oThe target commands to execute"}
                , FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        entityCommands = new EntityCommandsFeature(this
                , "entityCommands", "Entity Commands"
                , new String[]{"&7&oThe entity commands to execute"}
                , FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        blockCommands = new BlockCommandsFeature(this
                , "blockCommands", "Block Commands"
                , new String[]{"&7&oThe block commands to execute"}
                , FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);

        playerConditions = new PlayerConditionsFeature(this, "playerConditions", "Player Conditions", new String[]{});
        targetConditions = new PlayerConditionsFeature(this, "targetConditions", "Target Conditions", new String[]{});
        blockConditions = new BlockConditionsFeature(this, "blockConditions", "Block Conditions", new String[]{});
        entityConditions = new EntityConditionsFeature(this, "entityConditions", "Entity Conditions", new String[]{});
        worldConditions = new WorldConditionsFeature(this, "worldConditions", "World Conditions", new String[]{});
        itemConditions = new ItemConditionsFeature(this, "itemConditions", "Item Conditions", new String[]{});
        customEIConditions = new CustomEIConditionsFeature(this, "customConditions", "Custom EI Conditions", new String[]{});
        placeholderConditions = new PlaceholderConditionGroupFeature(this);

        variableUpdates = new VariableUpdateGroupFeature(this);

        // Stored under the key "containsMineInCube", although getFeatures does not include it.
        containsCustomBreakCommand = new BooleanFeature(this, "containsMineInCube"
                , false, "Contains Mine In Cube", new String[]{"&7&oCheck if the cube contains a mine"}, Material.TNT, false, false);
    }

    /**
     * Filters toActiv down to activators of this class and hands them to EventsManager for all
     * players. sOption and eventInfo are passed on unchanged, and toActiv itself is not modified.
     */
    public void activateOptionGlobal(SOption sOption, EventInfo eventInfo, List<NewSActivator> toActiv) {


        List<ActivatorEIFeature> activators = new ArrayList<>();
        for (NewSActivator activator : toActiv) {
            if (activator instanceof ActivatorEIFeature) activators.add(((ActivatorEIFeature) activator));
        }

        EventsManager.getInstance().activeOptionAllPlayer(sOption, eventInfo, activators);
    }

    /**
     * Returns the activators of this class and removes them from the given list, so the caller's
     * list keeps only the other kinds. removeAll drops every occurrence of a reference listed more
     * than once.
     */
    public List<ActivatorEIFeature> extractActivatorsSameClass(List<NewSActivator> list) {
        List<ActivatorEIFeature> activators = new ArrayList<>();
        for (NewSActivator activator : list) {
            if (activator instanceof ActivatorEIFeature) activators.add(((ActivatorEIFeature) activator));
        }
        list.removeAll(activators);

        return activators;
    }

    public ColoredStringFeature getDisplayName() {
        return displayName;
    }

    public SOptionFeature getOptionFeature() {
        return optionFeature;
    }

    public TypeTargetFeature getTypeTargetFeature() {
        return typeTargetFeature;
    }

    public DetailedClickFeature getDetailedClickFeature() {
        return detailedClickFeature;
    }

    /**
     * run reads the modification through this getter.
     */
    public IntegerFeature getUsageModification() {
        return usageModification;
    }

    public UsePerDayFeature getUsePerDayFeature() {
        return usePerDayFeature;
    }

    public BooleanFeature getNoActivatorRunIfTheEventIsCancelled() {
        return noActivatorRunIfTheEventIsCancelled;
    }

    public BooleanFeature getCancelEvent() {
        return cancelEvent;
    }

    public BooleanFeature getSilenceOutput() {
        return silenceOutput;
    }

    public AutoUpdateFeatures getAutoUpdateItem() {
        return autoUpdateItem;
    }

    public BooleanFeature getMustBeAProjectileLaunchWithTheSameEI() {
        return mustBeAProjectileLaunchWithTheSameEI;
    }

    public BooleanFeature getDesactiveDrops() {
        return desactiveDrops;
    }

    public NewCooldownFeature getCooldown() {
        return cooldown;
    }

    public NewCooldownFeature getGlobalCooldown() {
        return globalCooldown;
    }

    public OtherEICooldownGroupFeature getOtherEICooldownGroupFeature() {
        return otherEICooldownGroupFeature;
    }

    public RequiredGroup getRequiredGroup() {
        return requiredGroup;
    }

    public DetailedSlots getDetailedSlots() {
        return detailedSlots;
    }

    public DetailedBlocks getDetailedBlocks() {
        return detailedBlocks;
    }

    public DetailedEffects getDetailedEffects() {
        return detailedEffects;
    }

    public ListDetailedEntityFeature getDetailedEntities() {
        return detailedEntities;
    }

    public ListDamageCauseFeature getDetailedDamageCauses() {
        return detailedDamageCauses;
    }

    public ListUncoloredStringFeature getDetailedCommands() {
        return detailedCommands;
    }

    public PlayerCommandsFeature getPlayerCommands() {
        return playerCommands;
    }

    public PlayerCommandsFeature getTargetCommands() {
        return targetCommands;
    }

    public EntityCommandsFeature getEntityCommands() {
        return entityCommands;
    }

    public BlockCommandsFeature getBlockCommands() {
        return blockCommands;
    }

    public PlayerConditionsFeature getPlayerConditions() {
        return playerConditions;
    }

    public PlayerConditionsFeature getTargetConditions() {
        return targetConditions;
    }

    public BlockConditionsFeature getBlockConditions() {
        return blockConditions;
    }

    public EntityConditionsFeature getEntityConditions() {
        return entityConditions;
    }

    public WorldConditionsFeature getWorldConditions() {
        return worldConditions;
    }

    public ItemConditionsFeature getItemConditions() {
        return itemConditions;
    }

    public CustomEIConditionsFeature getCustomEIConditions() {
        return customEIConditions;
    }

    public PlaceholderConditionGroupFeature getPlaceholderConditions() {
        return placeholderConditions;
    }

    public LoopFeatures getLoopFeatures() {
        return loopFeatures;
    }

    public VariableUpdateGroupFeature getVariableUpdates() {
        return variableUpdates;
    }

    public BooleanFeature getContainsCustomBreakCommand() {
        return containsCustomBreakCommand;
    }

    /**
     * The setters only assign the reference; reload and clone use them to swap in feature objects.
     */
    public void setDisplayName(ColoredStringFeature displayName) {
        this.displayName = displayName;
    }

    /**
     * Replacing the option does not re-register the activator; that happens only in register,
     * which save calls.
     */
    public void setOptionFeature(SOptionFeature optionFeature) {
        this.optionFeature = optionFeature;
    }

    public void setTypeTargetFeature(TypeTargetFeature typeTargetFeature) {
        this.typeTargetFeature = typeTargetFeature;
    }

    public void setDetailedClickFeature(DetailedClickFeature detailedClickFeature) {
        this.detailedClickFeature = detailedClickFeature;
    }

    public void setUsageModification(IntegerFeature usageModification) {
        this.usageModification = usageModification;
    }

    public void setUsePerDayFeature(UsePerDayFeature usePerDayFeature) {
        this.usePerDayFeature = usePerDayFeature;
    }

    public void setNoActivatorRunIfTheEventIsCancelled(BooleanFeature noActivatorRunIfTheEventIsCancelled) {
        this.noActivatorRunIfTheEventIsCancelled = noActivatorRunIfTheEventIsCancelled;
    }

    public void setCancelEvent(BooleanFeature cancelEvent) {
        this.cancelEvent = cancelEvent;
    }

    public void setSilenceOutput(BooleanFeature silenceOutput) {
        this.silenceOutput = silenceOutput;
    }

    public void setAutoUpdateItem(AutoUpdateFeatures autoUpdateItem) {
        this.autoUpdateItem = autoUpdateItem;
    }

    public void setMustBeAProjectileLaunchWithTheSameEI(BooleanFeature mustBeAProjectileLaunchWithTheSameEI) {
        this.mustBeAProjectileLaunchWithTheSameEI = mustBeAProjectileLaunchWithTheSameEI;
    }

    public void setDesactiveDrops(BooleanFeature desactiveDrops) {
        this.desactiveDrops = desactiveDrops;
    }

    public void setCooldown(NewCooldownFeature cooldown) {
        this.cooldown = cooldown;
    }

    public void setGlobalCooldown(NewCooldownFeature globalCooldown) {
        this.globalCooldown = globalCooldown;
    }

    public void setOtherEICooldownGroupFeature(OtherEICooldownGroupFeature otherEICooldownGroupFeature) {
        this.otherEICooldownGroupFeature = otherEICooldownGroupFeature;
    }

    public void setRequiredGroup(RequiredGroup requiredGroup) {
        this.requiredGroup = requiredGroup;
    }

    public void setDetailedSlots(DetailedSlots detailedSlots) {
        this.detailedSlots = detailedSlots;
    }

    public void setDetailedBlocks(DetailedBlocks detailedBlocks) {
        this.detailedBlocks = detailedBlocks;
    }

    public void setDetailedEffects(DetailedEffects detailedEffects) {
        this.detailedEffects = detailedEffects;
    }

    public void setDetailedEntities(ListDetailedEntityFeature detailedEntities) {
        this.detailedEntities = detailedEntities;
    }

    public void setDetailedDamageCauses(ListDamageCauseFeature detailedDamageCauses) {
        this.detailedDamageCauses = detailedDamageCauses;
    }

    public void setDetailedCommands(ListUncoloredStringFeature detailedCommands) {
        this.detailedCommands = detailedCommands;
    }

    public void setPlayerCommands(PlayerCommandsFeature playerCommands) {
        this.playerCommands = playerCommands;
    }

    public void setTargetCommands(PlayerCommandsFeature targetCommands) {
        this.targetCommands = targetCommands;
    }

    public void setEntityCommands(EntityCommandsFeature entityCommands) {
        this.entityCommands = entityCommands;
    }

    public void setBlockCommands(BlockCommandsFeature blockCommands) {
        this.blockCommands = blockCommands;
    }

    public void setPlayerConditions(PlayerConditionsFeature playerConditions) {
        this.playerConditions = playerConditions;
    }

    public void setTargetConditions(PlayerConditionsFeature targetConditions) {
        this.targetConditions = targetConditions;
    }

    public void setBlockConditions(BlockConditionsFeature blockConditions) {
        this.blockConditions = blockConditions;
    }

    public void setEntityConditions(EntityConditionsFeature entityConditions) {
        this.entityConditions = entityConditions;
    }

    public void setWorldConditions(WorldConditionsFeature worldConditions) {
        this.worldConditions = worldConditions;
    }

    public void setItemConditions(ItemConditionsFeature itemConditions) {
        this.itemConditions = itemConditions;
    }

    public void setCustomEIConditions(CustomEIConditionsFeature customEIConditions) {
        this.customEIConditions = customEIConditions;
    }

    public void setPlaceholderConditions(PlaceholderConditionGroupFeature placeholderConditions) {
        this.placeholderConditions = placeholderConditions;
    }

    public void setLoopFeatures(LoopFeatures loopFeatures) {
        this.loopFeatures = loopFeatures;
    }

    public void setVariableUpdates(VariableUpdateGroupFeature variableUpdates) {
        this.variableUpdates = variableUpdates;
    }

    /**
     * Overwrites the flag that load computes; clone uses it to carry the value across.
     */
    public void setContainsCustomBreakCommand(BooleanFeature containsCustomBreakCommand) {
        this.containsCustomBreakCommand = containsCustomBreakCommand;
    }
}
