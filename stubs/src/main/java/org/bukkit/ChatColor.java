// Stand-in for the server API: the chat colours that the plugin names.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'),
    GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /**
     * Unlike Bukkit, null input throws.
     */
    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
