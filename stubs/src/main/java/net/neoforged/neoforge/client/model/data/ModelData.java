// Stand-in for the game's net.neoforged.neoforge.client.model.data.ModelData: only what the mod and the stand-in game call.
package net.neoforged.neoforge.client.model.data;

/** Extra data a block entity hands its model; the mod only passes the empty one. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
