// Stand-in for the Forge 47 host API (net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent): common setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
