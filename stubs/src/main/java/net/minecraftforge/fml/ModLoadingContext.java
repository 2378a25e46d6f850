// Stand-in for the Forge 47 host API (net.minecraftforge.fml.ModLoadingContext): holds the extensions the mod registers.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    /** Host hook (Forge reads it through the mod container): the registered extension, e.g. the config screen factory. */
    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getExtension(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? Optional.empty() : Optional.of((T) s.get());
    }
}
