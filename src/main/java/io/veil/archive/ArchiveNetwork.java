/*
 * Defines one network channel carrying two messages: Status goes from the server to a single
 * player with a snapshot of fields from an ArchiveProgress instance, and Control goes from a client to the
 * server with an action and value pair for ArchiveCommands.handle. init must run before control or sync is
 * used. Both handlers defer their work to the receiving side's main thread and mark the packet
 * handled at once.
 */
package io.veil.archive;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

final class ArchiveNetwork {
    /**
     * All three lambdas use the same version string, and both acceptance checks require exact
     * equality, so peers whose string differs are refused.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(TextVault.read(4), TextVault.read(22)), () -> TextVault.read(120), s -> TextVault.read(120).equals(s), s -> TextVault.read(120).equals(s));

    static void init() {
        // Message ids 0 and 1 must match on client and server; renumbering breaks the pairing.
        CHANNEL.registerMessage(0, Status.class, Status::encode, Status::decode, (s, ctx) -> {
            // The receive call runs only on the client distribution, so a dedicated server never
            // executes the ArchiveClientEvents path.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ArchiveClientEvents.receive(s)));
            ctx.get().setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, Control.class, (m, b) -> {
            b.writeInt(m.action);
            b.writeInt(m.value);
        }, b -> new Control(b.readInt(), b.readInt()), (m, ctx) -> {
            ctx.get().enqueueWork(() -> {
                // A message with no sending player is dropped without calling the handler.
                ServerPlayer sp = ctx.get().getSender();
                if (sp != null) ArchiveCommands.handle(sp, m.action, m.value);
            });
            ctx.get().setPacketHandled(true);
        }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    static void control(int action, int value) {
        CHANNEL.sendToServer(new Control(action, value));
    }

    /**
     * Copies the source fields at call time; the open flag comes from the caller, not from the
     * source.
     */
    static void sync(ServerPlayer player, ArchiveProgress source, boolean open) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new Status(source.goal, source.value, source.mask, source.collapse, source.activeTicks, open, source.receipt, source.phase));
    }

    record Control(int action, int value) {
    }

    record Status(int goal, int value, int mask, int collapse, long active, boolean open, String receipt, int phase) {
        static Status decode(FriendlyByteBuf b) {
            // Reads must mirror encode field by field; the receipt string uses a 256 limit on both
            // sides.
            return new Status(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readLong(), b.readBoolean(), b.m_130136_(256), b.readInt());
        }

        void encode(FriendlyByteBuf b) {
            b.writeInt(goal);
            b.writeInt(value);
            b.writeInt(mask);
            b.writeInt(collapse);
            b.writeLong(active);
            b.writeBoolean(open);
            b.m_130072_(receipt, 256);
            b.writeInt(phase);
        }
    }
}
