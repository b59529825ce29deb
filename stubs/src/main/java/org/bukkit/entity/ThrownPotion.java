// Stand-in for the server API: a thrown potion; with no physics here it stays where it was thrown.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ThrownPotion extends Entity {
    private ItemStack item;

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
