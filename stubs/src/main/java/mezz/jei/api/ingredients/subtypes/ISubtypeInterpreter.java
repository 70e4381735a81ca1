// Stand-in for the game's mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter: only what the mod and the stand-in game call.
package mezz.jei.api.ingredients.subtypes;

import org.jetbrains.annotations.Nullable;

/** Tells apart ingredients of one base (stacks of one item) that JEI should list as different entries. */
public interface ISubtypeInterpreter<T> {
    /** Data that differs between subtypes (compared with equals), or null for "no subtype". */
    @Nullable Object getSubtypeData(T ingredient, UidContext context);

    /** The same distinction as a string ("" for no subtype). */
    String getLegacyStringSubtypeInfo(T ingredient, UidContext context);
}
