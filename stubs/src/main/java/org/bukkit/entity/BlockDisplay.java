// Stand-in for the Bukkit API's BlockDisplay: a display entity that draws a block.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {

    private BlockData block;

    public BlockDisplay(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public void setBlock(BlockData block) {
        this.block = block;
    }
}
