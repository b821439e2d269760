// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client and server share one process: a message is encoded into a FriendlyByteBuf (message id
 * first), decoded from it and handed to its handler on the receiving side at once.
 */
public class SimpleChannel {
    /** The player whose client runs in this process (set by the host); the sender of sendToServer. */
    public static Supplier<ServerPlayer> clientPlayer = () -> null;

    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) { }

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts, serverAccepts;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (byId.containsKey(id) || byType.containsKey(type))
            throw new IllegalArgumentException(name + ": message id " + id + " or type " + type.getName() + " already registered");
        Message<M> m = new Message<>(id, type, encoder, decoder, handler, direction);
        byId.put(id, m);
        byType.put(type, m);
    }

    /**
     * Forge sends the message over the network to the named player; here it is encoded, decoded
     * and handled at once, inside this call and on the calling thread.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Object player = target.target();
        ServerPlayer local = clientPlayer.get();
        // A player whose client is not in this process receives nothing here.
        if (local != null && local != player) return;
        deliver(message, target.getDirection(), null);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, clientPlayer.get());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException(name + ": unregistered message type " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Forge writes the message id as a single byte; this stub writes a full int.
        buf.writeInt(out.id);
        out.encoder.accept(message, buf);

        // Receiving side.
        boolean toServer = direction == NetworkDirection.PLAY_TO_SERVER || direction == NetworkDirection.LOGIN_TO_SERVER;
        // Forge tests these version predicates once, when the connection is made; this stub tests
        // them on every message and drops any message it refuses.
        if (!(toServer ? serverAccepts : clientAccepts).test(version.get())) {
            System.err.println(name + ": version " + version.get() + " refused, message dropped");
            return;
        }
        Message<Object> in = (Message<Object>) byId.get(buf.readInt());
        if (in.direction.isPresent() && in.direction.get() != direction) {
            System.err.println(name + ": " + in.type.getSimpleName() + " received in wrong direction " + direction + ", dropped");
            return;
        }
        Object decoded = in.decoder.apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(toServer ? sender : null);
        in.handler.accept(decoded, () -> ctx);
    }
}
