package com.netease.ntunisdk;

/**
 * The signed-in account has no default persistent broadcast, or it has no contentDetails.
 */
public class NoPersistentBroadcastException extends Exception {
    public NoPersistentBroadcastException(String message) {
        super(message);
    }
}
