// Stand-in for the game's net.neoforged.neoforge.client.settings.IKeyConflictContext: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.settings;

/** When a key mapping counts as held. */
public interface IKeyConflictContext {
    boolean isActive();
}
