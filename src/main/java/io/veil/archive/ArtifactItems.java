/*
 * Builds 22 item entries named by KEYS and registers each through ArchiveRepository.ITEMS when
 * init runs, keeping the results in ALL in key order. Index 16 is created as a SwordItem and 17 as
 * a PickaxeItem. Every other index becomes an Artifact, whose id picks its tooltip from TIPS and
 * its branch in m_7203_. On use, an Artifact acts only for a ServerPlayer that passes ArchiveEvents.ready and
 * the cooldown check. It then runs its branch and may consume one item, start a cooldown and call
 * ArchiveEvents.touch. locate builds a message through a call site cached in this file's own Linkage cells.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.RegistryObject;

final class ArtifactItems {
    /**
     * Insertion-ordered, so iteration follows KEYS. It is filled only by init and stays empty
     * until init runs.
     */
    static final Map<String, RegistryObject<Item>> ALL = new LinkedHashMap<>();
    /**
     * KEYS and TIPS both hold 22 entries and share indices. An Artifact's id indexes TIPS
     * directly, so a key added without a matching tip would cause an out-of-bounds lookup.
     */
    static final String[] KEYS = {
        TextVault.read(46), TextVault.read(51), TextVault.read(68), TextVault.read(69),
        TextVault.read(2), TextVault.read(70), TextVault.read(71),
        TextVault.read(72), TextVault.read(32), TextVault.read(73),
        TextVault.read(74), TextVault.read(75), TextVault.read(76),
        TextVault.read(77), TextVault.read(78), TextVault.read(79),
        TextVault.read(80), TextVault.read(81), TextVault.read(82),
        TextVault.read(83), TextVault.read(84), TextVault.read(85)};
    static final String[] TIPS = {
        TextVault.read(86), TextVault.read(87), TextVault.read(88),
        TextVault.read(89), TextVault.read(90), TextVault.read(91),
        TextVault.read(92), TextVault.read(93), TextVault.read(94),
        TextVault.read(95), TextVault.read(96), TextVault.read(97),
        TextVault.read(98), TextVault.read(99), TextVault.read(100),
        TextVault.read(101), TextVault.read(102), TextVault.read(103),
        TextVault.read(104), TextVault.read(105), TextVault.read(106),
        TextVault.read(107)};

    static void init() {
        for (int id = 0; id < KEYS.length; id++) {
            // Effectively final copy of the loop index for the lambda, which may run after the
            // loop has moved on.
            final int artifact = id;
            // For Artifact, ids 5 and above pass 1 except 13, 14 and 19, which pass 64 like ids
            // below 5. Example: id 3 gets 64, id 7 gets 1 and id 19 gets 64.
            ALL.put(KEYS[id], ArchiveRepository.ITEMS.register(KEYS[id], () -> artifact == 16
                ? new SwordItem(Tiers.DIAMOND, 4, -2.4f, new Item.Properties().m_41503_(1200))
                : artifact == 17
                    ? new PickaxeItem(Tiers.DIAMOND, 2, -2.8f, new Item.Properties().m_41503_(1200))
                    : new Artifact(artifact, new Item.Properties().m_41487_(
                        artifact >= 5 && artifact != 13 && artifact != 14 && artifact != 19 ? 1 : 64))));
        }
    }

    static class Artifact extends Item {
        /**
         * Set from the loop index in init, so it lies in 0..21 but is never 16 or 17.
         */
        final int id;
        Artifact(int id, Properties props) { super(props); this.id = id; }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            tip.add(Component.m_237113_(TIPS[id]));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player actor, InteractionHand hand) {
            ItemStack stack = actor.m_21120_(hand);
            // Any actor that is not a ServerPlayer gets the stack back at once, with no branch,
            // cooldown or consumption.
            if (!(actor instanceof ServerPlayer player))
                return InteractionResultHolder.m_19092_(stack, true);
            var p = ArchiveProgress.get(player.f_8924_);
            // m_36335_ is the same object that later receives the cooldown. A failed gate returns
            // before any branch, leaving the stack untouched and skipping ArchiveEvents.touch.
            if (!ArchiveEvents.ready(player, p) || player.m_36335_().m_41519_(this))
                return InteractionResultHolder.m_19100_(stack);

            // spent consumes one item after the switch, and a positive cooldown is applied to this
            // item. A branch may set both, one or neither.
            boolean spent = false;
            int cooldown = 0;
            switch (id) {
                case 2 -> {
                    BlockPos feet = player.m_20183_().m_7495_();
                    Direction face = player.m_6350_();
                    // Checks five positions ahead along the facing direction, starting one step
                    // from the block below the feet. Only positions passing m_60795_ are replaced,
                    // and the item is spent even if none are.
                    for (int i = 1; i <= 5; i++) {
                        BlockPos target = feet.m_5484_(face, i);
                        if (level.m_8055_(target).m_60795_())
                            level.m_46597_(target, Blocks.f_152555_.m_49966_());
                    }
                    spent = true;
                }
                case 5, 6 -> {
                    // Below 63 the current goal's site is used; otherwise the lowest zero bit of
                    // mask, capped at 9. Example: mask 0b0111 makes ~mask end in 1000, giving 3.
                    // Mask -1 makes ~mask 0, giving 32, which is capped to 9.
                    int target = p.goal < 63 ? Goals.GOALS[p.goal].site()
                        : Math.min(9, Integer.numberOfTrailingZeros(~p.mask));
                    // The shown number is one-based, so target 0 prints as 1. ArchiveLayout.station and
                    // Phases.station get the same phase and target.
                    ArchiveEvents.say(player, locate(target + 1, ArchiveLayout.station(p.phase, target).m_123344_()));
                    BlockPos station = Phases.station(p.phase, target);
                    player.m_284548_().m_8767_(ParticleTypes.f_123810_, station.m_123341_(),
                        76.0, station.m_123343_(), 40, 4.0, 5.0, 4.0, 0.0);
                    if (id == 6) player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0));
                    // Id 6 also gets a 200-tick effect and the longer 600 cooldown, while id 5
                    // gets 200.
                    cooldown = id == 5 ? 200 : 600;
                }
                case 7 -> {
                    CompoundTag tag = stack.m_41784_();
                    // Recall needs both the m_6144_ state and a stored key. Otherwise the current
                    // position overwrites any stored one, with no cooldown.
                    if (player.m_6144_() && tag.m_128441_(TextVault.read(65))) {
                        BlockPos home = BlockPos.m_122022_(tag.m_128454_(TextVault.read(65)));
                        if (safe(level, home))
                            player.m_6021_(home.m_123341_() + .5, home.m_123342_(), home.m_123343_() + .5);
                        // Set even when safe rejects the stored spot, so a refused recall still
                        // starts the 1800 cooldown.
                        cooldown = 1800;
                    } else {
                        tag.m_128356_(TextVault.read(65), player.m_20183_().m_121878_());
                        ArchiveEvents.say(player, TextVault.read(66));
                    }
                }
                case 8 -> {
                    // Cooldown applies only when Phases.advance returns true.
                    if (Phases.advance(player, p)) cooldown = 40;
                }
                case 9 -> {
                    // Every Mob inside the player's box grown by 12 gets a 120-tick effect at
                    // amplifier 2.
                    for (Mob mob : player.m_284548_().m_45976_(Mob.class,
                            player.m_20191_().m_82400_(12.0)))
                        mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2));
                    cooldown = 800;
                }
                case 10 -> {
                    player.m_5634_(8f);
                    player.m_21195_(MobEffects.f_19610_);
                    cooldown = 900;
                }
                case 11 -> {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 2400, 0));
                    cooldown = 1800;
                }
                case 12 -> {
                    ArchiveEvents.home(player);
                    spent = true;
                }
                case 15 -> {
                    for (Mob mob : player.m_284548_().m_45976_(Mob.class,
                            player.m_20191_().m_82400_(6.0)))
                        mob.m_147240_(2.0, player.m_20185_() - mob.m_20185_(),
                            player.m_20189_() - mob.m_20189_());
                    cooldown = 600;
                }
                // Neither consumed nor put on cooldown.
                case 18 -> ArchiveNetwork.sync(player, p, true);
                case 19 -> {
                    player.m_21219_();
                    spent = true;
                }
                case 20 -> {
                    ItemStack weapon = player.m_21206_();
                    // The item is spent only when both checks pass. The value drops by 180 but not
                    // below 0, so 500 becomes 320 and 100 becomes 0.
                    if (weapon.m_41763_() && weapon.m_41768_()) {
                        weapon.m_41721_(Math.max(0, weapon.m_41773_() - 180));
                        spent = true;
                    }
                }
                case 21 -> {
                    // Eight blocks ahead along the facing direction at the same height. A rejected
                    // spot only sends a message, with no cooldown.
                    BlockPos stepped = player.m_20183_().m_5484_(player.m_6350_(), 8);
                    if (safe(level, stepped)) {
                        player.m_6021_(stepped.m_123341_() + .5, stepped.m_123342_(), stepped.m_123343_() + .5);
                        cooldown = 500;
                    } else {
                        ArchiveEvents.say(player, TextVault.read(67));
                    }
                }
                // Ids 0, 1, 3, 4, 13 and 14 have no branch and return here, skipping consumption,
                // cooldown and ArchiveEvents.touch.
                default -> { return InteractionResultHolder.m_19098_(stack); }
            }
            // ArchiveEvents.touch runs for every handled id, even when its branch changed nothing, such as a
            // rejected step in id 21.
            if (spent) stack.m_41774_(1);
            if (cooldown > 0) player.m_36335_().m_41524_(this, cooldown);
            ArchiveEvents.touch(player);
            return InteractionResultHolder.m_19090_(stack);
        }

        /**
         * && stops at the first failing test, so block states are read only after m_46749_ accepts
         * the ground. The spot and the block above must pass m_60795_, and the block below must
         * pass m_60838_.
         */
        static boolean safe(Level level, BlockPos ground) {
            return level.m_46749_(ground) && level.m_8055_(ground).m_60795_()
                && level.m_8055_(ground.m_7494_()).m_60795_()
                && level.m_8055_(ground.m_7495_()).m_60838_(level, ground.m_7495_());
        }

        // Joins the station number and position through a call site linked lazily via TextVault.concat.
        private static String locate(int number, String position) {
            // Cell 0 of this file's Linkage, separate from other classes' caches, linked once with
            // the recipe "64" and the type (int, String) String.
            Linkage linked = Linkage.cells.get(0);
            if (linked == null) {
                try {
                    linked = Linkage.keep(0,
                        Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", locateType(), "64"),
                        null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(0, null, error);
                }
            }
            try {
                // number must stay a primitive int, because invokeExact matches static types
                // exactly and an Integer would throw WrongMethodTypeException.
                return (String) ((CallSite) linked.get()).getTarget().invokeExact(number, position);
            } catch (Throwable thrown) {
                throw Linkage.pass(thrown);
            }
        }

        private static MethodHandle concatBootstrap() {
            Linkage linked = Linkage.cells.get(1);
            if (linked == null) {
                try {
                    linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat", bootstrapType()),
                        null);
                } catch (ReflectiveOperationException error) {
                    // A reflective failure becomes a cached LinkageError, which get rethrows on
                    // this call and every later one.
                    linked = Linkage.keep(1, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(1, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class,
                Object[].class};
            return MethodType.methodType(CallSite.class, parameters);
        }

        private static MethodType locateType() {
            // Must match the argument types at the invokeExact call in locate, because site
            // compares the target type with this MethodType.
            Class<?>[] parameters = {int.class, String.class};
            return MethodType.methodType(String.class, parameters);
        }
    }

    // Caches a linked value, or the error raised while linking it, per cell.
    private static final class Linkage {
        /**
         * Slot 0 holds locate's call site and slot 1 the bootstrap handle. Both are set once and
         * never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry. Reading it back gives that entry even to
            // a caller whose own write lost.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every read, so a failed link never yields a
            // value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by locate. A target of any other type is
                // rejected before keep can cache it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise it maps by exception type, the last
         * matching check wins, the fallback is IncompatibleClassChangeError, and the cause is the
         * original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
