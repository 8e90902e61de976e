// Stand-in for the Bukkit API's Enchantment: an enchantment, of which the project only counts an
// item's.
package org.bukkit.enchantments;

public class Enchantment {
}
