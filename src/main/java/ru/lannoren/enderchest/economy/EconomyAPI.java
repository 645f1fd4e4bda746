/*
 * Defines a per-player money store keyed by UUID, with a balance read and three writes that each
 * report success as a boolean.
 */
package ru.lannoren.enderchest.economy;

import java.util.UUID;

public interface EconomyAPI {

    long getBalance(UUID uuid);

    boolean set(UUID uuid, long money);

    boolean deposit(UUID uuid, long money);

    boolean withdraw(UUID uuid, long money);

}
