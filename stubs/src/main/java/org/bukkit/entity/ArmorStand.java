// Stand-in for the server API: an armour stand; a marker one has no body to touch.
package org.bukkit.entity;

public class ArmorStand extends LivingEntity {
    private boolean marker;

    public boolean isMarker() {
        return marker;
    }

    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    /**
     * Ignored here, while Bukkit hides the stand.
     */
    public void setVisible(boolean visible) {
    }
}
