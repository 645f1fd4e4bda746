/*
 * An economy that imposes no cost: every balance reads as Long.MAX_VALUE, and every set, deposit
 * or withdraw reports success without storing anything.
 */
package ru.lannoren.enderchest.economy.impl;

import java.util.UUID;

import ru.lannoren.enderchest.economy.EconomyAPI;

public class EmptyImpl implements EconomyAPI {
    @Override
    public long getBalance(UUID uuid) {
        return Long.MAX_VALUE;
    }

    @Override
    public boolean set(UUID uuid, long money) {
        return true;
    }

    @Override
    public boolean deposit(UUID uuid, long money) {
        return true;
    }

    @Override
    public boolean withdraw(UUID uuid, long money) {
        return true;
    }
}
