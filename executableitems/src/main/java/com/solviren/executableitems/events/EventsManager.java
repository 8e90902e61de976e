/*
 * Dispatches an activator option to the executable items a player carries. activeOption and
 * activeOptionAllPlayer choose the player or players. activeOptionForPlayer walks the inventory
 * slots that the option can concern. activeOptionForPlayerForItemStack then runs each activator of
 * the slot's item whose option matches, after permission, world and owner checks that run at most
 * once per item. The shared EventInfo carries the event source, which may be cancelled, and a
 * projectile provenance that is cleared once an activator has used it.
 */
package com.solviren.executableitems.events;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.configs.api.PlaceholderAPI;
import com.solviren.executableitems.events.optimize.OptimizedSlotsVerification;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.SCore;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.usedapi.AllWorldManager;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.jetbrains.annotations.NotNull;

import static com.solviren.score.SolvirenDev.testMsg;

public class EventsManager {

    /**
     * Constant false, so every testMsg call here is silent and the if (DEBUG) blocks never run.
     */
    private final static Boolean DEBUG = false;
    private static EventsManager instance = null;

    public EventsManager() {
    }

    public static EventsManager getInstance() {
        if (instance == null)
            instance = new EventsManager();
        return instance;
    }

    /**
     * Nothing runs when the event info has no player, or when getPlayer itself returns null.
     */
    public void activeOption(Option o, EventInfo eInfo, List<ActivatorEIFeature> whiteListActivator) {

        if (eInfo.getPlayer() != null && eInfo.getPlayer().isPresent()) {
            Player p = eInfo.getPlayer().get();
            activeOptionForPlayer(o, p, eInfo, whiteListActivator);
        }
        else testMsg("Player is null", DEBUG);
    }

