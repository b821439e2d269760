// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String literal) { return LiteralArgumentBuilder.literal(literal); }

    /** Host helper: runs a typed line (leading '/' allowed); a syntax error goes to sendFailure and gives 0. */
    public static int perform(CommandDispatcher<CommandSourceStack> dispatcher, CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
