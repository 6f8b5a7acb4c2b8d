package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.ShopManager;

/**
 * Marks an inventory as a page of a ShopManager GUI and leads back to that GUI.
 */
public class ShopManagerInventoryHolder implements InventoryHolder {
    private final ShopManager shopManager;

    public ShopManagerInventoryHolder(ShopManager shopManager) {
        this.shopManager = shopManager;
    }

    public ShopManager getShopManager() {
        return shopManager;
    }

    /**
     * No inventory is kept here; CallEvents reads only this holder's class and the ShopManager it
     * carries.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
