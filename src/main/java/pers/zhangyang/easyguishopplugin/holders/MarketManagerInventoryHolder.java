package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.MarketManager;

/**
 * Marks an inventory as a page of a MarketManager GUI and leads back to that GUI.
 */
public class MarketManagerInventoryHolder implements InventoryHolder {
    private final MarketManager marketManager;

    public MarketManagerInventoryHolder(MarketManager marketManager) {
        this.marketManager = marketManager;
    }

    public MarketManager getMarketManager() {
        return marketManager;
    }

    /**
     * No inventory is kept here; CallEvents uses only this holder's class and the MarketManager it
     * leads back to.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
