// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a line word by word down the tree (literals before arguments, backtracking on failure,
 * skipping nodes whose requirement the source fails) and runs the command of the node where the
 * whole line was used.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandSyntaxException[] farthest = {null};
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> found = walk(root, reader, source, args, farthest);
        if (found == null) {
            if (farthest[0] != null) throw farthest[0];
            throw new CommandSyntaxException("Unknown or incomplete command", input, reader.getCursor());
        }
        return found.getCommand().run(new CommandContext<>(source, input, args));
    }

    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args,
                                CommandSyntaxException[] farthest) {
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                note(farthest, e);
                continue;
            }
            if (!child.isLiteral()) args.put(child.getName(), value);
            if (!reader.canRead()) {
                if (child.getCommand() != null) return child;
                note(farthest, new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor()));
            } else {
                reader.skip();
                CommandNode<S> deeper = walk(child, reader, source, args, farthest);
                if (deeper != null) return deeper;
                if (child.getChildren().isEmpty())
                    note(farthest, new CommandSyntaxException("Incorrect argument for command", reader.getString(), reader.getCursor()));
            }
            if (!child.isLiteral()) args.remove(child.getName());
        }
        reader.setCursor(start);
        return null;
    }

    private static void note(CommandSyntaxException[] farthest, CommandSyntaxException e) {
        if (farthest[0] == null || e.getCursor() >= farthest[0].getCursor()) farthest[0] = e;
    }
}