    /** Runs the option for each online player, with a copy of the event info that names them. */
    public void activeOptionAllPlayer(SOption o, EventInfo eInfo, List<ActivatorEIFeature> whiteListActivator) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Cloned per player so that the player set here, and the provenance cleared later in
            // the run, do not carry over to the next player.
            EventInfo pInfo = eInfo.clone();
            pInfo.setPlayer(Optional.of(p));
            // The cast requires the SOption to be an Option; any other SOption type throws
            // ClassCastException.
            activeOptionForPlayer((Option) o, p, pInfo, whiteListActivator);
        }
    }

    /**
     * Gets the slots that OptimizedSlotsVerification allows for this option and held slot, reads
     * each slot's stack, and passes each non-null stack to activeOptionForPlayerForItemStack with
     * the same eInfo.
     */
    public void activeOptionForPlayer(Option o, Player p, EventInfo eInfo, List<ActivatorEIFeature> whiteListActivator) {


        PlayerInventory pInv = p.getInventory();
        ItemStack is;

        // Verify what inventory spaces are possible depending on the option
        ItemStack[] invContents = pInv.getContents();

        // Copied into a new list so the returned collection is not modified
        List<Integer> possibleSlots = new ArrayList<>(OptimizedSlotsVerification.getInstance().getDetailedSlotsOptimized(o, pInv.getHeldItemSlot()));

        if (DEBUG) {
            // With DEBUG on, a LOOP option stops here and no slot is checked.
            if (o.equals(Option.LOOP)) return;
            testMsg("Possible slots: " + possibleSlots, DEBUG);
        }
        // We will execute only ei for possible slots
        for (int slot : possibleSlots) {

            // When is1v11Less is true, slots 36 to 39 are read through the armor getters, from 39
            // for the helmet down to 36 for the boots. Any other slot from 36 up gives null and is
            // skipped.
            if (SCore.is1v11Less() && slot >= 36) {
                if (slot == 39) {
                    is = pInv.getHelmet();
                } else if (slot == 38) {
                    is = pInv.getChestplate();
                } else if (slot == 37) {
                    is = pInv.getLeggings();
                } else if (slot == 36) {
                    is = pInv.getBoots();
                } else is = null;
            } else {
                // A slot past the end of the contents array throws and is skipped. For example,
                // slot 45 in an array of 41 entries is skipped.
                try {
                    is = invContents[slot];
                } catch (Exception e) {
                    continue;
                }
            }


            // An empty slot can be null and holds no item to check.
            if (is == null) continue;


            if (DEBUG) {
                if (o.equals(Option.LOOP)) return;
                testMsg("slot: " + slot + " is: " + is.getType() + " >> " + is.getAmount(), DEBUG);
            }
            // Now we check if there is an ei it that slot
            activeOptionForPlayerForItemStack(o, p, is, slot,eInfo,whiteListActivator);
        }
    }


    /**
     * Runs the matching activators of the executable item found in the given slot.
     *
     * @param o
     * @param p
     * @param is
     */
    public void activeOptionForPlayerForItemStack(Option o, Player p, @NotNull ItemStack is, int slot, EventInfo eInfo, List<ActivatorEIFeature> whiteListActivator) {

        ExecutableItemObject ei = null;

        // With an empty whitelist any stack is checked as is. Otherwise the distinct parent item
        // ids of the whitelisted activators are passed to ExecutableItemObject along with the
        // stack; two activators of the same item add its id only once.
        if (whiteListActivator.isEmpty()) {
            ei = new ExecutableItemObject(is);
        } else {
            List<String> eiInWhitelist = new ArrayList<>();
            for (NewSActivator activator : whiteListActivator) {
                if (!eiInWhitelist.contains(activator.getParentObjectId())) {
                    eiInWhitelist.add(activator.getParentObjectId());
                }
            }
            ei = new ExecutableItemObject(is, eiInWhitelist);
        }

        // If the item in the slot is not an ei we exit the fct
        if (!ei.isValid()) return;
        testMsg("EI valid: " + ei.getConfig().getId(), DEBUG);

        ExecutableItem config = ei.getConfig();
        // The three flags make the permission, world and owner checks run only for the first
        // matching activator of this item. actActivated counts the activators that have run, so
        // the item infos are loaded only once.
        boolean permVerif = false;
        boolean worldVerif = false;
        boolean ownerVerif = false;
        int actActivated = 0;
        boolean oneProvenanceItemActivated = false;
        for (NewSActivator activator : config.getActivators().getActivators().values()) {
            SOption activatorOption = activator.getOption();
            testMsg("Activator option: " + activatorOption + " and option activated: " + o, DEBUG);
            if (activatorOption.equals(o)) {
                // Permission and owner error messages are not sent for LOOP and PLAYER_JUMP.
                boolean showError = !(activatorOption.equals(Option.LOOP) || activatorOption.equals(Option.PLAYER_JUMP));

                testMsg("act Opt 1", DEBUG);

                // Looks through the activator's features for a boolean named
                // mustBeAProjectileLaunchWithTheSameEI; when it is absent, the value stays false.
                boolean mustBeAProjectileLaunchWithTheSameEI = false;
                for (Object obj : activator.getFeatures()) {
                    FeatureInterface feature = (FeatureInterface) obj;
                    if (feature instanceof BooleanFeature && feature.getName().equals("mustBeAProjectileLaunchWithTheSameEI")) {
                        mustBeAProjectileLaunchWithTheSameEI = ((BooleanFeature) feature).getValue();
                        break;
                    }
                }
                // Only run when the projectile was launched by this same item
                if (mustBeAProjectileLaunchWithTheSameEI) {
                    // If there is no provenance, or it names another item, only this activator is
                    // skipped and the item's other activators are still tried.
                    if (!eInfo.getProjectileProvenance().isPresent()) continue;
                    testMsg("Projectile provenance: " + eInfo.getProjectileProvenance().get(), DEBUG);
                    if (!eInfo.getProjectileProvenance().get().equals(config.getId())) continue;
                    // Records that the provenance was used, so it is cleared on the caller's eInfo
                    // after the loop.
                    oneProvenanceItemActivated = true;
                }

                testMsg("act Opt 2", DEBUG);


                // No need to re verif which iteme have the right to use it
                if (!permVerif) {
                    // A failed permission check ends the whole item, not just this activator. It
                    // cancels a cancellable source event when the item's cancel-if-no-permission
                    // feature is on.
                    if (!hasItemPerm(p, config, showError)) {
                        if (eInfo.getEventSource() instanceof Cancellable) {
                            if (config.getCancelEventFeatures().getCancelEventIfNoperm().getValue()) ((Cancellable) eInfo.getEventSource()).setCancelled(true);
                        }
                        return;
                    }
                    permVerif = true;
                }

                // No need to re verif which iteme have the right to use it
                if (!worldVerif) {
                    // A disabled world stops the item without any message and without cancelling
                    // the event.
                    if (!isValidWorld(p, config)) return;
                    worldVerif = true;
                }

                testMsg("act Opt 3", DEBUG);


                // No need to re verif which iteme have the right to use it
                if (!ownerVerif) {
                    // Works like the permission check, using the item's cancel-if-not-owner
                    // feature.
                    if (!isValidOwner(p, ei, showError)) {
                        if (eInfo.getEventSource() instanceof Cancellable) {
                            if (config.getCancelEventFeatures().getCancelEventIfNotOwner().getValue()) ((Cancellable) eInfo.getEventSource()).setCancelled(true);
                        }
                        return;
                    }
                    ownerVerif = true;
                }

                testMsg("act Opt 4", DEBUG);

                if (activator.getOption().equals(Option.PLAYER_LAUNCH_PROJECTILE)) {
                    if (eInfo.getEventSource() instanceof ProjectileLaunchEvent) {
                        ProjectileLaunchEvent event = (ProjectileLaunchEvent) eInfo.getEventSource();
                        // Any earlier cancellation of the launch event is undone before the
                        // activator runs.
                        event.setCancelled(false);
                    }
                } else if (activator.getOption().equals(Option.LOOP)) {
                    // If the LOOP activator is not in the List of the Whitelist we go next activator
                    boolean valid = false;
                    // A LOOP activator runs only when a whitelisted activator equals it or is a
                    // clone of it. With an empty whitelist, no LOOP activator runs, even though
                    // the checks above have already passed.
                    for (ActivatorEIFeature activatorEI : whiteListActivator) {
                        if (activatorEI.isEqualsOrAClone(activator)) {
                            valid = true;
                        }
                    }
                    if (!valid) continue;
                }

                testMsg("act Opt 5", DEBUG);

                // True only when the slot is the held hotbar slot and the hand item is similar to
                // that slot's stack, read with getItemInMainHand or, when is1v11Less,
                // getItemInHand. For example, held slot 3 and slot 3 give true, while slot 36 can
                // never match because the held slot is 0 to 8.
                boolean mainHand = p.getInventory().getHeldItemSlot() == slot && (
                        !SCore.is1v11Less() && p.getInventory().getItemInMainHand().isSimilar(p.getInventory().getItem(slot))
                                || SCore.is1v11Less() &&p.getInventory().getItemInHand().isSimilar(p.getInventory().getItem(slot))
                );
                // Each activator gets its own clone, with mainHand, forced true by
                // isForceMainHand, and the slot set, so the caller's eInfo is left unchanged apart
                // from the provenance reset below.
                EventInfo updateEInfo = eInfo.clone();
                updateEInfo.setMainHand(mainHand || eInfo.isForceMainHand());
                updateEInfo.setSlot(Optional.ofNullable(slot));
                // Item infos are loaded only before the first activator runs; isValidOwner has
                // already loaded them once on this path.
                if (actActivated == 0) {
                    ei.loadExecutableItemInfos();
                }
                testMsg("Activator: " + activator.getId() + " > damage cause present : " + updateEInfo.getDamageCause().isPresent(), DEBUG);

                activator.run(ei, updateEInfo);
                actActivated++;
            }
        }

        // Clearing the provenance on the shared eInfo stops items in later slots of the same
        // player from matching the same launch.
        if(oneProvenanceItemActivated) {
            eInfo.setProjectileProvenance(Optional.empty());
        }

    }


    /**
     * Ops always pass. In the isLotOfWork branch, any of the item, wildcard or * permissions
     * grants use. In the other branch, * grants use first; the item or wildcard permissions then
     * grant it unless -ei.item.<id> is also held. A refusal sends REQUIRE_PERMISSION with the
     * display name, or "" when it is unset, if showError is true.
     */
    public static boolean hasItemPerm(Player p, ExecutableItem infoItem, boolean showError) {
        String id = infoItem.getId();
        String displayName = infoItem.getDisplayName().getValue().orElse("");
        if( p.isOp() ) return true;
        else if( PlaceholderAPI.isLotOfWork() ){
            if(p.hasPermission("ExecutableItems.item."+id) || p.hasPermission("ei.item."+id)
                    || p.hasPermission("ExecutableItems.item.*") || p.hasPermission("ei.item.*")
                    || p.hasPermission("*")) {

                return true;
            }
            else{
                if( showError ) SendMessage.sendMessageNoPlch(p, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.REQUIRE_PERMISSION), p.getName(), displayName, "", 0));
                return false;
            }
        }
        else{
            if(p.hasPermission("*")) return true;

            if(p.hasPermission("ExecutableItems.item."+id) || p.hasPermission("ei.item."+id) || p.hasPermission("ExecutableItems.item.*")
                    || p.hasPermission("ei.item.*") ) {
                if(p.hasPermission("-ei.item."+id)) {
                    if( showError ) SendMessage.sendMessageNoPlch(p, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.REQUIRE_PERMISSION), p.getName(), displayName, "", 0));
                    return false;
                }
                return true;
            }
            else{
                if( showError ) SendMessage.sendMessageNoPlch(p, StringConverter.replaceVariable(MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.REQUIRE_PERMISSION), p.getName(), displayName, "", 0));
                return false;
            }
        }
    }

    /**
     * Refuses when the player's world is named in the general disabled list or in the item's own
     * list. Names that AllWorldManager cannot resolve are ignored, and worlds are compared by
     * reference.
     */
    public boolean isValidWorld(Player p, ExecutableItem item) {

        // First we check if the world is globaly disable or not
        for (String str : GeneralConfig.getInstance().getDisableWorlds()) {
            Optional<World> worldOptional = AllWorldManager.getWorld(str);
            if (worldOptional.isPresent()) {
                World world = worldOptional.get();
                if (world == p.getWorld()) {
                    return false;
                }
            }
        }

        for (String str : item.getDisabledWorlds().getValue()) {
            Optional<World> worldOptional = AllWorldManager.getWorld(str);
            if (worldOptional.isPresent()) {
                World world = worldOptional.get();
                if (world == p.getWorld()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks the owner only when the player is not op and the item is owner-only. It fails when no
     * owner is stored or the stored UUID differs from the player's, and sends INVALID_OWNER if
     * showError is true. The item infos are loaded before the owner is read.
     */
    public static boolean isValidOwner(Player p, ExecutableItemObject ei, boolean showError) {
        ExecutableItem config = ei.getConfig();
        Optional<UUID> uuid;
        ei.loadExecutableItemInfos();
        // uuid is assigned inside the condition, and short-circuit evaluation reads uuid.get()
        // only when a value is present.
        if (!p.isOp() && config.getCanBeUsedOnlyByTheOwner().getValue() && (!(uuid = ei.getOwner()).isPresent() || !p.getUniqueId().equals(uuid.get()))) {
            if (showError) SendMessage.sendMessageNoPlch(p, MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.INVALID_OWNER));
            return false;
        }
        return true;
    }

}
