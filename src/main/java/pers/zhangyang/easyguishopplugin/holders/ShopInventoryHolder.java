package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.Shop;

/**
 * Marks an inventory as a page of a Shop GUI and leads back to that GUI.
 */
public class ShopInventoryHolder implements InventoryHolder {
    private final Shop shop;

    public ShopInventoryHolder(Shop shop) {
        this.shop = shop;
    }

    public Shop getShop() {
        return shop;
    }

    /**
     * No inventory is kept here; CallEvents reads only the holder's class and its Shop.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
