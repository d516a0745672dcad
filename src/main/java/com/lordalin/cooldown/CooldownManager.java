package com.lordalin.cooldown;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers when each player last asked; each check passes the cooldown length to judge against.
 */
public class CooldownManager {
    private final Map<UUID, Long> lastQuery = new ConcurrentHashMap<>();

    public boolean isOnCooldown(UUID player, int seconds) {
        return getRemainingCooldown(player, seconds) > 0;
    }

    /** Whole seconds left, rounded up, so it is never 0 while the player is still waiting. */
    public int getRemainingCooldown(UUID player, int seconds) {
        Long last = lastQuery.get(player);
        long left = last == null ? 0 : last + seconds * 1000L - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    public void setCooldown(UUID player) {
        lastQuery.put(player, System.currentTimeMillis());
    }

    public void clearCooldown(UUID player) {
        lastQuery.remove(player);
    }

    public int getActiveCooldowns() {
        return lastQuery.size();
    }
}
