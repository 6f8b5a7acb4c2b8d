// Stand-in for the Bukkit API: item types with their maximum stack sizes.
package org.bukkit;

public enum Material {
    /**
     * Here AIR stacks to 64; Bukkit gives it 0.
     */
    AIR, STONE, DIRT, COBBLESTONE, OAK_LOG, OAK_PLANKS, GLASS, GLASS_PANE, BLACK_STAINED_GLASS_PANE,
    GRAY_STAINED_GLASS_PANE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL, STICK, APPLE, BREAD, WHEAT,
    PAPER, BOOK, WRITABLE_BOOK, NAME_TAG, CHEST, ENDER_CHEST, HOPPER, COMPASS, CLOCK, BARRIER, ARROW,
    SPECTRAL_ARROW, FEATHER, OAK_SIGN(16), EMERALD_BLOCK, GOLD_BLOCK, IRON_BLOCK, DIAMOND_BLOCK,
    REDSTONE_BLOCK, ENDER_PEARL(16), EGG(16), SNOWBALL(16), DIAMOND_SWORD(1), IRON_PICKAXE(1), BUCKET(16),
    WATER_BUCKET(1), LAVA_BUCKET(1), PLAYER_HEAD, SKULL_ITEM;

    private final int maxStack;

    Material() { this(64); }
    Material(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }

    /** The material with exactly this name, or null. */
    public static Material getMaterial(String name) {
        try { return name == null ? null : valueOf(name); } catch (IllegalArgumentException e) { return null; }
    }
}
