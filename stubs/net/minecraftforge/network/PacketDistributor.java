// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

/** Where a server-sent message goes; only PLAYER (one player's client) is used. */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) { this.direction = direction; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(direction, input); }

    public static final class PacketTarget {
        private final NetworkDirection direction;
        private final Supplier<?> target;

        PacketTarget(NetworkDirection direction, Supplier<?> target) { this.direction = direction; this.target = target; }

        public NetworkDirection getDirection() { return direction; }
        /** The player this target names (resolved when the message is sent). */
        public Object target() { return target.get(); }
    }
}
