package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.IconBuy;

/**
 * Marks an inventory as a page of a IconBuy GUI and leads back to that GUI.
 */
public class IconBuyInventoryHolder implements InventoryHolder {
    private final IconBuy iconBuy;

    public IconBuyInventoryHolder(IconBuy iconBuy) {
        this.iconBuy = iconBuy;
    }

    public IconBuy getIconBuy() {
        return iconBuy;
    }

    /**
     * No inventory is kept here; CallEvents reads only the holder's class and its IconBuy.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
