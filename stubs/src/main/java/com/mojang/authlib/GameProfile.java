// Stand-in for authlib's com.mojang.authlib.GameProfile: only what the mod and the stand-in game call.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: id and name. No sign-in service is asked. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }
}
