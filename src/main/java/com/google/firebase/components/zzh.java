/*
 * Routes events to handlers registered per event class, each handler running on its own executor.
 * Until the package-private zza() runs, publish only appends events to a queue. zza() then takes
 * the queue under the lock and republishes every queued event, and from then on publish dispatches
 * at once. Handler maps are ConcurrentHashMaps inside a synchronized outer HashMap, so dispatch
 * can walk a live entry set outside the lock while subscribe and unsubscribe change it.
 */
package com.google.firebase.components;

import androidx.annotation.GuardedBy;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * A simple, lightweight event bus implementation.
 */
class zzh implements Publisher, Subscriber {

    /**
     * Keyed by the exact class from Event.getType(), so a handler for a supertype does not receive
     * subtype events. An entry is removed once its last handler is unsubscribed, so no empty maps
     * stay.
     */
    @GuardedBy("this")
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>>
            zza = new HashMap<>();

    /**
     * The pending events queue is guarded by 'this'.
     *
     * <p>It is set to null once all the events are released, which signals that future events can
     * be delivered immediately.
     */
    @GuardedBy("this")
    private Queue<Event<?>> zzb = new ArrayDeque<>();

    /**
     * Executor used for handlers that are subscribed without one.
     */
    private final Executor zzc;

    zzh(Executor defaultExecutor) {
        this.zzc = defaultExecutor;
    }

    /**
     * Returns the live entry set of the ConcurrentHashMap, not a copy, so the caller can iterate
     * it after the lock is released. A type with no handlers gives an empty set.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> subscribers =
                zza.get(event.getType());
        if (subscribers == null) {
            return Collections.emptySet();
        }
        return subscribers.entrySet();
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);

        // Events are queued until the pending events have been released.
        synchronized (this) {
            // A non-null queue means the events have not been released yet. The check and the add
            // share the lock with zza(), so each event is either queued before the swap or
            // dispatched directly.
            if (zzb != null) {
                zzb.add(event);
                return;
            }
        }
        for (Map.Entry<EventHandler<Object>, Executor> entry : zza(event)) {
            // Each handler runs on the executor it was subscribed with. The raw cast lets a
            // handler typed for one class accept the wildcard event.
            entry.getValue().execute(() -> ((EventHandler) entry.getKey()).handle(event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, zzc, handler);
    }

    @Override
    public synchronized <T> void subscribe(
            Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);

        // The handler is the map key, so subscribing the same handler again for a type replaces
        // its executor.
        if (!zza.containsKey(type)) {
            zza.put(type, new ConcurrentHashMap<>());
        }

        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = zza.get(type);
        handlers.put((EventHandler<Object>) handler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);

        if (!zza.containsKey(type)) {
            return;
        }

        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = zza.get(type);
        handlers.remove(handler);

        if (handlers.isEmpty()) {
            zza.remove(type);
        }
    }

    final void zza() {
        Queue<Event<?>> pending = null;
        synchronized (this) {
            // Only the first call finds a queue. Later calls do nothing because zzb stays null.
            if (zzb != null) {
                pending = zzb;
                zzb = null;
            }
        }

        if (pending != null) {
            // publish now sees a null queue, so each replayed event is dispatched directly in
            // queue order.
            for (Event<?> event : pending) {
                publish(event);
            }
        }
    }
}
