// Stand-in for PlayerPoints' API (stubs/playerpoints): balances kept in memory by UUID; take refuses more than
// the balance.
package org.black_ixx.playerpoints;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new ConcurrentHashMap<>();

    public int look(UUID playerId) {
        return points.getOrDefault(playerId, 0);
    }

    public boolean set(UUID playerId, int amount) {
        if (amount < 0) {
            return false;
        }
        points.put(playerId, amount);
        return true;
    }

    public boolean give(UUID playerId, int amount) {
        return amount > 0 && set(playerId, look(playerId) + amount);
    }

    public boolean take(UUID playerId, int amount) {
        return amount > 0 && set(playerId, look(playerId) - amount);
    }
}
