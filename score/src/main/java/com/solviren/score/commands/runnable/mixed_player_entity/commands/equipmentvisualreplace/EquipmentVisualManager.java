package com.solviren.score.commands.runnable.mixed_player_entity.commands.equipmentvisualreplace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.solviren.score.SCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * The items that players and entities are shown wearing or holding in place of their real
 * equipment (Equipment Visual Replace), by entity and slot, until each visual ends. The real
 * equipment is never changed: only the packets the viewers receive are, through {@link Packets}.
 */
public class EquipmentVisualManager {

    /** How the visuals reach the players' game clients (ProtocolLib). */
    public interface Packets {

        /** Keeps the manager's visuals in the equipment the server sends from now on; acts once. */
        void listen(EquipmentVisualManager manager);

        /** Shows the receivers the item in the entity's slot. */
        void send(int entityId, EquipmentSlot slot, ItemStack item, Collection<Player> receivers);
    }

    /** One item shown in a slot in place of the real one. */
    public static class Visual {

        final EquipmentSlot slot;
        final ItemStack item;

        Visual(EquipmentSlot slot, ItemStack item) {
            this.slot = slot;
            this.item = item;
        }
    }

    private static EquipmentVisualManager instance;

    private final Packets packets;
    /** Concurrent: the packet listener reads it on the threads that send packets. */
    private final Map<Integer, Map<EquipmentSlot, Visual>> visuals = new ConcurrentHashMap<>();

    EquipmentVisualManager(Packets packets) {
        this.packets = packets;
    }

    /** The manager, or null without ProtocolLib, which the visuals need. */
    public static synchronized EquipmentVisualManager getInstance() {
        if (instance == null && SCore.protocolManager != null) {
            instance = new EquipmentVisualManager(new EquipmentVisualPackets());
        }
        return instance;
    }

    public boolean isEmpty() {
        return visuals.isEmpty();
    }

    /** The entity's visuals by slot, or null when it has none. */
    public Map<EquipmentSlot, Visual> visualsOf(int entityId) {
        return visuals.get(entityId);
    }

    /**
     * Shows the entity's viewers the item in the slot for that many ticks, then its real item; a
     * later visual of the same slot takes this one's place.
     */
    public void show(LivingEntity entity, EquipmentSlot slot, ItemStack item, long ticks) {
        packets.listen(this);
        Visual visual = new Visual(slot, item);
        visuals.computeIfAbsent(entity.getEntityId(), id -> new ConcurrentHashMap<>()).put(slot, visual);
        packets.send(entity.getEntityId(), slot, item, viewers(entity));
        SCore.schedulerHook.runTask(() -> end(entity, visual), ticks);
    }

    private void end(LivingEntity entity, Visual visual) {
        Map<EquipmentSlot, Visual> of = visuals.get(entity.getEntityId());
        // A later visual of the slot replaced this one and ends on its own.
        if (of == null || !of.remove(visual.slot, visual)) {
            return;
        }
        visuals.computeIfPresent(entity.getEntityId(), (id, left) -> left.isEmpty() ? null : left);
        // Sent once the visual is gone, or the packet listener would put it back in.
        packets.send(entity.getEntityId(), visual.slot, entity.getEquipment().getItem(visual.slot), viewers(entity));
    }

    /** The players who see the entity: those of its world, a player among the viewers of their own equipment. */
    private static List<Player> viewers(LivingEntity entity) {
        List<Player> viewers = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getWorld() == entity.getWorld()) {
                viewers.add(p);
            }
        }
        return viewers;
    }
}
