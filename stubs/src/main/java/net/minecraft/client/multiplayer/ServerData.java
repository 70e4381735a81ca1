// Stand-in for the game's net.minecraft.client.multiplayer.ServerData: only what the mod and the stand-in game call.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry: its name and address. */
public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
