package com.solviren.score.commands.runnable.mixed_player_entity.commands.equipmentvisualreplace;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerOptions;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.ItemSlot;
import com.comphenix.protocol.wrappers.Pair;
import com.solviren.score.SCore;
import com.solviren.score.utils.scheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * ProtocolLib implementation of the Equipment Visual Replace swap.
 * <p>
 * <b>send</b> writes one {@code PacketPlayOutEntityEquipment} for an entity,
 * delivered to the given receivers.
 * <p>
 * {@link #listen} rewrites outgoing equipment packets of entities that have
 * visuals, and resends those visuals shortly after inventory packets and
 * spawn packets reach a player, leaving the entity's real equipment untouched.
 */
class EquipmentVisualPackets implements EquipmentVisualManager.Packets {

    private static final Map<EquipmentSlot, ItemSlot> SLOTS = new EnumMap<>(EquipmentSlot.class);

    static {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Bukkit calls the hands HAND and OFF_HAND, while ProtocolLib uses MAINHAND and
            // OFFHAND. The other slots match by name.
            String name = slot.name().equals("HAND") ? "MAINHAND" : slot.name().equals("OFF_HAND") ? "OFFHAND" : slot.name();
            // Slots with no ProtocolLib counterpart stay unmapped, and every lookup skips them.
            try { SLOTS.put(slot, ItemSlot.valueOf(name)); } catch (IllegalArgumentException ignored) {}
        }
    }

    // 1.16+ sends the slot stack pairs as a list, older versions as a single slot
    private final boolean pairs = hasPairs();

    private final Set<Long> pendingResends = ConcurrentHashMap.newKeySet();
    private boolean listening;

    private static boolean hasPairs() {
        try {
            // Probes the packet layout directly. The version check is only a fallback for when the
            // probe throws.
            return SCore.protocolManager.createPacket(PacketType.Play.Server.ENTITY_EQUIPMENT).getSlotStackPairLists().size() > 0;
        } catch (Throwable error) {
            return SCore.is1v16Plus();
        }
    }

    @Override
    public synchronized void listen(EquipmentVisualManager manager) {
        // Guarded by synchronized, so the listener is registered only once.
        if (listening) return;
        listening = true;

        // Packets that send a player their own inventory; after them the
        // player's own visuals are sent again
        Set<PacketType> inventoryTypes = new HashSet<>();
        inventoryTypes.add(PacketType.Play.Server.SET_SLOT);
        inventoryTypes.add(PacketType.Play.Server.WINDOW_ITEMS);
        PacketType setPlayerInventory = serverType("SET_PLAYER_INVENTORY");
        if (setPlayerInventory != null) inventoryTypes.add(setPlayerInventory);

        List<PacketType> types = new ArrayList<>(inventoryTypes);
        types.add(PacketType.Play.Server.ENTITY_EQUIPMENT);
        types.add(PacketType.Play.Server.SPAWN_ENTITY);
        // only added on the versions that have these packet types
        for (String removed : new String[]{"SPAWN_ENTITY_LIVING", "NAMED_ENTITY_SPAWN"}) {
            PacketType type = serverType(removed);
            if (type != null) types.add(type);
        }

        // With ASYNC the listener may run off the main thread and on several threads at once,
        // hence the concurrent key set.
        SCore.protocolManager.addPacketListener(new PacketAdapter(SCore.plugin, ListenerPriority.LOW, types, ListenerOptions.ASYNC) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // Temporary players exist before login completes and are skipped.
                if (manager.isEmpty() || event.isPlayerTemporary()) return;
                PacketType type = event.getPacketType();
                // Equipment of an entity with visuals: swap it
                if (PacketType.Play.Server.ENTITY_EQUIPMENT.equals(type)) {
                    rewrite(event, manager);
                }
                // The player's own inventory: resend the player's own visuals
                else if (inventoryTypes.contains(type)) {
                    resendLater(event.getPlayer(), event.getPlayer().getEntityId(), manager);
                }
                // An entity spawned for the player: resend its visuals
                else {
                    // The first integer of a spawn packet is taken as the spawned entity's id.
                    resendLater(event.getPlayer(), event.getPacket().getIntegers().read(0), manager);
                }
            }
        });
    }

    /** The server packet type with that field name, or null if it is missing
     *  or not supported on this server */
    private static PacketType serverType(String name) {
        try {
            PacketType type = (PacketType) PacketType.Play.Server.class.getField(name).get(null);
            // A field can exist on a type this server does not support. Such types count as
            // missing.
            return type.isSupported() ? type : null;
        } catch (Throwable unavailable) {
            return null;
        }
    }

    @Override
    public void send(int entityId, EquipmentSlot slot, ItemStack item, Collection<Player> receivers) {
        if (receivers.isEmpty()) return;
        ItemSlot itemSlot = SLOTS.get(slot);
        if (itemSlot == null) return;
        // A null item is sent as air, which shows the slot as empty.
        if (item == null) item = new ItemStack(Material.AIR);

        List<Pair<ItemSlot, ItemStack>> list = new ArrayList<>();
        list.add(new Pair<>(itemSlot, item));

        PacketContainer packet = packet(entityId, list);
        for (Player player : receivers) send(player, packet);
    }

    /**
     * Replaces the slots of an outgoing equipment packet that have a visual
     * for its entity, sending a rebuilt packet in its place.
     */
    private void rewrite(PacketEvent event, EquipmentVisualManager manager) {
        PacketContainer packet = event.getPacket();
        int entityId = packet.getIntegers().read(0);
        Map<EquipmentSlot, EquipmentVisualManager.Visual> visuals = manager.visualsOf(entityId);
        if (visuals == null) return; // not an entity a script took over

        List<Pair<ItemSlot, ItemStack>> list;
        if (pairs) {
            list = packet.getSlotStackPairLists().read(0);
        } else {
            list = new ArrayList<>();
            list.add(new Pair<>(packet.getItemSlots().read(0), packet.getItemModifier().read(0)));
        }
        if (list == null) return;

        List<Pair<ItemSlot, ItemStack>> rewritten = null;
        for (int i = 0; i < list.size(); i++) {
            ItemStack visual = visualItem(visuals, list.get(i).getFirst());
            if (visual == null) continue;

            // The list is copied only on the first match, so the original packet's list is never
            // mutated.
            if (rewritten == null) rewritten = new ArrayList<>(list);
            rewritten.set(i, new Pair<>(list.get(i).getFirst(), visual));
        }
        if (rewritten == null) return; // nothing on it was ours

        // Replaces the packet in the event rather than editing the original container.
        event.setPacket(packet(entityId, rewritten));
    }

    /**
     * Sends the entity's visuals to the player again one tick later, at most
     * one pending resend per player and entity.
     */
    private void resendLater(Player player, int entityId, EquipmentVisualManager manager) {
        if (manager.visualsOf(entityId) == null) return;

        // Packs the receiving player's entity id into the high 32 bits and the target entity id
        // into the low 32 bits. The mask stops a negative target id from sign-extending over the
        // high half. For example, player 5 and entity 7 give 0x0000000500000007.
        long key = ((long) player.getEntityId() << 32) | (entityId & 0xFFFFFFFFL);
        // The add fails if a resend for this pair is already queued, so bursts of inventory or
        // spawn packets collapse into one resend.
        if (!pendingResends.add(key)) return;

        ScheduledTask task = SCore.schedulerHook.runAsyncTask(() -> {
            // The key is released before the work runs, so a packet arriving during the resend can
            // queue another one.
            pendingResends.remove(key);
            Map<EquipmentSlot, EquipmentVisualManager.Visual> visuals = manager.visualsOf(entityId);
            // Visuals are looked up again because they may have been removed, or the player may
            // have left, during the tick.
            if (visuals == null || !player.isOnline()) return;

            List<Pair<ItemSlot, ItemStack>> list = new ArrayList<>();
            for (EquipmentVisualManager.Visual visual : visuals.values()) {
                ItemSlot itemSlot = SLOTS.get(visual.slot);
                if (itemSlot != null) list.add(new Pair<>(itemSlot, visual.item));
            }

            // pre-1.16 has to be sent one slot at a time
            if (pairs) {
                if (!list.isEmpty()) send(player, packet(entityId, list));
            } else {
                for (Pair<ItemSlot, ItemStack> pair : list) {
                    List<Pair<ItemSlot, ItemStack>> one = new ArrayList<>();
                    one.add(pair);
                    send(player, packet(entityId, one));
                }
            }
        }, 1L);
        // If the task could not be scheduled, release the key; otherwise this pair would never be
        // resent again.
        if (task == null) pendingResends.remove(key);
    }

    private static ItemStack visualItem(Map<EquipmentSlot, EquipmentVisualManager.Visual> visuals, ItemSlot itemSlot) {
        for (EquipmentVisualManager.Visual visual : visuals.values()) {
            if (SLOTS.get(visual.slot) == itemSlot) return visual.item;
        }
        return null;
    }

    private PacketContainer packet(int entityId, List<Pair<ItemSlot, ItemStack>> list) {
        PacketContainer packet = SCore.protocolManager.createPacket(PacketType.Play.Server.ENTITY_EQUIPMENT);
        packet.getIntegers().write(0, entityId);
        if (pairs) packet.getSlotStackPairLists().write(0, list);
        else {
            // The single-slot format holds only the first pair, so in that mode callers pass
            // one-element lists.
            packet.getItemSlots().write(0, list.get(0).getFirst());
            packet.getItemModifier().write(0, list.get(0).getSecond());
        }
        return packet;
    }

    private static void send(Player player, PacketContainer packet) {
        try {
            SCore.protocolManager.sendServerPacket(player, packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
