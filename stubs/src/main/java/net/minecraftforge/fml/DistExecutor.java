// Stand-in for the Forge 47 host API (net.minecraftforge.fml.DistExecutor): runs side-only code; the stand-in is a client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        // Always acts as the client; Forge compares with the running dist.
        if (side == Dist.CLIENT) toRun.get().run();
    }
}
