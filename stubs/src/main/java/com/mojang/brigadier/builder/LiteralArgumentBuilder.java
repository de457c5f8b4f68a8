// Stand-in for Mojang brigadier's LiteralArgumentBuilder: builds a tree of literal command words.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private final List<LiteralArgumentBuilder<S>> arguments = new ArrayList<>();

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /**
     * Accepts only literal builders, so no typed argument can follow a word; brigadier's then also
     * takes argument builders.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
        arguments.add(argument);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, requirement, command);
        arguments.forEach(argument -> node.addChild(argument.build()));
        return node;
    }
}
