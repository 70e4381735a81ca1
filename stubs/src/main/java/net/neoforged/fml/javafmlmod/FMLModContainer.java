// Stand-in for NeoForge's net.neoforged.fml.javafmlmod.FMLModContainer: only what the mod and the stand-in game call.
package net.neoforged.fml.javafmlmod;

import java.lang.reflect.InvocationTargetException;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/** A Java mod: its own mod bus, and its @Mod classes constructed with the bus and this container. */
public class FMLModContainer extends ModContainer {
    private final IEventBus modBus = BusBuilder.builder().build();

    public FMLModContainer(String modId) {
        super(modId);
    }

    public IEventBus getEventBus() { return modBus; }

    /** Constructs the class if its @Mod is for this mod and this side, as the loader does. */
    public void construct(Class<?> modClass, Dist side) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null || !mod.value().equals(getModId()) || !java.util.List.of(mod.dist()).contains(side)) return;
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, this);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to create mod instance " + modClass.getName(), e);
        }
    }
}
