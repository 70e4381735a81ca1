package com.vallevan.decayguides.api;

import com.vallevan.decayguides.structure.Structure;

import java.util.List;

/**
 * Builds a structure, optionally in one of several sizes.
 */
public interface StructureProvider {
    /** The sizes this structure comes in. Empty by default. */
    default List<Integer> sizes() {
        return List.of();
    }

    /**
     * The default size: the first one in {@link #sizes()}, or 0 when there are none.
     */
    default int defaultSize() {
        var s = sizes();
        // This is the first listed size, not the smallest, so sizes [5, 3] give 5. A provider with
        // no sizes passes 0 to build.
        return s.isEmpty() ? 0 : s.get(0);
    }

    /** The build at the given size. */
    Structure build(int size);
}
