// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    protected LiteralArgumentBuilder<S> getThis() { return this; }
    /**
     * Unlike Brigadier, no requirement, redirect or fork reach the node.
     */
    public LiteralCommandNode<S> build() { return withChildren(new LiteralCommandNode<>(literal, getCommand())); }
}
