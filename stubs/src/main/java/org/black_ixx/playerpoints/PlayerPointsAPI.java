// Stand-in for PlayerPoints' API: points per player UUID, in memory.
package org.black_ixx.playerpoints;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public synchronized int look(UUID id) { return points.getOrDefault(id, 0); }

    /** False (nothing taken) when the amount is negative or more than the player has. */
    public synchronized boolean take(UUID id, int amount) {
        if (amount < 0 || look(id) < amount) return false;
        points.put(id, look(id) - amount);
        return true;
    }

    public synchronized boolean give(UUID id, int amount) {
        if (amount < 0) return false;
        points.put(id, look(id) + amount);
        return true;
    }

    /** Stand-in only: sets a player's points (console and tests). */
    public synchronized void set(UUID id, int amount) { points.put(id, amount); }
}
