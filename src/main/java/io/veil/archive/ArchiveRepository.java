/*
 * Sets up the mod when it loads. Class loading reads an edition flag from a bundled properties
 * resource, declares the archive dimension key, and creates an item register holding a
 * single-stack journal. The constructor then attaches that register to the mod event bus, hands
 * the bus to the block setup and the other registers, runs further setup, and adds one game-bus
 * listener.
 */
package io.veil.archive;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/**
 * Entry point: reads the edition flag, declares the archive dimension key and the item
 * register, and wires up the other registries and event handlers.
 */
@Mod(ArchiveRepository.ID)
public final class ArchiveRepository {

    /**
     * A compile-time constant, which lets the annotations here and in the client event class refer
     * to it.
     */
    public static final String ID = "archive_repository";

    /** Read from a bundled properties file when the class loads. */
    public static final boolean CREATOR = edition();

    /**
     * A missing resource or a read error becomes an ExceptionInInitializerError when the class
     * loads. A missing key, or any value other than a case-insensitive true, gives false.
     */
    private static boolean edition() {
        try (var in = ArchiveRepository.class.getResourceAsStream(TextVault.read(121))) {
            var props = new java.util.Properties();
            if (in == null) throw new IllegalStateException(TextVault.read(122));
            props.load(in);
            return Boolean.parseBoolean(props.getProperty(TextVault.read(123)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Archive dimension's key. */
    public static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> ARCHIVE =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation(TextVault.read(4), TextVault.read(124)));

    static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.item.Item> ITEMS =
            net.minecraftforge.registries.DeferredRegister.create(
                    net.minecraftforge.registries.ForgeRegistries.ITEMS, TextVault.read(4));

    /** A single-stack item; right-click syncs the player's status on the server. */
    static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> JOURNAL =
            ITEMS.register(TextVault.read(22), () -> new net.minecraft.world.item.Item(
                    new net.minecraft.world.item.Item.Properties().m_41487_(1)) {
                public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> m_7203_(
                        net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player p,
                        net.minecraft.world.InteractionHand hand) {
                    // Only the server-side player gets a sync.
                    if (p instanceof net.minecraft.server.level.ServerPlayer sp)
                        ArchiveNetwork.sync(sp, ArchiveProgress.get(sp.f_8924_), true);
                    // Returns the held stack unchanged as a sided success: success on the client,
                    // consume on the server.
                    return net.minecraft.world.InteractionResultHolder.m_19092_(p.m_21120_(hand), level.f_46443_);
                }
            });

    public ArchiveRepository() {
        var bus = net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext.get().getModEventBus();

        // ITEMS is attached first. ArchiveBlocks.init then adds one block item per block to it,
        // still during construction.
        ITEMS.register(bus);
        ArtifactItems.init();
        ArchiveBlocks.init(bus);
        PhasedChunkGenerator.GENERATORS.register(bus);
        RecordMobs.init(bus);
        ArchiveNetwork.init();
        MinecraftForge.EVENT_BUS.register(new ArchiveEvents());
    }
}
