package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.IconManager;

/**
 * Marks an inventory as a page of a IconManager GUI and leads back to that GUI.
 */
public class IconManagerInventoryHolder implements InventoryHolder {
    private final IconManager iconManager;

    public IconManagerInventoryHolder(IconManager iconManager) {
        this.iconManager = iconManager;
    }

    public IconManager getIconManager() {
        return iconManager;
    }

    /**
     * No inventory is kept here; CallEvents reads only this holder's class and the IconManager it
     * carries.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
