// Stand-in for the Forge 47 host API (net.minecraftforge.fml.loading.FMLPaths): the game directory (working directory).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path;

    public Path get() {
        return path != null ? path : Path.of("").toAbsolutePath();
    }

    /** Host/test hook: use another game directory (null = the working directory). */
    public void set(Path path) {
        this.path = path;
    }
}
