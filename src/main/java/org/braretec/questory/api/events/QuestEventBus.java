/*
 * Static publish-subscribe hub built on one shared list: register appends, post walks the list,
 * and each listener filters by class itself.
 */
package org.braretec.questory.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// Quest API events: listeners get every posted event of their class or a subclass, in registration order.
public final class QuestEventBus {
    private record Listener<E>(Class<E> type, Consumer<E> consumer) {
        void accept(Object event) {
            if (type.isInstance(event)) consumer.accept(type.cast(event));
        }
    }

    /**
     * CopyOnWriteArrayList lets post iterate a snapshot, so a register or clear made during a post
     * does not affect that post.
     */
    private static final List<Listener<?>> LISTENERS = new CopyOnWriteArrayList<>();

    private QuestEventBus() {}

    public static <E> void register(Class<E> type, Consumer<E> listener) {
        LISTENERS.add(new Listener<>(type, listener));
    }

    public static <E> void post(E event) {
        for (Listener<?> l : LISTENERS) {
            try {
                l.accept(event);
            } catch (RuntimeException e) {
                System.err.println("[Questory] Quest event listener failed: " + e);
            }
        }
    }

    /** Removes every listener (tests and reloads). */
    public static void clear() {
        LISTENERS.clear();
    }
}
