package com.solviren.score.commands.runnable.block.commands;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.commands.runnable.ActionInfo;
import com.solviren.score.utils.safebreak.BreakChain;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * The block commands that break blocks around the block the activator targets:
 * <ul>
 * <li>{@code MINEINCUBE RADIUS}: every block of the cube of that radius around it;</li>
 * <li>{@code VEIN_BREAKER MAX}: it and the blocks of its type that touch it or one another, up to MAX
 * blocks, the nearest first;</li>
 * <li>{@code FARMINCUBE RADIUS}: the blocks of its type in the cube (the field of the crop clicked).</li>
 * </ul>
 * Each block is broken as the player who ran the activator breaks it: the break event is fired
 * first, so that what forbids the player to break it (a protection) also forbids the command. A
 * command run by what these breaks set off is one level deeper in their {@link BreakChain}.
 */
public final class BreakCommands {

    public static final List<String> NAMES = List.of("MINEINCUBE", "VEIN_BREAKER", "FARMINCUBE");

    private BreakCommands() {
    }

    /** The command's words, its name first. */
    public static void run(String[] args, ActionInfo aInfo) {
        Block target = aInfo.getBlock();
        Player player = Bukkit.getPlayer(aInfo.getLauncherUUID());
        if (target == null || player == null) {
            return;
        }
        int size = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        Material type = target.getType();
        List<Block> blocks = new ArrayList<>();
        if (args[0].equals("VEIN_BREAKER")) {
            blocks.add(target);
            for (int i = 0; i < blocks.size(); i++) {
                for (Block b : cube(blocks.get(i), 1)) {
                    if (b.getType() == type && blocks.size() < size && !blocks.contains(b)) {
                        blocks.add(b);
                    }
                }
            }
        } else {
            for (Block b : cube(target, size)) {
                if (args[0].equals("MINEINCUBE") ? !b.getType().isAir() : b.getType() == type) {
                    blocks.add(b);
                }
            }
        }
        BreakChain chain = BreakChain.next();
        for (Block b : blocks) {
            // A break set off by an earlier one may have taken it already.
            if (b.getType().isAir() || !chain.allow(b)) {
                continue;
            }
            BreakChain previous = BreakChain.enter(chain);
            try {
                BlockBreakEvent e = new BlockBreakEvent(b, player);
                Bukkit.getPluginManager().callEvent(e);
                if (!e.isCancelled()) {
                    b.breakNaturally();
                }
            } finally {
                BreakChain.exit(previous);
            }
        }
    }

    private static List<Block> cube(Block center, int radius) {
        List<Block> cube = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    cube.add(center.getWorld().getBlockAt(center.getX() + x, center.getY() + y, center.getZ() + z));
                }
            }
        }
        return cube;
    }
}
