// Stand-in for the server API: a potion's custom effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    private List<PotionEffect> customEffects = new ArrayList<>();

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        if (customEffects.stream().anyMatch(e -> e.getType() == effect.getType())) {
            if (!overwrite) return false;
            // Overwriting here moves the effect to the end of the list, where Bukkit replaces it
            // in place.
            customEffects.removeIf(e -> e.getType() == effect.getType());
        }
        return customEffects.add(effect);
    }

    public List<PotionEffect> getCustomEffects() {
        return new ArrayList<>(customEffects);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.customEffects = new ArrayList<>(customEffects);
        return copy;
    }
}
