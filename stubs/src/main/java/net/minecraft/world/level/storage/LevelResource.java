// Stand-in for the game's net.minecraft.world.level.storage.LevelResource: only what the mod and the stand-in game call.
package net.minecraft.world.level.storage;

/** A path inside a world's save folder. */
public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
