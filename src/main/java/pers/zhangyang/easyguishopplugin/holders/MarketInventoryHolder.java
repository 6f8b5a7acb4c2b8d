package pers.zhangyang.easyguishopplugin.holders;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import pers.zhangyang.easyguishopapi.gui.Market;

/**
 * Marks an inventory as a page of a Market GUI and leads back to that GUI.
 */
public class MarketInventoryHolder implements InventoryHolder {
    private final Market market;

    public MarketInventoryHolder(Market market) {
        this.market = market;
    }

    public Market getMarket() {
        return market;
    }

    /**
     * No inventory is kept here; CallEvents reads only the holder's class and its Market.
     */
    @Override
    public Inventory getInventory() {
        return null;
    }
}
