// Stand-in for ProtocolLib's PacketContainer: a packet of one type, its fields read and written
// through structure modifiers. An equipment packet holds the entity id and one list of slot and
// item pairs (the layout of 1.16 and later); a spawn packet holds the entity id.
package com.comphenix.protocol.events;

import java.util.List;

import org.bukkit.inventory.ItemStack;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers.ItemSlot;
import com.comphenix.protocol.wrappers.Pair;

public class PacketContainer {

    private final PacketType type;
    private final StructureModifier<Integer> integers = new StructureModifier<>(1);
    private final StructureModifier<List<Pair<ItemSlot, ItemStack>>> pairs;

    public PacketContainer(PacketType type) {
        this.type = type;
        this.pairs = new StructureModifier<>(type == PacketType.Play.Server.ENTITY_EQUIPMENT ? 1 : 0);
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Integer> getIntegers() {
        return integers;
    }

    public StructureModifier<List<Pair<ItemSlot, ItemStack>>> getSlotStackPairLists() {
        return pairs;
    }

    /** The single slot of the layout before 1.16: none here. */
    public StructureModifier<ItemSlot> getItemSlots() {
        return new StructureModifier<>(0);
    }

    /** The single item of the layout before 1.16: none here. */
    public StructureModifier<ItemStack> getItemModifier() {
        return new StructureModifier<>(0);
    }
}
