// Stand-in for PlayerPoints: the built-in plugin named PlayerPoints; its API keeps points in memory.
package org.black_ixx.playerpoints;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin {
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPointsAPI getAPI() { return api; }
}
