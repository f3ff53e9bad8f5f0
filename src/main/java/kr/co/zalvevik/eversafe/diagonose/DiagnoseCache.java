/*
 * Keeps the most recent DiagnoseResult objects, newest at the head, up to MAX of them. push drops
 * the tail entry when full, and getFirst gives the newest or null when empty.
 */
package kr.co.zalvevik.eversafe.diagonose;

import java.util.ArrayDeque;

public class DiagnoseCache {
    private final int MAX = 10;
    private ArrayDeque<DiagnoseResult> cache = new ArrayDeque<>();

    public final synchronized void clear() {
        cache.clear();
    }

    public final synchronized DiagnoseResult getFirst() {
        if (cache.isEmpty()) return null;
        return cache.getFirst();
    }

    public final boolean isMax() {
        return size() >= MAX;
    }

    /**
     * At 10 entries the oldest is removed before the new one is added, so size stays at 10.
     */
    public final synchronized void push(DiagnoseResult result) {
        if (isMax()) {
            cache.removeLast();
        }
        cache.addFirst(result);
    }

    public final int size() {
        return cache.size();
    }
}
