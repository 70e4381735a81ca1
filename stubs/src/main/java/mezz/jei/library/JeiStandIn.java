// Stand-in for JEI's runtime, which loads the plugins: only what the mod and the stand-in game call. Loads JEI plugins as JEI does and keeps what they register.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JEI's start and stop. {@link #start} registers item subtypes, then recipes, builds the runtime
 * (ingredient list, overlays, recipes view) and hands it to every plugin; {@link #stop} tells the
 * plugins the runtime is gone. As in JEI, a plugin that throws is logged and left out of the later steps.
 */
public final class JeiStandIn {
    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");
    private static @Nullable JeiStandIn current;

    private final List<IModPlugin> plugins;
    private final SubtypeRegistration subtypes = new SubtypeRegistration();
    private final RecipeRegistration recipes = new RecipeRegistration();
    private @Nullable JeiRuntime runtime;

    private JeiStandIn(List<? extends IModPlugin> plugins) {
        this.plugins = new ArrayList<>(plugins);
    }

    /**
     * Constructs the classes annotated {@link JeiPlugin} with their no-argument constructor, as JEI
     * does with the classes its annotation scan finds; the others are skipped, failures are logged.
     */
    public static List<IModPlugin> createPlugins(Iterable<? extends Class<?>> classes) {
        List<IModPlugin> found = new ArrayList<>();
        for (Class<?> c : classes) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) {
                continue;
            }
            try {
                found.add(c.asSubclass(IModPlugin.class).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                LOGGER.error("Failed to load: {}", c.getName(), e);
            }
        }
        return found;
    }

    /** Starts JEI with these plugins (stopping a running one first) and returns it. */
    public static JeiStandIn start(List<? extends IModPlugin> plugins) {
        if (current != null) {
            current.stop();
        }
        JeiStandIn jei = new JeiStandIn(plugins);
        current = jei;
        jei.callOnPlugins("Registering item subtypes", p -> p.registerItemSubtypes(jei.subtypes));
        jei.callOnPlugins("Registering recipes", p -> p.registerRecipes(jei.recipes));
        JeiRuntime rt = new JeiRuntime(new IngredientManager(jei.subtypes));
        jei.runtime = rt;
        jei.callOnPlugins("Sending Runtime", p -> p.onRuntimeAvailable(rt));
        return jei;
    }

    /** The running JEI, or null when none is running. */
    public static @Nullable JeiStandIn current() {
        return current;
    }

    /** Tells every plugin the runtime is unavailable and drops it. Registrations stay readable. */
    public void stop() {
        if (runtime == null) {
            return;
        }
        callOnPlugins("Sending Runtime Unavailable", IModPlugin::onRuntimeUnavailable);
        runtime = null;
        if (current == this) {
            current = null;
        }
    }

    /** The plugins still loaded (those that threw are dropped). */
    public List<IModPlugin> plugins() {
        return List.copyOf(plugins);
    }

    /** The subtype interpreters registered, and the uids they give stacks. */
    public SubtypeRegistration subtypes() {
        return subtypes;
    }

    /** The recipes registered per recipe type. */
    public RecipeRegistration recipes() {
        return recipes;
    }

    /** The runtime while JEI runs, else null. */
    public @Nullable JeiRuntime runtime() {
        return runtime;
    }

    private void callOnPlugins(String title, Consumer<IModPlugin> call) {
        LOGGER.debug("{}...", title);
        List<IModPlugin> failed = new ArrayList<>();
        for (IModPlugin plugin : plugins) {
            try {
                call.accept(plugin);
            } catch (RuntimeException | LinkageError e) {
                LOGGER.error("Caught an error from mod plugin: {} {}", plugin.getClass(), plugin.getPluginUid(), e);
                failed.add(plugin);
            }
        }
        plugins.removeAll(failed);
    }
}
