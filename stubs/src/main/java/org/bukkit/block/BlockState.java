// Stand-in for the Bukkit API's BlockState: a copy of a block's type at one place, which can be
// changed without changing the world (e.g. to send a player a block that isn't there).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockState {

    private final Block block;
    private Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public void setType(Material type) {
        this.type = type;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public BlockData getBlockData() {
        return type.createBlockData();
    }
}
