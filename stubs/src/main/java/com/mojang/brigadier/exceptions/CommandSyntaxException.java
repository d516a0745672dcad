// Stand-in for Brigadier's syntax exception: a refused command, with the message shown to its sender.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
