// Stand-in for the game's com.mojang.brigadier.context.ParsedCommandNode: only what the mod and the stand-in game call.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

/** A node that a parse passed through, with the text it took. */
public class ParsedCommandNode<S> {
    private final CommandNode<S> node;
    private final StringRange range;

    public ParsedCommandNode(CommandNode<S> node, StringRange range) {
        this.node = node;
        this.range = range;
    }

    public CommandNode<S> getNode() {
        return node;
    }

    public StringRange getRange() {
        return range;
    }
}
