// Stand-in for the Architectury host API (dev.architectury.event.events.client.ClientTickEvent): client tick callbacks; the host calls CLIENT_PRE/CLIENT_POST.invoker().tick(mc) each tick.
package dev.architectury.event.events.client;

import java.util.List;

import dev.architectury.event.Event;
import net.minecraft.client.Minecraft;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_PRE = new Event<>(ClientTickEvent::loop);
    Event<Client> CLIENT_POST = new Event<>(ClientTickEvent::loop);

    void tick(T instance);

    interface Client extends ClientTickEvent<Minecraft> {
    }

    private static Client loop(List<Client> listeners) {
        return mc -> List.copyOf(listeners).forEach(l -> l.tick(mc));
    }
}
