/*
 * Registers three blocks that copy the properties of existing blocks. On a server-side main-hand
 * use, each block does one action chosen by its integer kind: store a position, apply a timed
 * effect, or exchange items. init attaches the block register to the bus and then adds a block
 * item for each block to the shared item register, so it must run while that register still
 * accepts entries.
 */
package io.veil.archive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The mod's blocks; each one also gets a matching block item. */
final class ArchiveBlocks {

    static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.level.block.Block> BLOCKS =
            net.minecraftforge.registries.DeferredRegister.create(
                    net.minecraftforge.registries.ForgeRegistries.BLOCKS, TextVault.read(4));

    /** Retainer: stores the position above it in the player's persistent data. */
    static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> RETAINER =
            BLOCKS.register(TextVault.read(5), () -> new Instrument(0, net.minecraft.world.level.block.Blocks.f_50729_));

    /** Lamp: gives the player a 2400-tick status effect. */
    static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> LAMP =
            BLOCKS.register(TextVault.read(6), () -> new Instrument(1, net.minecraft.world.level.block.Blocks.f_50386_));

    /** Press: trades 8 of one item for 2 of another. */
    static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.block.Block> PRESS =
            BLOCKS.register(TextVault.read(7), () -> new Instrument(2, net.minecraft.world.level.block.Blocks.f_244299_));

    /** Registers the blocks and a block item for each of them. */
    static void init(net.minecraftforge.eventbus.api.IEventBus bus) {
        BLOCKS.register(bus);
        // Each item id reuses its block's path, so a block and its item share one name in the same
        // namespace, and every block added to BLOCKS gets an item here.
        for (var r : BLOCKS.getEntries())
            ArchiveRepository.ITEMS.register(r.getId().m_135815_(),
                    () -> new net.minecraft.world.item.BlockItem(r.get(),
                            new net.minecraft.world.item.Item.Properties()));
    }

    /** A block that copies another block's properties and acts on right-click by its kind. */
    static class Instrument extends net.minecraft.world.level.block.Block {
        /**
         * 0 is retainer, 1 is lamp and 2 is press. Any other value passes the readiness check,
         * does nothing and still reports success.
         */
        final int kind;
        Instrument(int kind, net.minecraft.world.level.block.Block look) {
            super(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(look));
            this.kind = kind;
        }
        public net.minecraft.world.InteractionResult m_6227_(
                BlockState s, net.minecraft.world.level.Level level, BlockPos pos,
                net.minecraft.world.entity.player.Player p, net.minecraft.world.InteractionHand hand,
                net.minecraft.world.phys.BlockHitResult hit) {
            // Only a server-side main-hand click does anything.
            if (!(p instanceof net.minecraft.server.level.ServerPlayer sp)
                    || hand != net.minecraft.world.InteractionHand.MAIN_HAND)
                return net.minecraft.world.InteractionResult.SUCCESS;
            // A player who is not ready gets FAIL, and none of the actions run.
            if (!ArchiveEvents.ready(sp, ArchiveProgress.get(sp.f_8924_))) return net.minecraft.world.InteractionResult.FAIL;

            if (kind == 0) {   // Retainer: remember the spot above this block
                // Stores the packed long of the position one block up under a fixed key,
                // overwriting any earlier spot. For example, clicking a retainer at y 64 stores
                // the position at y 65.
                sp.getPersistentData().m_128356_(TextVault.read(0), pos.m_7494_().m_121878_());
                ArchiveEvents.say(sp, TextVault.read(1));
            }
            if (kind == 1) { // Lamp: 2400-tick effect
                // Amplifier 0 is the effect's first level, and 2400 is its duration in ticks.
                sp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19611_, 2400, 0));
            }
            if (kind == 2) { // Press: 8 in, 2 out
                // The output is given only when consume reports that the 8 items were taken. The
                // item given is looked up in ArtifactItems.ALL by key.
                if (ArchiveEvents.consume(sp, net.minecraft.world.item.Items.f_42516_, 8)) {
                    ArchiveLayout.give(sp, new net.minecraft.world.item.ItemStack(
                            ArtifactItems.ALL.get(TextVault.read(2)).get(), 2));
                    ArchiveEvents.touch(sp);
                } else ArchiveEvents.say(sp, TextVault.read(3));
            }
            // Success is returned even when the press lacked items, so the click still counts as
            // handled.
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
    }
}
