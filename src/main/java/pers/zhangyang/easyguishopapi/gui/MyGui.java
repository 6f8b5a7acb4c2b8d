package pers.zhangyang.easyguishopapi.gui;

import org.bukkit.entity.Player;

/**
 * The paged chest GUI that every shop view is.
 */
public interface MyGui {
    void send(Player player);

    void next(Player player);

    void previous(Player player);

    /**
     * The page CallEvents writes into each click event, read at the moment of the click.
     */
    int getCurrentPage();
}
