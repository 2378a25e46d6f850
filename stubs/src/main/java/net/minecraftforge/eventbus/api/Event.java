// Stand-in for the Forge 47 host API (net.minecraftforge.eventbus.api.Event): base of every posted event.
package net.minecraftforge.eventbus.api;

/**
 * Empty here; Forge's Event carries cancellation and result state.
 */
public class Event {
}
