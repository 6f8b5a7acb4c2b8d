package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.CollectMarket;

/**
 * Marks an inventory as a page of a CollectMarket GUI and leads back to that GUI.
 */
public class CollectMarketInventoryHolder implements InventoryHolder {
    private final CollectMarket collectMarket;

    public CollectMarketInventoryHolder(CollectMarket collectMarket) {
        this.collectMarket = collectMarket;
    }

    public CollectMarket getCollectMarket() {
        return collectMarket;
    }

    /**
     * No inventory is kept here; CallEvents uses only this holder's class and the CollectMarket it
     * leads back to.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
