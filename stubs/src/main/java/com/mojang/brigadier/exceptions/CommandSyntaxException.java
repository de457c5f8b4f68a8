// Stand-in for Mojang brigadier's CommandSyntaxException: a command that could not be read or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
