// Stand-in for the Architectury host API (dev.architectury.platform.forge.EventBuses): mod event buses by mod id.
package dev.architectury.platform.forge;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraftforge.eventbus.api.IEventBus;

public class EventBuses {
    private static final Map<String, IEventBus> BUSES = new HashMap<>();

    public static void registerModEventBus(String modId, IEventBus bus) {
        // Replaces a bus already registered for the mod id. Architectury throws
        // IllegalStateException in that case.
        BUSES.put(modId, bus);
    }

    public static Optional<IEventBus> getModEventBus(String modId) {
        return Optional.ofNullable(BUSES.get(modId));
    }
}
