// Stand-in for the Forge 47 host API (net.minecraftforge.eventbus.api.IEventBus): an in-process bus dispatching by parameter type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent instance methods of an object, or the static ones of a Class. */
    void register(Object target);

    /** The event type of a lambda is not readable, so the listener gets every event its parameter accepts. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Dispatches to every matching listener; true when the event was canceled. */
    void post(Event event);

    static IEventBus create() {
        return new Bus();
    }

    final class Bus implements IEventBus {
        private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> type = statics ? (Class<?>) target : target.getClass();
            for (Method m : type.getDeclaredMethods()) {
                // Badly shaped annotated methods are skipped silently here, whereas Forge throws
                // IllegalArgumentException for them.
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics
                        || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    continue;
                }
                m.setAccessible(true);
                Class<?> param = m.getParameterTypes()[0];
                Object receiver = statics ? null : target;
                listeners.add(event -> {
                    if (!param.isInstance(event)) return;
                    try {
                        m.invoke(receiver, event);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException r) throw r;
                        if (e.getCause() instanceof Error err) throw err;
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            // Forge resolves the lambda's event type up front; here every event is tried, and a
            // cast failure at the bus frame means not this listener.
            listeners.add(event -> {
                try {
                    ((Consumer<Event>) listener).accept(event);
                } catch (ClassCastException e) {
                    // The cast to the listener's parameter type fails in the lambda's hidden frame (top
                    // visible frame: this bus) or in a Consumer class's bridge accept (next frame: this
                    // bus): then the event is not for this listener. Other casts fail deeper and propagate.
                    StackTraceElement[] st = e.getStackTrace();
                    boolean mismatch = st.length > 0 && (st[0].getClassName().startsWith(Bus.class.getName())
                            || st.length > 1 && st[0].getClassName().equals(listener.getClass().getName())
                            && st[1].getClassName().startsWith(Bus.class.getName()));
                    if (!mismatch) throw e;
                }
            });
        }

        @Override
        public void post(Event event) {
            // Returns nothing here, while Forge's post returns whether the event was canceled;
            // listeners run in registration order with no priorities.
            for (Consumer<Event> listener : listeners) listener.accept(event);
        }
    }
}
