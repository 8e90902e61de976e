package com.solviren.executableitems.executableitems.activators;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.commands.DebugMode;
import com.solviren.executableitems.configs.GeneralConfig;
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
import com.solviren.score.commands.runnable.ActionInfo;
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
import com.solviren.score.utils.DetailedClick;
import com.solviren.score.utils.DetailedInteraction;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.FixedMaterial;
import com.solviren.score.utils.SendMessage;
import com.solviren.score.utils.StringConverter;
import com.solviren.score.utils.TypeTarget;
import com.solviren.score.utils.placeholders.StringPlaceholder;
import com.solviren.sevents.events.player.fish.fish.PlayerFishFishEvent;
import com.solviren.sevents.events.player.kill.entity.PlayerKillEntityEvent;
import com.solviren.sevents.events.player.kill.player.PlayerKillPlayerEvent;
import com.solviren.sevents.events.projectile.hitentity.ProjectileHitEntityEvent;
import com.solviren.sevents.events.projectile.hitplayer.ProjectileHitPlayerEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

/**
 * One activator of an executable item. The option picks which event triggers it. run() checks
 * every filter and condition first, then applies cooldowns, event cancelling, drop removal,
 * commands and usage changes, in that order. getFeatures() decides which sub-features apply for
 * the current option, and load and save follow it.
 */
@Getter
@Setter
public class ActivatorEIFeature extends NewSActivator<ActivatorEIFeature, ActivatorEIFeatureEditor, ActivatorEIFeatureEditorManager> implements NewSActivatorWithLoopFeature {

    private static final boolean DEBUG = false;

    private ColoredStringFeature displayName;
    private SOptionFeature optionFeature;
    private TypeTargetFeature typeTargetFeature;
    private DetailedClickFeature detailedClickFeature;
    private IntegerFeature usageModification;
    private UsePerDayFeature usePerDayFeature;
    private BooleanFeature noActivatorRunIfTheEventIsCancelled;
    private BooleanFeature cancelEvent;
    private BooleanFeature silenceOutput;
    private AutoUpdateFeatures autoUpdateItem;
    private BooleanFeature mustBeAProjectileLaunchWithTheSameEI;
    private BooleanFeature desactiveDrops;
    private NewCooldownFeature cooldown;
    private NewCooldownFeature globalCooldown;
    private OtherEICooldownGroupFeature otherEICooldownGroupFeature;
    private RequiredGroup requiredGroup;
    private DetailedSlots detailedSlots;
    private DetailedBlocks detailedBlocks;
    private ListDetailedEntityFeature detailedEntities;
    private ListDamageCauseFeature detailedDamageCauses;
    private ListUncoloredStringFeature detailedCommands;
    private PlayerCommandsFeature playerCommands;
    private PlayerCommandsFeature targetCommands;
    private EntityCommandsFeature entityCommands;
    private BlockCommandsFeature blockCommands;
    private PlayerConditionsFeature playerConditions;
    private PlayerConditionsFeature targetConditions;
    private BlockConditionsFeature blockConditions;
    private EntityConditionsFeature entityConditions;
    private WorldConditionsFeature worldConditions;
    private ItemConditionsFeature itemConditions;
    private CustomEIConditionsFeature customEIConditions;
    private PlaceholderConditionGroupFeature placeholderConditions;
    private LoopFeatures loopFeatures;
    private VariableUpdateGroupFeature variableUpdates;

    public ActivatorEIFeature(FeatureParentInterface parent, String id) {
        super(parent, id);
        reset();
    }

    /*
     * Cancels the event if the condition holds and the event is cancellable; for projectile hits the projectile is also removed one tick later
     */

    static void cancelEvent(Event e, boolean condition) {
        if (e != null && condition) {
            if (!(e instanceof Cancellable)) return;
            if (e instanceof ProjectileHitEntityEvent) {
                BukkitRunnable runnable = new BukkitRunnable() {
                    public void run() {
                        ((ProjectileHitEntityEvent) e).getEntity().remove();
                    }
                };
                runnable.runTaskLater(SCore.plugin, 1);
            } else if (e instanceof ProjectileHitPlayerEvent) {
                BukkitRunnable runnable = new BukkitRunnable() {
                    public void run() {
                        ((ProjectileHitPlayerEvent) e).getEntity().remove();
                    }
                };
                runnable.runTaskLater(SCore.plugin, 1);
            }
            ((Cancellable) e).setCancelled(true);
        }
    }

    @Override
    public String getParentObjectId() {
        // Returns an empty string when no ExecutableItem is found. The climb stops after five
        // parents. It also stops at the first parent that is not a FeatureAbstract.
        String id = "";
        if (getParent() instanceof FeatureAbstract) {
            FeatureAbstract parent = (FeatureAbstract) getParent();
            int i = 0;
            while (parent instanceof FeatureAbstract && i != 5) {
                if (parent instanceof ExecutableItem) {
                    id = ((ExecutableItem) parent).getId();
                    return id;
                }
                parent = (FeatureAbstract) parent.getParent();
                i++;
            }
        }
        return id;
    }

    public SOption getOption() {
        return optionFeature.getValue();
    }

