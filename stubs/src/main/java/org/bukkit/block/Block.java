// Stand-in for the Bukkit API's Block: one position of a stand-in world, air until set; broken, it
// turns to air.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /** Breaks it as a tool would, dropping what it drops (nothing, on the stand-in); false for air. */
    public boolean breakNaturally() {
        boolean broken = !type.isAir();
        type = Material.AIR;
        return broken;
    }

    public BlockState getState() {
        return new BlockState(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** What breaking it with the tool drops: the stand-in's blocks drop nothing. */
    public java.util.Collection<org.bukkit.inventory.ItemStack> getDrops(org.bukkit.inventory.ItemStack tool) {
        return new java.util.ArrayList<>();
    }
}
