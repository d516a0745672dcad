// Stand-in for Brigadier's command dispatcher: a tree of literal and argument nodes, run one typed line at a time.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        root.then(command);
    }

    /** A node whose requirement fails counts as unknown; a word its argument refuses ends the run. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S> parent = node;
            node = null;
            for (ArgumentBuilder<S> child : parent.children) {
                if (child.requirement.test(source) && (child.type != null || child.name.equals(word))) {
                    if (child.type != null) {
                        arguments.put(child.name, child.type.parse(word));
                    }
                    node = child;
                    break;
                }
            }
            if (node == null) {
                break;
            }
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