    public void run(HigherFormSObject higherFormSObject, EventInfo eInfo) {

        if (!DebugMode.getInstance().getPlayersInDebugMode().isEmpty()) {
            for (Player debugP : DebugMode.getInstance().getPlayersInDebugMode()) {
                SendMessage.sendMessageNoPlch(debugP, "§c[DEBUG] &7Activator: &e" + getId() + " &b(run but the check of cdts, cds in coming  1/2) &7of item: &6" + getParentObjectId());
            }
        }

        if (DebugMode.getInstance().isEnabledInConsole()) {
            ExecutableItems.plugin.getServer().getConsoleSender().sendMessage(StringConverter.coloredString("§c[DEBUG] &7Activator: &e" + getId() + " &b(run but the check of cdts, cds in coming  1/2) &7of item: &6" + getParentObjectId()));
        }

        ExecutableItemObject ei = (ExecutableItemObject) higherFormSObject;

        Player p = (Player) eInfo.getPlayer().get();

        int slot;
        // The slot is the held slot when the event forces the main hand; otherwise it comes from
        // the event and must then be present.
        if (eInfo.isForceMainHand()) {
            slot = p.getInventory().getHeldItemSlot();
        } else
            slot = eInfo.getSlot().get();

        // A dead player triggers nothing, except for the death option and the option for the item
        // leaving the inventory.
        if (p.isDead() && !optionFeature.getValue().equals(Option.PLAYER_DEATH) && !optionFeature.getValue().equals(Option.EI_LEAVE_THE_PLAYER_INVENTORY)) {
            return;
        }

        SolvirenDev.testMsg("Activator 0", DEBUG);

        // ---- Verif that the event is not cancelled if the option is enabled
        Event eSrc = eInfo.getEventSource();
        if (eSrc instanceof Cancellable && noActivatorRunIfTheEventIsCancelled.getValue() && ((Cancellable) eSrc).isCancelled())
            return;
        // ---- Verif that the event is not cancelled if the option is enabled

        Block block = null;
        Entity entity = null;
        Player targetPlayer = null;

        // The item is refreshed before the placeholders are built, so usage, name and quantity
        // below reflect the updated item.
        if (autoUpdateItem.getAutoUpdateItem().getValue() && ei.getItem() != null && !ei.getItem().getType().equals(Material.AIR)) {
            ei.refresh(autoUpdateItem.getResetSettings());
        }

        StringPlaceholder sp = new StringPlaceholder();
        sp.setUsage(ei.getUsage() + "");
        sp.setUsageLimit(ei.getConfig().getUsageLimit().getValue().get() + "");
        sp.setItem(ei.getConfig().getDisplayName().getValue().orElse(""));
        if (ei.getItem() != null) sp.setQuantity(ei.getItem().getAmount() + "");
        sp.setActivator(getName());
        sp.setPlayerPlcHldr(p.getUniqueId(), slot);
        sp.setMaxUsePerDayItem(ei.getConfig().getUsePerDay() + "");
        sp.setMaxUsePerDayActivator(usePerDayFeature.getMaxUsePerDay().getValue().get() + "");
        if (eInfo.getBlockface().isPresent()) sp.setBlockface(eInfo.getBlockface().get());
        Optional<Projectile> projOpt = eInfo.getProjectile();
        if (projOpt.isPresent()) {
            SolvirenDev.testMsg(" has projectile", DEBUG);
            if (eInfo.getBlockface().isPresent()) sp.setProjectilePlcHldr(projOpt.get(), eInfo.getBlockface().get());
            else sp.setProjectilePlcHldr(projOpt.get(), "");
        }
        sp.setVariables(ei.getVariables());
        if (ei.getOwner().isPresent()) sp.setOwnerPlcHldr(ei.getOwner().get());

        // %bow_force% is always defined. It is "0" when the event has no bow force, so commands
        // that use it never see the raw placeholder text.
        if (eInfo.getBowForce().isPresent()) sp.getExtraPlaceholders().put("%bow_force%", eInfo.getBowForce().get() + "");
        else sp.getExtraPlaceholders().put("%bow_force%", "0");

        ActionInfo actionInfo = new ActionInfo(ei.getConfig().getName(), sp);
        actionInfo.setSlot(slot);
        actionInfo.setExecutableItem(ei);
        actionInfo.setDetailedBlocks(detailedBlocks);
        actionInfo.setEventCallByMineInCube(eInfo.isEventCallByMineinCube());
        actionInfo.setSilenceOutput(silenceOutput.getValue());
        actionInfo.setLauncherUUID(p.getUniqueId());
        actionInfo.setReceiverUUID(p.getUniqueId());
        actionInfo.setVelocity(eInfo.getVelocity());

        SolvirenDev.testMsg("Activator 1 , main hand ? " + eInfo.isMainHand(), DEBUG);
        if (!detailedSlots.verifSlot(slot, eInfo.isMainHand())) return;

        SolvirenDev.testMsg("Activator 2", DEBUG);
        if (!ei.getConfig().getUsePerDay().verify(p, eSrc, sp)) {
            return;
        }

        SolvirenDev.testMsg("Activator 2.1", DEBUG);
        // For options with a detailed click, the event must carry one; get() fails if it is
        // absent.
        if (Option.getOptionWithDetailedClick().contains(optionFeature.getValue()) && !detailedClickFeature.verifClick(eInfo.getDetailedClick().get())) {
            return;
        }

        SolvirenDev.testMsg("Activator 2.2", DEBUG);
        if (typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_AIR) && eInfo.getDetailedInteraction().isPresent() && !eInfo.getDetailedInteraction().get().equals(DetailedInteraction.AIR)) {
            return;
        }

