package com.solviren.executableitems.executableitems.utils;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.score.SCore;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.utils.DynamicMeta;
import com.solviren.score.utils.itemwriter.ItemKeyWriterReader;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UsageReader {

    /** The number that starts the text after the USE message. */
    private static final Pattern USAGE_NUMBER = Pattern.compile("^\\s*(-?\\d+)");

    /**
     * Returns -1 when max usage is -1. With no item meta, a max of 0 is reported as 1, otherwise
     * the max itself.
     */
    public static Optional<Integer> readUsage(ExecutableItem item, ItemStack itemStack, ItemKeyWriterReader itemKeyWriterReader){
        if (itemStack != null && itemStack.hasItemMeta()) {
            ItemMeta meta = itemStack.getItemMeta();

            int maxUsage = item.getUsage().getValue().get();
            if (maxUsage == -1) return Optional.ofNullable(-1);
            
            // Read the usage stored on the item when it is hidden from the lore
            if (item.getHiders().getHideUsage().getValue()) {
            	// key written by SCore
            	Optional<Integer> opt = itemKeyWriterReader.readInteger(SCore.plugin, itemStack, new DynamicMeta(meta), "usage");
            	// The SCore key is tried before the ExecutableItems key, so the SCore value wins
            	// when both exist.
            	if (opt.isPresent()) return Optional.ofNullable(opt.get());
            	// key written by ExecutableItems
            	opt = itemKeyWriterReader.readInteger(ExecutableItems.plugin, itemStack, new DynamicMeta(meta), "EI-USAGE");
            	if (opt.isPresent()) return Optional.ofNullable(opt.get());
            }

            List<String> lore = meta.getLore();
            if (lore != null && lore.size() > 0) {
                // The usage count is only looked for in the last lore line.
                String line = lore.get(lore.size() - 1);


                String word = MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.USE);
                // The usage is the number that starts the text after the USE message, colour codes
                // aside; a text with none falls through to the defaults below.
                String[] spliter = line.split(Pattern.quote(word));
                if (spliter.length > 1) {
                    Matcher usage = USAGE_NUMBER.matcher(spliter[1].replaceAll("§.", ""));
                    if (usage.find()) return Optional.ofNullable(Integer.valueOf(usage.group(1)));
                }
            }
            // When nothing is found, a max usage of 0 is reported as 1.
            if (maxUsage == 0) return Optional.ofNullable(1);
            return Optional.ofNullable(null);

        }
        if (item.getUsage().getValue().get() == 0) return Optional.ofNullable(1);
        return Optional.ofNullable(item.getUsage().getValue().get());
    }
}
