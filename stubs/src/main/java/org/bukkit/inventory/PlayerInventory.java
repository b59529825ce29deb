// Stand-in for the server API: a player's inventory; only the four armour slots are kept here.
package org.bukkit.inventory;

public class PlayerInventory {
    private final ItemStack[] armorContents = new ItemStack[4];

    public ItemStack[] getArmorContents() {
        return armorContents.clone();
    }
}
