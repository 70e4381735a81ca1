// Stand-in for the game's mezz.jei.api.JeiPlugin: only what the mod and the stand-in game call.
package mezz.jei.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an {@link IModPlugin} class that JEI constructs (no-argument constructor) and loads. */
@Retention(RetentionPolicy.RUNTIME)
public @interface JeiPlugin {
}
