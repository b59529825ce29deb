// Stand-in for the server API: the type of a value kept in a PersistentDataContainer.
package org.bukkit.persistence;

public final class PersistentDataType<Z> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    final Class<Z> type;

    private PersistentDataType(Class<Z> type) {
        this.type = type;
    }
}