        SolvirenDev.testMsg("Activator 2.3", DEBUG);
        if (typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK) && eInfo.getDetailedInteraction().isPresent() && !eInfo.getDetailedInteraction().get().equals(DetailedInteraction.BLOCK)) {
            return;
        }

        // When the event has no damage cause, the damage-cause filter is skipped rather than
        // failing.
        if (Option.getOptionWithDetailedDamageCauses().contains(optionFeature.getValue()) && eInfo.getDamageCause().isPresent() && !detailedDamageCauses.verifCause(eInfo.getDamageCause().get())) {
            return;
        }

        if (Option.getOptionWithCommand().contains(optionFeature.getValue())) {
            // Arguments are numbered from 0 and include the command itself. For "/gamemode
            // creative", %arg0% is "/gamemode" and %arg1% is "creative".
            String[] split = eInfo.getCommand().get().split(" ");
            int i = 0;
            Map<String, String> map = sp.getExtraPlaceholders();
            for (String arg : split) {
                map.put("%arg" + i + "%", arg);
                i++;
            }
            // An empty list means no filtering. Otherwise, after every "/" is removed, the command
            // must start with one of the entries. So "gamemode" matches "/gamemode creative".
            if (!detailedCommands.getValue().isEmpty()) {
                boolean invalid = true;
                for (String s : detailedCommands.getValue()) {
                    if (eInfo.getCommand().get().replaceAll("/", "").startsWith(s)) {
                        invalid = false;
                        break;
                    }
                }
                if (invalid) return;
            }
        }


        Optional<Block> targetBlockOpt = eInfo.getTargetBlock();
        if (targetBlockOpt.isPresent()) {
            block = targetBlockOpt.get();
            actionInfo.setBlock(block);
            Optional<Material> materialOpt = eInfo.getOldMaterialBlock();
            if (materialOpt.isPresent()) {
                sp.setBlockPlcHldr(block, materialOpt.get());
                actionInfo.setOldBlockMaterialName(materialOpt.get().toString());
            } else sp.setBlockPlcHldr(block);
        }

        SolvirenDev.testMsg("Activator 4", DEBUG);

        Optional<Entity> targetEntityOpt = eInfo.getTargetEntity();
        if (targetEntityOpt.isPresent()) {
            entity = targetEntityOpt.get();
            sp.setEntityPlcHldr(entity);
            actionInfo.setEntityUUID(entity.getUniqueId());
        }

        Optional<Player> targetPlayerOpt = eInfo.getTargetPlayer();
        if (targetPlayerOpt.isPresent()) {
            targetPlayer = targetPlayerOpt.get();
            sp.setTargetPlcHldr(targetPlayer.getUniqueId());
        }

        SolvirenDev.testMsg("Activator 5", DEBUG);

        SendMessage sm = new SendMessage();
        sm.setSp(sp);

        if (ei.getItem() != null && !itemConditions.verifConditions(ei.getItem(), Optional.ofNullable(p), sm, eSrc))
            return;
        if (!worldConditions.verifCondition(p.getWorld(), Optional.ofNullable(p), sm, eSrc)) return;
        if (Option.getOptionWithTargetBlockSt().contains(optionFeature.getValue()) && block != null) {
            // For block options with a target block, the old material must be present; get() fails
            // if it is absent.
            if (!detailedBlocks.isValid(block, eInfo.getOldMaterialBlock().get(), eInfo.getOldStatesBlock(), Optional.ofNullable(p), eSrc, sp))
                return;
            if (!blockConditions.verifConditions(block, Optional.ofNullable(p), sm, eSrc)) return;
        }

        SolvirenDev.testMsg("Activator 6", DEBUG);

        if (!playerConditions.verifCondition(p, Optional.of(p), sm, eSrc)) return;

        if (Option.getOptionWithTargetEntitySt().contains(optionFeature.getValue()) && entity != null) {
            if (!detailedEntities.isValidEntity(entity)) return;
            if (!entityConditions.verifConditions(entity, Optional.ofNullable(p), sm, eSrc)) return;
        }

        SolvirenDev.testMsg("Activator 7", DEBUG);
        if (Option.getOptionWithTargetPlayerSt().contains(optionFeature.getValue()) && targetPlayer != null) {
            if (!targetConditions.verifCondition(targetPlayer, Optional.ofNullable(p), sm, eSrc)) return;
        }
        if (!customEIConditions.verifConditions(p, ei.getItem(), Optional.ofNullable(p), sm, eSrc)) return;

        SolvirenDev.testMsg("Activator 7.5", DEBUG);
        if (!placeholderConditions.verify(p, targetPlayer, sp, eSrc)) return;
        SolvirenDev.testMsg("Activator 7.9", DEBUG);
        if (!requiredGroup.verify(p, eSrc)) return;

        SolvirenDev.testMsg("Activator 8-9", DEBUG);
        // Confirmation takes two triggers. The first stores the item for the player, sends the
        // message and cancels the event. A second trigger with the same item id clears the entry
        // and goes on. Each player holds only one pending item, so triggering a different item
        // replaces it.
        if (customEIConditions.isNeedConfirmation()) {
            boolean needConfirmation = true;
            Map<Player, ExecutableItem> needConfirmationMap = ToolsManagement.getInstance().getNeedConfirm();
            if (needConfirmationMap.containsKey(p) && ei.getConfig().getId().equals(needConfirmationMap.get(p).getId())) {
                needConfirmation = false;
                ToolsManagement.getInstance().getNeedConfirm().remove(p);
            }

            if (needConfirmation) {
                ToolsManagement.getInstance().getNeedConfirm().put(p, ei.getConfig());
                SendMessage.sendMessageNoPlch(p, StringConverter.coloredString(customEIConditions.getNeedConfirmationMessage()));
                cancelEvent(eSrc, true);
                return;
            }
        }

        // Use-per-day and cooldowns are checked last among the filters, and only checked here.
        // They are charged further down, only once every check has passed.
        if (!usePerDayFeature.verify(p, eSrc, sp)) return;

        if (!globalCooldown.checkCooldown(p, eSrc, sp, ei.getConfig(), true)) return;
        if (!cooldown.checkCooldown(p, eSrc, sp, ei.getConfig(), false)) return;

        // Events flagged to do nothing stop here. Cancelling still applies, but no cooldown, cost,
        // command or usage change happens.
        if (eInfo.isMustDoNothing()) {
            cancelEvent(eSrc, cancelEvent.getValue());
            return;
        }

        SolvirenDev.testMsg("Activator 10", DEBUG);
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


        // From here on the activation counts. Cooldowns, other items' cooldowns and the required
        // items are charged before any command runs.
        cooldown.addCooldown(p, ei.getConfig());
        globalCooldown.addGlobalCooldown(ei.getConfig());
        otherEICooldownGroupFeature.addOtherCooldowns(p);
        requiredGroup.take(p);

        SolvirenDev.testMsg("Activator 10.5 cancelEvent: ? " + cancelEvent.getValue(), DEBUG);
        cancelEvent(eSrc, cancelEvent.getValue());

        // Drop removal is skipped on servers at 1.11 or older. Only the event types listed here
        // have their drops and experience cleared.
        if (desactiveDrops.getValue() && !SCore.is1v11Less()) {
            if (eSrc instanceof BlockBreakEvent) {
                BlockBreakEvent bBE = (BlockBreakEvent) eSrc;
                bBE.setDropItems(false);
                bBE.setExpToDrop(0);
            } else if (eSrc instanceof PlayerFishFishEvent) {
                PlayerFishFishEvent pFE = (PlayerFishFishEvent) eSrc;
                pFE.setAmount(0);
                // The caught entity is removed as well, so setting the amount to 0 does not leave
                // the catch in the world.
                pFE.getCaught().remove();
            } else if (eSrc instanceof EntityDeathEvent) {
                EntityDeathEvent eDE = (EntityDeathEvent) eSrc;
                eDE.setDroppedExp(0);
                eDE.getDrops().clear();
            } else if (eSrc instanceof PlayerDeathEvent) {
                PlayerDeathEvent pDE = (PlayerDeathEvent) eSrc;
                pDE.setDroppedExp(0);
                pDE.getDrops().clear();
            } else if (eSrc instanceof PlayerKillEntityEvent) {
                PlayerKillEntityEvent pDE = (PlayerKillEntityEvent) eSrc;
                pDE.setDroppedExp(0);
                pDE.getDrops().clear();
            } else if (eSrc instanceof PlayerKillPlayerEvent) {
                PlayerKillPlayerEvent pDE = (PlayerKillPlayerEvent) eSrc;
                pDE.setDroppedExp(0);
                pDE.getDrops().clear();
            }
        }

        // -------- Run the commands --------

        SolvirenDev.testMsg("Activator 11", DEBUG);

        playerCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));

        if (entity != null) {
            entityCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        }

        if (targetPlayer != null) {
            // Target commands run on a copy whose receiver is the target player. The shared
            // actionInfo keeps the activating player as receiver for the block commands run after
            // it.
            ActionInfo targetAInfo = actionInfo.clone();
            targetAInfo.setReceiverUUID(targetPlayer.getUniqueId());
            targetCommands.runCommands(targetAInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        }

        if (block != null) {
            blockCommands.runCommands(actionInfo, ei.getConfig().getDisplayName().getValue().orElse(""));
        }

        // -------- Run the commands --------

        // ------------ Update ITEM ------------

        SolvirenDev.testMsg("Activator 12", DEBUG);
        if (ei.getItem() != null) {
            SolvirenDev.testMsg("Activator 12.5", DEBUG);
            // Only classic recognition rewrites the item meta. Other recognitions still apply the
            // stack changes of updateUsage, but its returned usage is not stored.
            if (ei.getConfig().getRecognitions().isClassicRecognition()) {
                ItemStack updatedItem = ei.getItem();
                boolean isFishingRod = ei.getItem().getType().equals(Material.FISHING_ROD);
                SolvirenDev.testMsg("Activator 13", DEBUG);
                DynamicMeta dMeta = new DynamicMeta(updatedItem.getItemMeta());
                // Air or an item without meta gets no variable or usage update, and its bow and
                // fishing rod handling is skipped too.
                if (!updatedItem.getType().equals(Material.AIR) && dMeta.getMeta() != null) {
                    SolvirenDev.testMsg("Activator 14", DEBUG);
                    ei.updateVariables(dMeta, variableUpdates, p, sp);
                    int usage = updateUsage(ei, ei.getUsage(), usageModification.getValue().get(), p, this.optionFeature.getValue().equals(Option.PLAYER_CONSUME));
                    SolvirenDev.testMsg("Activator 14.5 new ussage> " + usage + " old usage > " + ei.getUsage() + " usage modif was> " + getUsageModification(), DEBUG);
                    // The usage written here is updateUsage's return value. For a split stack this
                    // is the old usage, because the new usage went onto the split copy.
                    ei.refreshUsage(dMeta, usage, true);
                    updatedItem.setItemMeta(dMeta.getMeta());

                    SolvirenDev.testMsg("Activator 15", DEBUG);

                    bowAndCrossbowException(p, updatedItem, eSrc, slot);
                    // A fishing rod whose amount dropped to 0 during the usage update is cleared
                    // from the hand one tick later.
                    boolean isFishingRodToDelete = isFishingRod && ei.getItem().getAmount() == 0;
                    FishingRodException(isFishingRodToDelete, p, eSrc, slot);
                }
            } else {
                updateUsage(ei, ei.getUsage(), usageModification.getValue().get(), p, this.optionFeature.getValue().equals(Option.PLAYER_CONSUME));
            }
        }

        // ------------ Update ITEM ------------

        usePerDayFeature.incrementUsage(p);
        // Both per-day counters are incremented only after a full activation, so an activation
        // stopped by any check does not count.
        ei.getConfig().getUsePerDay().incrementUsage(p);
    }

    public void FishingRodException(boolean isFishingRodToDelete, Player p, Event eSrc, int slot) {
        // Fishing rod Exception
        if (eSrc != null && eSrc.getEventName().contains("Fish") && isFishingRodToDelete) {

            AntiDupeManager.getInstance().addCancelSwapHand(p.getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(ExecutableItems.plugin, new Runnable() {
                @Override
                public void run() {
                    PlayerInventory inv = p.getInventory();
                    if (slot != 40) inv.setItemInMainHand(new ItemStack(Material.AIR));
                    else inv.setItemInOffHand(new ItemStack(Material.AIR));

                    AntiDupeManager.getInstance().removeCancelSwapHand(p.getUniqueId());
                }
            }, 1L);
        }
    }

    /**
     * After a projectile launch, the updated item is written back to its slot in a scheduled task
     * rather than immediately. Hand swapping is blocked until the write happens, so the item
     * cannot be swapped away before its slot is rewritten.
     */
    public void bowAndCrossbowException(Player p, ItemStack updatedItem, Event eSrc, int slot) {
        // Bow or crossbow Exception
        if (eSrc != null && eSrc.getEventName().equals("ProjectileLaunchEvent")) {
            AntiDupeManager.getInstance().addCancelSwapHand(p.getUniqueId());
            BukkitRunnable runnable = new BukkitRunnable() {
                public void run() {
                    PlayerInventory inv = p.getInventory();
                    inv.setItem(slot, updatedItem);

                    AntiDupeManager.getInstance().removeCancelSwapHand(p.getUniqueId());
                }
            };
            runnable.runTask(ExecutableItems.plugin);
        }
    }


    /**
     * Computes the new usage and changes the stack in place. The caller writes the returned value
     * onto the item it keeps. A usage limit of -1 means no cap. Otherwise the sum is capped at the
     * limit: with limit 5, usage 4 and modification +3, the result is 5. With no cap, usage 3 and
     * modification -1 give 2.
     */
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
        boolean specialPotion = itemStack.getType().equals(Material.POTION) && isConsumption;

        // Usage -1 or a modification of 0 leaves usage unchanged and returns early. The exception
        // is a consumed potion: it gets one added to its amount, and the code goes on with that
        // larger amount.
        if (usage == -1 || usageModification == 0) {
            if (!specialPotion) return usage;
            else itemStack.setAmount(itemStack.getAmount() + 1);
        }

        // A stack of more than one item is split. One item is taken from the stack, and the stack
        // keeps its old usage, which is the return value. A single copy carrying the new usage is
        // then given to the player. For example, 3 items at usage 5 with modification -1 become 2
        // items at usage 5 plus 1 new item at usage 4.
        if (itemStack.getAmount() > 1) {
            if (!specialPotion) {
                if (SCore.is1v11Less() && itemStack.getAmount() == 1) p.getInventory().removeItem(itemStack);
                else itemStack.setAmount(itemStack.getAmount() - 1);
            }

            // The split copy is made only while usage stays above 0. A copy that would reach 0 is
            // simply never created, so only the one item is used up.
            if (calculUsage > 0) {
                ItemStack newItemStack = itemStack.clone();
                newItemStack.setAmount(1);
                // The copy is loaded as its own item so that setUsage and the name and lore
                // refresh apply to it and not to the remaining stack.
                ExecutableItemObject newEI = new ExecutableItemObject(newItemStack);
                newEI.loadExecutableItemInfos();
                newEI.setUsage(calculUsage);

                List<ResetSetting> resetSettings = new ArrayList<>();
                resetSettings.add(ResetSetting.NAME);
                resetSettings.add(ResetSetting.LORE);
                newEI.refresh(resetSettings);
                // Whatever does not fit in the inventory is dropped at the player's feet, so the
                // split copy is never lost.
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
            // A single item that still has uses keeps existing. A consumed potion gets one added
            // to its amount, as in the early branch above.
            if (specialPotion) itemStack.setAmount(itemStack.getAmount() + 1);
            return calculUsage;
        }
    }

    @Override
    public List<String> getMenuDescription() {
        return null;
    }

    @Override
    public NewSActivator getBuilderInstance(FeatureParentInterface featureParentInterface, String id) {
        NewSActivator newSActivator = new ActivatorEIFeature(featureParentInterface, id);
        return newSActivator;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // The order of this list is the order in which features are saved and loaded. Sub-features
        // are included only when the current option uses them, so editing the option changes what
        // is shown and saved.
        List<FeatureInterface> features = new ArrayList<>(Arrays.asList(this.displayName, this.optionFeature));

        if (Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()))
            features.add(this.typeTargetFeature);
        if (Option.getOptionWithDetailedClick().contains(this.optionFeature.getValue()))
            features.add(this.detailedClickFeature);
        if (Option.getOptionWithDrops().contains(this.optionFeature.getValue()))
            features.add(this.desactiveDrops);

        features.addAll(Arrays.asList(this.usageModification, this.usePerDayFeature, this.cancelEvent, this.noActivatorRunIfTheEventIsCancelled,
                this.silenceOutput, this.autoUpdateItem, this.cooldown, this.globalCooldown, this.otherEICooldownGroupFeature, this.requiredGroup));

        if (!Option.getOptionWithoutDetailedSlots().contains(this.optionFeature.getValue()))
            features.add(this.detailedSlots);
        features.addAll(Arrays.asList(this.playerCommands, this.playerConditions, this.worldConditions, this.itemConditions
                , this.customEIConditions, this.placeholderConditions));

        if (Option.getOptionResultOfProjectile().contains(this.optionFeature.getValue()))
            features.add(this.mustBeAProjectileLaunchWithTheSameEI);
        else if (this.optionFeature.getValue().equals(Option.LOOP)) features.add(this.loopFeatures);
        if (Option.getOptionWithDetailedDamageCauses().contains(this.optionFeature.getValue()))
            features.add(this.detailedDamageCauses);
        if (Option.getOptionWithCommand().contains(this.optionFeature.getValue()))
            features.add(this.detailedCommands);

        if (Option.getOptionWithTargetPlayerSt().contains(this.optionFeature.getValue())) {
            features.add(this.targetCommands);
            features.add(this.targetConditions);
        }
        if (Option.getOptionWithTargetEntitySt().contains(this.optionFeature.getValue())) {
            features.add(this.detailedEntities);
            features.add(this.entityCommands);
            features.add(this.entityConditions);
        }
        // Block features apply to block options that have no click type. For options with a click
        // type, they apply only when the target type is ONLY_BLOCK.
        if ((!Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()) && Option.getOptionWithTargetBlockSt().contains(this.optionFeature.getValue()))
                || (Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()) && this.typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK))) {
            features.add(this.detailedBlocks);
            features.add(this.blockCommands);
            features.add(this.blockConditions);
        }
        features.add(this.variableUpdates);
        return features;
    }

    @Override
    public String getParentInfo() {
        return this.getParent().getParentInfo();
    }

    @Override
    public ConfigurationSection getConfigurationSection() {
        ConfigurationSection parentSection = this.getParent().getConfigurationSection();
        // The activator's section is created when it is missing, so callers always get a section
        // back.
        if (parentSection.isConfigurationSection(this.getId())) {
            return parentSection.getConfigurationSection(this.getId());
        }
        return parentSection.createSection(this.getId());
    }

    @Override
    public File getFile() {
        return this.getParent().getFile();
    }

    @Override
    public void reload() {
        SolvirenDev.testMsg("Reloading activator " + getId(), DEBUG);
        SolvirenDev.testMsg("RELOAD INST >> " + this.getParent().hashCode(), DEBUG);
        // Pushes this instance's feature objects onto the activator with the same id in the
        // parent's feature list. The objects are shared by reference, not copied. Only the first
        // activator with a matching id is updated.
        for (FeatureInterface feature : this.getParent().getFeatures()) {

            if (!(feature instanceof ActivatorEIFeature)) continue;
            ActivatorEIFeature activator = (ActivatorEIFeature) feature;
            if (!activator.getId().equals(this.getId())) continue;

            activator.setDisplayName(this.displayName);
            SolvirenDev.testMsg("Reloading activator " + this.getId() + " option: " + this.optionFeature.getValue().toString(), DEBUG);
            activator.setOptionFeature(this.optionFeature);
            activator.setTypeTargetFeature(this.typeTargetFeature);
            activator.setDetailedClickFeature(this.detailedClickFeature);
            activator.setUsageModification(this.usageModification);
            activator.setUsePerDayFeature(this.usePerDayFeature);
            activator.setCancelEvent(this.cancelEvent);
            activator.setNoActivatorRunIfTheEventIsCancelled(this.noActivatorRunIfTheEventIsCancelled);
            activator.setSilenceOutput(this.silenceOutput);
            activator.setAutoUpdateItem(this.autoUpdateItem);
            activator.setMustBeAProjectileLaunchWithTheSameEI(this.mustBeAProjectileLaunchWithTheSameEI);
            activator.setDesactiveDrops(this.desactiveDrops);
            activator.setCooldown(this.cooldown);
            activator.setGlobalCooldown(this.globalCooldown);
            activator.setOtherEICooldownGroupFeature(this.otherEICooldownGroupFeature);
            activator.setRequiredGroup(this.requiredGroup);
            activator.setDetailedSlots(this.detailedSlots);
            activator.setLoopFeatures(this.loopFeatures);
            activator.setDetailedBlocks(this.detailedBlocks);
            activator.setDetailedEntities(this.detailedEntities);
            activator.setDetailedDamageCauses(this.detailedDamageCauses);
            activator.setDetailedCommands(this.detailedCommands);
            activator.setPlayerCommands(this.playerCommands);
            activator.setTargetCommands(this.targetCommands);
            activator.setEntityCommands(this.entityCommands);
            activator.setBlockCommands(this.blockCommands);
            activator.setPlayerConditions(this.playerConditions);
            activator.setTargetConditions(this.targetConditions);
            activator.setBlockConditions(this.blockConditions);
            activator.setEntityConditions(this.entityConditions);
            activator.setWorldConditions(this.worldConditions);
            activator.setItemConditions(this.itemConditions);
            activator.setCustomEIConditions(this.customEIConditions);
            activator.setPlaceholderConditions(this.placeholderConditions);
            activator.setVariableUpdates(this.variableUpdates);
            break;
        }
    }

    @Override
    public ActivatorEIFeature clone(FeatureParentInterface newParent) {
        // Each sub-feature is cloned with the new activator as its parent, so edits to the clone
        // do not reach this instance.
        ActivatorEIFeature clone = new ActivatorEIFeature(newParent, this.getId());
        clone.setDisplayName(this.displayName.clone(clone));
        clone.setOptionFeature(this.optionFeature.clone(clone));
        clone.setTypeTargetFeature(this.typeTargetFeature.clone(clone));
        clone.setDetailedClickFeature(this.detailedClickFeature.clone(clone));
        clone.setUsageModification(this.usageModification.clone(clone));
        clone.setUsePerDayFeature(this.usePerDayFeature.clone(clone));
        clone.setCancelEvent(this.cancelEvent.clone(clone));
        clone.setNoActivatorRunIfTheEventIsCancelled(this.noActivatorRunIfTheEventIsCancelled.clone(clone));
        clone.setSilenceOutput(this.silenceOutput.clone(clone));
        clone.setAutoUpdateItem(this.autoUpdateItem.clone(clone));
        clone.setMustBeAProjectileLaunchWithTheSameEI(this.mustBeAProjectileLaunchWithTheSameEI.clone(clone));
        clone.setDesactiveDrops(this.desactiveDrops.clone(clone));
        clone.setCooldown(this.cooldown.clone(clone));
        clone.setGlobalCooldown(this.globalCooldown.clone(clone));
        clone.setOtherEICooldownGroupFeature(this.otherEICooldownGroupFeature.clone(clone));
        clone.setRequiredGroup(this.requiredGroup.clone(clone));
        clone.setDetailedSlots(this.detailedSlots.clone(clone));
        clone.setLoopFeatures(this.loopFeatures.clone(clone));
        clone.setDetailedBlocks(this.detailedBlocks.clone(clone));
        clone.setDetailedEntities(this.detailedEntities.clone(clone));
        clone.setDetailedDamageCauses(this.detailedDamageCauses.clone(clone));
        clone.setDetailedCommands(this.detailedCommands.clone(clone));
        clone.setPlayerCommands(this.playerCommands.clone(clone));
        clone.setTargetCommands(this.targetCommands.clone(clone));
        clone.setEntityCommands(this.entityCommands.clone(clone));
        clone.setBlockCommands(this.blockCommands.clone(clone));
        clone.setPlayerConditions(this.playerConditions.clone(clone));
        clone.setTargetConditions(this.targetConditions.clone(clone));
        clone.setBlockConditions(this.blockConditions.clone(clone));
        clone.setEntityConditions(this.entityConditions.clone(clone));
        clone.setWorldConditions(this.worldConditions.clone(clone));
        clone.setItemConditions(this.itemConditions.clone(clone));
        clone.setCustomEIConditions(this.customEIConditions.clone(clone));
        clone.setPlaceholderConditions(this.placeholderConditions.clone(clone));
        clone.setVariableUpdates(this.variableUpdates.clone(clone));
        return clone;
    }

    @Override
    public void openEditor(@NotNull Player player) {
        ActivatorEIFeatureEditorManager.getInstance().startEditing(player, this);
    }

    public void openBackEditor(@NotNull Player player) {
        this.getParent().openEditor(player);
    }

    @Override
    public List<String> load(SPlugin sPlugin, ConfigurationSection config, boolean premiumLoading) {
        List<String> errors = new ArrayList<>();
        if (config.isConfigurationSection(this.getId())) {
            ConfigurationSection section = config.getConfigurationSection(this.getId());
            for (FeatureInterface f : this.getFeatures()) {
                errors.addAll(f.load(sPlugin, section, premiumLoading));
            }

            if (Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()))
                errors.addAll(this.typeTargetFeature.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithDetailedClick().contains(this.optionFeature.getValue()))
                errors.addAll(this.detailedClickFeature.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithDrops().contains(this.optionFeature.getValue()))
                errors.addAll(this.desactiveDrops.load(sPlugin, section, premiumLoading));

            if (Option.getOptionResultOfProjectile().contains(this.optionFeature.getValue()))
                errors.addAll(this.mustBeAProjectileLaunchWithTheSameEI.load(sPlugin, section, premiumLoading));
            else if (this.optionFeature.getValue().equals(Option.LOOP))
                errors.addAll(this.loopFeatures.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithDetailedDamageCauses().contains(this.optionFeature.getValue()))
                errors.addAll(this.detailedDamageCauses.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithCommand().contains(this.optionFeature.getValue()))
                errors.addAll(this.detailedCommands.load(sPlugin, section, premiumLoading));
            if (Option.getOptionWithCommand().contains(this.optionFeature.getValue()))
                errors.addAll(this.playerCommands.load(sPlugin, section, premiumLoading));

            if (Option.getOptionWithTargetPlayerSt().contains(this.optionFeature.getValue())) {
                errors.addAll(this.targetCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(this.targetConditions.load(sPlugin, section, premiumLoading));
            }
            if (Option.getOptionWithTargetEntitySt().contains(this.optionFeature.getValue())) {
                errors.addAll(this.entityCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(this.entityConditions.load(sPlugin, section, premiumLoading));
                errors.addAll(this.detailedEntities.load(sPlugin, section, premiumLoading));
            }
            if ((!Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()) && Option.getOptionWithTargetBlockSt().contains(this.optionFeature.getValue()))
                    || (Option.getOptionWithOnlyTypeClick().contains(this.optionFeature.getValue()) && this.typeTargetFeature.getValue().get().equals(TypeTarget.ONLY_BLOCK))) {
                errors.addAll(this.blockCommands.load(sPlugin, section, premiumLoading));
                errors.addAll(this.blockConditions.load(sPlugin, section, premiumLoading));
                errors.addAll(this.detailedBlocks.load(sPlugin, section, premiumLoading));
            }
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection config) {
        // createSection replaces any existing section for this id. Only the features that
        // getFeatures() returns for the current option are written, so settings that do not apply
        // to the option are dropped from the file.
        ConfigurationSection attributeConfig = config.createSection(this.getId());

        // Saving also registers the activator. It is added to the loop manager when the option is
        // LOOP and removed otherwise. Its option and slots are also announced to the optimized
        // handlers, so a change of option takes effect on save.
        if (this.optionFeature.getValue().equals(Option.LOOP)) {
            SolvirenDev.testMsg("delay >> " + loopFeatures.getDelay().getValue().get(), DEBUG);
            LoopManager.getInstance().addLoopActivator(this);
        } else {
            LoopManager.getInstance().removeLoopActivator(this);
        }

        OptimizedSlotsVerification.getInstance().addAllDetailedSlotsOptimized((Option) optionFeature.getValue(), detailedSlots.getValue().getSlots());
        OptimizedEventsHandler.getInstance().read((Option) optionFeature.getValue());

        for (FeatureInterface feature : this.getFeatures()) {
            feature.save(attributeConfig);
        }
    }

    @Override
    public ActivatorEIFeature getValue() {
        return this;
    }

    @Override
    public ActivatorEIFeature initItemParentEditor(GUI gui, int slot) {
        // Three lines are added after the editor description: the name, the option and the click
        // hint.
        String[] finalDescription = new String[this.getEditorDescription().length + 3];
        System.arraycopy(this.getEditorDescription(), 0, finalDescription, 0, this.getEditorDescription().length);
        if (displayName.getValue().isPresent()) {
            finalDescription[finalDescription.length - 3] = "§7Name: §e" + displayName.getValue().get();
        } else {
            finalDescription[finalDescription.length - 3] = "§7Name: §cNot set";
        }
        finalDescription[finalDescription.length - 2] = "&7Option: &e" + this.optionFeature.getValue();
        finalDescription[finalDescription.length - 1] = "&a✎ Click here to change";
        gui.createItem(this.getEditorMaterial(), 1, slot, "&e&l" + this.getEditorName() + " - (" + this.getId() + ")", false, false, finalDescription);
        return this;
    }

    @Override
    public void updateItemParentEditor(GUI gui) {
    }

    @Override
    public boolean isTheFeatureClickedParentEditor(String featureClicked) {
        // Matches the item title built in initItemParentEditor. That title has the editor name
        // plus "(id)", which tells apart activators sharing one name.
        return featureClicked.contains(this.getEditorName()) && featureClicked.contains("(" + this.getId() + ")");
    }

    @Override
    public void reset() {

        this.displayName = new ColoredStringFeature(this, "name", Optional.of("&eActivator"), "DisplayName", new String[]{"&7&oThe display name"}, GUI.WRITABLE_BOOK, false, false);
        this.optionFeature = new SOptionFeature(ExecutableItems.plugin, Option.PLAYER_ALL_CLICK, this, "option", "Option", new String[]{"&7&oThe Option"}, Material.COMPASS, false);
        this.typeTargetFeature = new TypeTargetFeature(this, "typeTarget", Optional.of(TypeTarget.NO_TYPE_TARGET), "Type Target", new String[]{"&7&oThe type of target"}, Material.COMPASS, false);
        this.detailedClickFeature = new DetailedClickFeature(this, "detailedClick", Optional.of(DetailedClick.LEFT), "Detailed Click", new String[]{"&7&oThe specific click"}, Material.COMPASS, false);
        // The default usage modification depends on isLotOfWork. With 0, updateUsage returns early
        // and leaves the usage unchanged.
        if (ExecutableItems.plugin.isLotOfWork()) {
            this.usageModification = new IntegerFeature(this, "usageModification", Optional.of(-1), "Usage Modification",
                    new String[]{"&7&oThe usage modification"}, Material.BUCKET, true);
        } else {
            this.usageModification = new IntegerFeature(this, "usageModification", Optional.of(0), "Usage Modification",
                    new String[]{"&7&oThe usage modification"}, Material.BUCKET, true);
        }
        // The use-per-day key joins the item id and the activator id, e.g. "sword>a1". Since the
        // call happens inside the constructor, the parent must already be set by super();
        // otherwise the key becomes ">a1".
        this.usePerDayFeature = new UsePerDayFeature(this, getParentObjectId() + ">" + getId());

        this.cancelEvent = new BooleanFeature(this, "cancelEvent", false, "Cancel Event", new String[]{"&7&oCancel the vanilla event"}, Material.LEVER, false, false);
        this.noActivatorRunIfTheEventIsCancelled = new BooleanFeature(this, "noActivatorRunIfTheEventIsCancelled", false, "No Activator Run If The Event Is Cancelled",
                new String[]{"&7&oIf another plugin cancels the event that", "&7&otriggers the activator and you enabled this feature", "&7&othe activator will not be activated"}, Material.LEVER, false, false);

        this.silenceOutput = new BooleanFeature(this, "silenceOutput", false, "Silence Output", new String[]{"&7&oSilence the output of the commands", "&7&o(Only in the console)"}, Material.LEVER, false, false);
        this.autoUpdateItem = new AutoUpdateFeatures(this);
        this.mustBeAProjectileLaunchWithTheSameEI = new BooleanFeature(this, "mustBeAProjectileLaunchWithTheSameEI", false, "Must Be A Projectile Launch With The Same EI",
                new String[]{"&7&oMust be a projectile", "&7&olaunch with the same EI"}, Material.ARROW, false, true);
        this.desactiveDrops = new BooleanFeature(this, "desactiveDrops", false, "Remove Drops", new String[]{"&7&oRemove the drops"}, Material.LEVER, false, true);
        this.cooldown = new NewCooldownFeature(this, "cooldownOptions", "Cooldown Options", new String[]{"&7&oThe cooldown"}, GUI.CLOCK, false, ExecutableItems.plugin, GeneralConfig.getInstance().isPremiumEnableCooldown());
        this.globalCooldown = new NewCooldownFeature(this, "globalCooldownOptions", "Global Cooldown Options", new String[]{"&7&oThe global cooldown", "&7&o(For &eALL &7&oplayers)"}, GUI.CLOCK, false, ExecutableItems.plugin, GeneralConfig.getInstance().isPremiumEnableCooldown());
        this.otherEICooldownGroupFeature = new OtherEICooldownGroupFeature(this);
        this.requiredGroup = new RequiredGroup(this);

        this.detailedSlots = new DetailedSlots(this);
        this.loopFeatures = new LoopFeatures(this);
        this.detailedBlocks = new DetailedBlocks(this);
        this.detailedEntities = new ListDetailedEntityFeature(this, "detailedEntities", new ArrayList<>(), "Detailed Entities",
                new String[]{"&7&oSpecify a list of entities that", "&7&ocan be affected", "&7&oempty = all entities"},
                FixedMaterial.getMaterial(Arrays.asList("ZOMBIE_HEAD", "MONSTER_EGG")), false, false);
        this.detailedDamageCauses = new ListDamageCauseFeature(this, "detailedDamageCauses", new ArrayList<>(), "Detailed DamageCauses", new String[]{"&7&oSpecify a list of damageCauses that", "&7&ocan be affected", "&7&oempty = all causes"}, Material.BONE, false, false);
        this.detailedCommands = new ListUncoloredStringFeature(this, "detailedCommands", new ArrayList<>(), "Detailed Commands", new String[]{"&7&oSpecify a list of commands that", "&7&ocan be affected", "&7&oempty = no command", "&7Example: &agamemode creative"}, GUI.WRITABLE_BOOK, false, false, Optional.empty());
        this.playerCommands = new PlayerCommandsFeature(this, "commands", "Player Commands", new String[]{"&7&oThe player commands to execute"}, FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        this.targetCommands = new PlayerCommandsFeature(this, "targetCommands", "Target Commands", new String[]{"&7&oThe target commands to execute"}, FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        this.entityCommands = new EntityCommandsFeature(this, "entityCommands", "Entity Commands", new String[]{"&7&oThe entity commands to execute"}, FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);
        this.blockCommands = new BlockCommandsFeature(this, "blockCommands", "Block Commands", new String[]{"&7&oThe block commands to execute"}, FixedMaterial.getMaterial(Arrays.asList("COMMAND_BLOCK", "COMMAND")), false);

        this.playerConditions = new PlayerConditionsFeature(this, "playerConditions", "Player Conditions", new String[]{});
        this.targetConditions = new PlayerConditionsFeature(this, "targetConditions", "Target Conditions", new String[]{});
        this.blockConditions = new BlockConditionsFeature(this, "blockConditions", "Block Conditions", new String[]{});
        this.entityConditions = new EntityConditionsFeature(this, "entityConditions", "Entity Conditions", new String[]{});
        this.worldConditions = new WorldConditionsFeature(this, "worldConditions", "World Conditions", new String[]{});
        this.itemConditions = new ItemConditionsFeature(this, "itemConditions", "Item Conditions", new String[]{});
        this.customEIConditions = new CustomEIConditionsFeature(this, "customConditions", "Custom EI Conditions", new String[]{});
        this.placeholderConditions = new PlaceholderConditionGroupFeature(this);
        this.variableUpdates = new VariableUpdateGroupFeature(this);
    }
}
