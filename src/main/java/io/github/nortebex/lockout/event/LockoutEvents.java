/*
 * Delivers each posted event synchronously to every registered listener, in registration order,
 * using one static list shared across the program.
 */
package io.github.nortebex.lockout.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Thread-safe listener registry for Lockout's domain events. */
public final class LockoutEvents {

    /**
     * Copy-on-write, so post walks a snapshot: listeners added or removed during delivery only
     * take effect from the next post.
     */
    private static final List<Consumer<LockoutEvent>> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(Consumer<LockoutEvent> listener) {
        LISTENERS.add(listener);
    }

    public static void unregister(Consumer<LockoutEvent> listener) {
        // Removes one occurrence, so a listener registered twice still receives events once.
        LISTENERS.remove(listener);
    }

    public static void post(LockoutEvent event) {
        for (Consumer<LockoutEvent> listener : LISTENERS) {
            // An exception thrown here leaves post and skips the listeners after this one.
            listener.accept(event);
        }
    }

    private LockoutEvents() {}
}
