/*
 * Runs a survival challenge on the server through event handlers. Most actions first pass ready(),
 * which checks the shared ArchiveProgress record that ArchiveProgress.get returns for the server. Right-clicks, block
 * placements, kills and time spent near a station move the current entry of Goals.GOALS forward, and
 * complete() advances to the next goal. Static maps keyed by player UUID hold per-player activity,
 * supply cooldown and last position. The server tick loop turns recent activity into activeTicks,
 * saves on fixed intervals and, once collapse is non-zero, hands each tick to the collapse
 * sequence. Messages come from TextVault, either by index or through the concat helpers, which
 * each link one cached call site.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

final class ArchiveEvents {
    /**
     * Holds the server clock value at each player's last counted action; tick() treats a player as
     * busy for 1200 clock units after it. Kept in memory only and emptied by stopped().
     */
    private static final Map<UUID, Long> LAST_ACTION = new HashMap<>();
    /**
     * Holds the clock value of each player's last supply handout, which enforces the 1200-unit
     * cooldown in supply().
     */
    private static final Map<UUID, Long> SUPPLY = new HashMap<>();
    /**
     * Holds each player's position from the last 20-tick sample, used to detect movement.
     */
    private static final Map<UUID, Vec3> POS = new HashMap<>();
    /**
     * Counts END-phase server ticks and drives every modulo schedule in tick(); stopped() resets
     * it to 0.
     */
    private int tick;

    static void touch(ServerPlayer player) {
        // A null player is ignored. Otherwise the current server clock is stored so the next 1200
        // units of tick() count this player as busy.
        if (player != null) LAST_ACTION.put(player.m_20148_(), (long) player.f_8924_.m_129921_());
    }

    static void say(ServerPlayer player, String text) {
        player.m_213846_(Component.m_237113_(text));
    }

    static boolean ready(ServerPlayer player, ArchiveProgress data) {
        // True only when the record is not banned or broken, no collapse is running, the player is
        // in the dimension Phases.WORLDS lists for the current phase, and the player is in survival
        // mode or the CREATOR flag is set.
        return !data.banned
                && !data.broken
                && data.collapse == 0
                && player.m_284548_().m_46472_().equals(Phases.WORLDS.get(data.phase))
                && (ArchiveRepository.CREATOR || player.f_8941_.m_9290_() == GameType.SURVIVAL);
    }

    static void home(ServerPlayer player) {
        // Moves the player to the phase's home position, offset by (0, 0, -2) through m_7918_.
        int phase = ArchiveProgress.get(player.f_8924_).phase;
        Phases.travel(player, phase, Phases.home(phase).m_7918_(0, 0, -2));
    }

    /**
     * Login gate. It opens locked saves for creators, disconnects players from locked saves, bans
     * on a wrong game mode, enrolls on the first login, and resyncs and grants recipes on every
     * accepted login.
     */
    @SubscribeEvent
    public void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
        // On a CREATOR build every login clears all three lock states and sets activeTicks to
        // ProgressGate.FINAL_TICKS, which is 45 hours of busy ticks at 20 ticks per second.
        if (ArchiveRepository.CREATOR) {
            data.broken = false;
            data.banned = false;
            data.collapse = 0;
            data.activeTicks = ProgressGate.FINAL_TICKS;
        }
        // Runs before the game-mode check, so a locked save stays closed whatever mode the player
        // is in. Text 17 is shown when banned, text 10 for any other lock.
        if (data.broken || data.banned || data.collapse > 0) {
            player.f_8906_.m_9942_(Component.m_237113_(data.banned
                    ? TextVault.read(17)
                    : TextVault.read(10)));
            return;
        }
        // A non-creator who logs in outside survival locks the whole save and disconnects everyone
        // through ban().
        if (!ArchiveRepository.CREATOR && player.f_8941_.m_9290_() != GameType.SURVIVAL) {
            ban(player, data);
            return;
        }
        // Enrollment happens once per save. It records the wall-clock start, sets two game rules,
        // moves the player home, hands out a kit and flushes at once so the enrolled flag is
        // persisted.
        if (!data.enrolled) {
            data.enrolled = true;
            data.start = System.currentTimeMillis();
            data.highClock = data.start;
            player.f_8924_.m_129900_().m_46170_(GameRules.f_46133_).m_46246_(true, player.f_8924_);
            player.f_8924_.m_129900_().m_46170_(GameRules.f_46132_).m_46246_(false, player.f_8924_);
            home(player);
            ArchiveLayout.animals(player.f_8924_.m_129880_(Phases.WORLDS.get(0)));
            if (ArchiveRepository.CREATOR) ArchiveCommands.kit(player);
            else ArchiveLayout.starter(player);
            data.flush(player.f_8924_);
            say(player, ArchiveRepository.CREATOR ? TextVault.read(18) : TextVault.read(19));
        } else if (!player.m_284548_().m_46472_().equals(Phases.WORLDS.get(data.phase))) {
            home(player);
        }
        ArchiveNetwork.sync(player, data, false);
        // A persistent boolean under the key text 20 marks that this player has received the
        // creator kit, so the kit is given once per player.
        if (ArchiveRepository.CREATOR && !player.getPersistentData().m_128471_(TextVault.read(20))) {
            ArchiveCommands.kit(player);
            player.getPersistentData().m_128379_(TextVault.read(20), true);
        }
        if (data.phase == 3) SilverfishCage.ensureTargets(player, data);
        // Filters the server's recipes by comparing a part of each recipe id with text 4, and
        // passes the matching list to the player.
        player.m_7281_(player.f_8924_.m_129894_().m_44051_().stream()
                .filter(recipe -> recipe.m_6423_().m_135827_().equals(TextVault.read(4)))
                .toList());
    }

    private void ban(ServerPlayer player, ArchiveProgress data) {
        // Locks the record first, then disconnects every online player with text 21. The loop runs
        // over a copy so that disconnects changing the live list do not disturb it.
        data.lock(player.f_8924_, true);
        for (ServerPlayer other : List.copyOf(player.f_8924_.m_6846_().m_11314_())) {
            other.f_8906_.m_9942_(Component.m_237113_(TextVault.read(21)));
        }
    }

    /**
     * Cancels a switch away from survival for any enrolled non-creator and bans instead, so a mode
     * change cannot be kept.
     */
    @SubscribeEvent
    public void mode(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (ArchiveProgress.get(player.f_8924_).enrolled && event.getNewGameMode() != GameType.SURVIVAL && !ArchiveRepository.CREATOR) {
            event.setCanceled(true);
            ban(player, ArchiveProgress.get(player.f_8924_));
        }
    }

    /**
     * After respawn on an unlocked save, clears wait progress, counts as activity and sends the
     * player home, then moves them to the stored bed position if that position passes the safety
     * check.
     */
    @SubscribeEvent
    public void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
        if (data.broken || data.banned || data.collapse > 0) {
            player.f_8906_.m_9942_(Component.m_237113_(TextVault.read(10)));
            return;
        }
        data.waitTicks = 0;
        touch(player);
        home(player);
        // The bed is stored as a packed long under the key text 0; a value of 0 is treated as no
        // bed.
        long bed = player.getPersistentData().m_128454_(TextVault.read(0));
        if (bed != 0L) {
            BlockPos pos = BlockPos.m_122022_(bed);
            // m_46745_ is called for the position before ArtifactItems.Artifact.safe inspects it. The player
            // is placed at the block centre (+.5 on x and z) only when the check passes.
            player.m_284548_().m_46745_(pos);
            if (ArtifactItems.Artifact.safe(player.m_284548_(), pos)) {
                player.m_6021_(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
            }
        }
        // Marks the record with m_77762_ here, unlike the full flush that enrollment and
        // completion use.
        data.m_77762_();
    }

    /**
     * Forge gives a respawned player only the persisted sub-tag of the persistent data, so the
     * retainer spot, the creator-kit mark and the BUILD lists are carried over here.
     */
    @SubscribeEvent
    public void clone(PlayerEvent.Clone event) {
        event.getEntity().getPersistentData().m_128391_(event.getOriginal().getPersistentData());
    }

    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        // The bare root command only resyncs the player, passing true as the third argument to
        // ArchiveNetwork.sync.
        var root = Commands.m_82127_(TextVault.read(22))
                .executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    ArchiveNetwork.sync(player, ArchiveProgress.get(player.f_8924_), true);
                    return 1;
                });
        // This subcommand teleports the player home only when ready() allows; otherwise it
        // silently does nothing.
        root.then(Commands.m_82127_(TextVault.read(23)).executes(context -> {
            ServerPlayer player = context.getSource().m_81375_();
            if (ready(player, ArchiveProgress.get(player.f_8924_))) {
                home(player);
                touch(player);
            }
            return 1;
        }));
        root.then(Commands.m_82127_(TextVault.read(24)).executes(context -> {
            ServerPlayer player = context.getSource().m_81375_();
            ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
            if (!ready(player, data)) return 0;
            // Later indices overwrite earlier ones, so when several stations are within 24 blocks
            // the highest index wins.
            int index = -1;
            for (int i = 0; i < 10; i++) {
                if (player.m_20183_().m_123314_(ArchiveLayout.station(data.phase, i), 24)) index = i;
            }
            if (index < 0) {
                say(player, TextVault.read(55));
                return 0;
            }
            ServerLevel level = player.m_284548_();
            // Refuses to spawn when 12 or more RecordMob entities are already inside the player's
            // box grown by 100 in each direction.
            if (level.m_45976_(RecordMobs.RecordMob.class, player.m_20191_().m_82400_(100)).size() >= 12) {
                say(player, TextVault.read(43));
                return 0;
            }
            // Spawns four mob types chosen by (goal + i) mod 11; for example goal 9 gives types 9,
            // 10, 0 and 1. They are placed at x offsets -5, -2, 1 and 4, at y 73 and z + 14 from
            // the station, and each targets the player.
            for (int i = 0; i < 4; i++) {
                RecordMobs.RecordMob mob = RecordMobs.TYPES.get(Math.floorMod(data.goal + i, 11)).get().m_20615_(level);
                if (mob != null) {
                    mob.m_7678_(Phases.station(data.phase, index).m_123341_() + i * 3 - 5, 73, Phases.station(data.phase, index).m_123343_() + 14, 0, 0);
                    mob.m_6710_(player);
                    level.m_7967_(mob);
                }
            }
            touch(player);
            return 1;
        }));
        event.getDispatcher().register(root);
    }

    /**
     * Main-hand right-click on one block type drives goal progress. Any other hand returns early,
     * so one click is handled once.
     */
    @SubscribeEvent
    public void click(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getHand() != InteractionHand.MAIN_HAND) return;
        ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
        if (!ready(player, data) || !player.m_284548_().m_8055_(event.getPos()).m_60713_(Blocks.f_50729_)) return;
        // Cancels the block's normal interaction once the click is known to be on the challenge
        // block.
        event.setCanceled(true);
        // The home block serves two roles: sneaking claims supplies, while a plain click tries a
        // trade and then resyncs.
        if (event.getPos().equals(Phases.home(data.phase))) {
            if (player.m_6144_()) supply(player);
            else {
                exchange(player);
                ArchiveNetwork.sync(player, data, true);
            }
            return;
        }
        int site = -1;
        for (int i = 0; i < 10; i++) {
            // In phase 3 the latch positions count as sites alongside the stations, with the same
            // index.
            if (event.getPos().equals(ArchiveLayout.station(data.phase, i)) || data.phase == 3 && event.getPos().equals(SilverfishCage.latch(i))) site = i;
        }
        if (site < 0) return;
        // Outside the work window set by Phases.canWork, the player is told the phase's exit position
        // instead.
        if (!Phases.canWork(data)) {
            say(player, exitMessage(Phases.exit(data.phase).m_123344_()));
            return;
        }
        // Goal 64 means every entry of Goals.GOALS (indices 0 to 63) is done.
        if (data.goal >= 64) return;
        if (!ProgressGate.available(data.activeTicks, data.goal)) {
            say(player, TextVault.read(26));
            return;
        }
        Goals.Goal goal = Goals.GOALS[data.goal];
        // A FINAL goal is handed to SilverfishCage.open at whichever site was clicked, before the site-match
        // check.
        if (goal.kind() == Goals.Kind.FINAL) {
            SilverfishCage.open(player, data, site);
            return;
        }
        if (site != goal.site()) {
            // The required site is shown 1-based; for example site index 2 is reported as 3.
            say(player, siteMessage(goal.site() + 1));
            return;
        }
        touch(player);
        // VISIT completes at once. OFFER takes items from the inventory. BUILD compares the value
        // counted by place(). WAIT compares waitTicks with count × 20, so a count of 30 needs 600.
        // TRIAL spawns or completes through trial().
        switch (goal.kind()) {
            case VISIT -> complete(player, data);
            case OFFER -> {
                if (consume(player, goal.item(), goal.count())) complete(player, data);
                else say(player, offerMessage(goal.count(), ItemNames.item(goal.item())));
            }
            case BUILD -> {
                if (data.value >= goal.count()) complete(player, data);
                else say(player, buildMessage(data.value, goal.count()));
            }
            case WAIT -> {
                if (data.waitTicks >= goal.count() * 20) complete(player, data);
                else say(player, waitMessage(data.waitTicks / 20, goal.count()));
            }
            case TRIAL -> trial(player, data, goal, site);
            default -> {
            }
        }
    }

    static boolean consume(ServerPlayer player, Item item, int count) {
        // The first pass only totals matching stacks, so nothing is removed unless the whole
        // amount is there. A count of 0 returns true without changes.
        int total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            var stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        if (total < count) return false;
        // Takes from slots in order until the amount is met; for example needing 20 with stacks of
        // 16 and 8 takes 16, then 4.
        for (int i = 0; i < player.m_150109_().m_6643_() && count > 0; i++) {
            var stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int taken = Math.min(count, stack.m_41613_());
                stack.m_41774_(taken);
                count -= taken;
            }
        }
        // m_6596_ is called on the inventory after the stacks shrink; a false return earlier
        // leaves the inventory as it was.
        player.m_150109_().m_6596_();
        return true;
    }

    private void supply(ServerPlayer player) {
        long now = player.f_8924_.m_129921_();
        // The default of -1200 lets a player who has never claimed pass at any clock value of 0 or
        // more, because now + 1200 ≥ 1200.
        if (now - SUPPLY.getOrDefault(player.m_20148_(), -1200L) < 1200) {
            say(player, TextVault.read(31));
            return;
        }
        // The cooldown is stamped before the items are given.
        SUPPLY.put(player.m_20148_(), now);
        ArchiveLayout.give(player, new ItemStack(Items.f_42404_, 4));
        ArchiveLayout.give(player, new ItemStack(Items.f_41909_, 4));
        ArchiveLayout.give(player, new ItemStack(Items.f_42799_, 2));
        ArchiveLayout.give(player, new ItemStack(Items.f_42580_, 8));
        ArchiveLayout.give(player, new ItemStack(Items.f_42427_));
        ArchiveLayout.give(player, new ItemStack(Items.f_42447_));
        ArchiveLayout.give(player, new ItemStack(ArchiveRepository.JOURNAL.get()));
        // ArchiveCommands.giveMissing is used for the one ArtifactItems item looked up by text 32, instead of a plain
        // give.
        ArchiveCommands.giveMissing(player, ArtifactItems.ALL.get(TextVault.read(32)).get());
        say(player, ArchiveRepository.CREATOR ? TextVault.read(33) : TextVault.read(34));
    }

    /**
     * The four arrays are parallel and each holds 14 entries. Entry i trades COST[i] of
     * TRADE_IN[i] for AMOUNT[i] of TRADE_OUT[i], so an edit to one array needs the same index
     * changed in the others.
     */
    static final Item[] TRADE_IN = {Items.f_42516_, Items.f_42583_, Items.f_42594_, Items.f_42413_, Items.f_42500_, Items.f_42405_, Items.f_42451_, Items.f_42417_, Items.f_42415_, Items.f_151049_, Items.f_42414_, Items.f_151050_, Items.f_42416_, Items.f_41832_};
    static final int[] COST = {32, 16, 64, 16, 16, 32, 32, 8, 8, 16, 8, 8, 8, 8};
    static final Item[] TRADE_OUT = {Items.f_42454_, Items.f_42518_, Items.f_151049_, Items.f_42525_, Items.f_42584_, Items.f_42787_, Items.f_42692_, Items.f_42612_, Items.f_42419_, Items.f_42585_, Items.f_42532_, Items.f_151051_, Items.f_41999_, Items.f_42402_};
    static final int[] AMOUNT = {8, 8, 8, 16, 4, 2, 8, 4, 1, 2, 4, 8, 4, 4};

    private void exchange(ServerPlayer player) {
        // Matches only the held item's type, but consume() collects the cost from the whole
        // inventory. An unlisted item does nothing and sends no message.
        Item held = player.m_21205_().m_41720_();
        for (int i = 0; i < TRADE_IN.length; i++) {
            if (held == TRADE_IN[i]) {
                if (consume(player, held, COST[i])) {
                    ArchiveLayout.give(player, new ItemStack(TRADE_OUT[i], AMOUNT[i]));
                    touch(player);
                    say(player, TextVault.read(35));
                } else say(player, TextVault.read(36));
                return;
            }
        }
    }

    /**
     * Counts BUILD progress. Each qualifying placement adds one to value, and each block position
     * is counted at most once per goal.
     */
    @SubscribeEvent
    public void place(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
        if (!ready(player, data) || data.goal >= 64 || !Phases.canWork(data)) return;
        // Activity is recorded for any placement by a ready player, before the goal filters below.
        touch(player);
        Goals.Goal goal = Goals.GOALS[data.goal];
        // The placement counts only if the goal is BUILD, ProgressGate.available allows it, the block's item
        // equals the goal item, and the position is within 24 blocks of the goal's station.
        if (goal.kind() != Goals.Kind.BUILD || !ProgressGate.available(data.activeTicks, data.goal)
                || event.getPlacedBlock().m_60734_().m_5456_() != goal.item()
                || !event.getPos().m_123314_(ArchiveLayout.station(data.phase, goal.site()), 24)) return;
        // Positions are kept in the player's persistent data under a key built from the goal
        // index, so each goal has its own list.
        String key = placedKey(data.goal);
        long[] current = player.getPersistentData().m_128467_(key);
        long pos = event.getPos().m_121878_();
        // Placing at a position already listed adds nothing, so breaking and re-placing one block
        // cannot be counted twice.
        for (long value : current) if (value == pos) return;
        // Stops recording once the list holds count positions, which caps value at the goal's
        // count.
        if (current.length < goal.count()) {
            long[] next = Arrays.copyOf(current, current.length + 1);
            next[current.length] = pos;
            player.getPersistentData().m_128388_(key, next);
            data.value++;
            data.m_77762_();
        }
    }

    /**
     * Protects the challenge blocks in any tracked dimension by cancelling the break. Any break by
     * a player counts as activity.
     */
    @SubscribeEvent
    public void mined(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        touch(player);
        int phase = Phases.index(player.m_284548_().m_46472_());
        // A negative index from Phases.index means the dimension is not part of the challenge, so
        // nothing is protected there.
        if (phase < 0) return;
        if (phase == 3 && SilverfishCage.isCage(event.getPos())) event.setCanceled(true);
        if (event.getPos().equals(Phases.home(phase))) event.setCanceled(true);
        for (int i = 0; i < 10; i++) {
            if (event.getPos().equals(Phases.station(phase, i)) || phase == 3 && event.getPos().equals(SilverfishCage.latch(i))) event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void craft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) touch(player);
    }

    /**
     * Damage dealt counts as activity for the attacker. A player taking damage while on goal index
     * 14 loses wait progress.
     */
    @SubscribeEvent
    public void hurt(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) touch(attacker);
        if (event.getEntity() instanceof ServerPlayer victim) {
            ArchiveProgress self = ArchiveProgress.get(victim.f_8924_);
            if (self.goal == 14) {
                self.waitTicks = 0;
                self.m_77762_();
            }
        }
        // Only silverfish carrying the site tag text 38 are guarded; damage from anything but a
        // player is cancelled.
        if (!(event.getEntity() instanceof Silverfish fish) || !fish.getPersistentData().m_128441_(TextVault.read(38))) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            event.setCanceled(true);
            return;
        }
        ArchiveProgress data = ArchiveProgress.get(attacker.f_8924_);
        // The site tag is stored 1-based, so 1 becomes index 0.
        int site = fish.getPersistentData().m_128451_(TextVault.read(38)) - 1;
        // Damage stands only at phase 3, goal 63, for the owning player, on a site opened in
        // openMask, and only for the next site in order. For example a mask of 0b111 has bitCount
        // 3, so only the fish tagged for index 3 can be hurt.
        if (!ready(attacker, data) || data.phase != 3 || data.goal != 63 || site != Integer.bitCount(data.mask)
                || (data.openMask & 1 << site) == 0
                || !attacker.m_20148_().toString().equals(fish.getPersistentData().m_128461_(TextVault.read(39)))) {
            event.setCanceled(true);
        }
    }

    /**
     * Announces the finished goal 1-based, advances the goal, clears value and waitTicks, flushes,
     * then plays a sound, gives 16 items and resyncs.
     */
    private void complete(ServerPlayer player, ArchiveProgress data) {
        say(player, completedMessage(String.format(TextVault.read(40), data.goal + 1), Goals.GOALS[data.goal].title()));
        data.goal++;
        data.value = 0;
        data.waitTicks = 0;
        data.flush(player.f_8924_);
        // Runs after the increment, so the exit message appears when the new goal index equals the
        // phase's end index.
        if (data.goal == Phases.end(data.phase)) say(player, phaseEndMessage(Phases.exit(data.phase).m_123344_()));
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, .7F, .55F);
        ArchiveLayout.give(player, new ItemStack(Items.f_42499_, 16));
        ArchiveNetwork.sync(player, data, false);
    }

    private void trial(ServerPlayer player, ArchiveProgress data, Goals.Goal goal, int site) {
        // value counts kills of this goal's tagged mobs, made in death(); enough kills complete
        // the trial on the next click.
        if (data.value >= goal.count()) {
            complete(player, data);
            return;
        }
        ServerLevel level = player.m_284548_();
        // Refuses a new wave while any mob tagged for this goal and owned by this player is still
        // within 90 blocks of the station.
        if (!level.m_6443_(Mob.class, new AABB(ArchiveLayout.station(data.phase, site)).m_82400_(90),
                mob -> mob.getPersistentData().m_128451_(TextVault.read(44)) == data.goal + 1
                        && mob.getPersistentData().m_128461_(TextVault.read(39)).equals(player.m_20148_().toString())).isEmpty()) {
            say(player, TextVault.read(43));
            return;
        }
        // Spawns at most six per wave; for example count 10 with value 7 spawns 3.
        int count = Math.min(6, goal.count() - data.value);
        for (int i = 0; i < count; i++) {
            Mob mob = RecordMobs.TYPES.get(Math.floorMod(data.goal + i, RecordMobs.TYPES.size())).get().m_20615_(level);
            if (mob == null) continue;
            BlockPos pos = Phases.station(data.phase, site);
            mob.m_7678_(pos.m_123341_() + i * 2 - 5, 73, pos.m_123343_() + 14 + i % 3, 0, 0);
            mob.m_21530_();
            // Tags each mob with goal + 1 so that a missing tag, read as 0, never matches goal 0.
            // It also stores the owner UUID, which death() checks before counting.
            mob.getPersistentData().m_128405_(TextVault.read(44), data.goal + 1);
            mob.getPersistentData().m_128359_(TextVault.read(39), player.m_20148_().toString());
            mob.m_6710_(player);
            level.m_7967_(mob);
        }
        say(player, TextVault.read(45));
    }

    /**
     * A player's death clears wait progress. A kill by a player pays for RecordMobs, counts tagged
     * trial kills and handles the final silverfish sites.
     */
    @SubscribeEvent
    public void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ArchiveProgress data = ArchiveProgress.get(player.f_8924_);
            data.waitTicks = 0;
            data.m_77762_();
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        ArchiveProgress data = ArchiveProgress.get(killer.f_8924_);
        if (!ready(killer, data) || data.goal >= 64 || !Phases.canWork(data)) return;
        touch(killer);
        var entity = event.getEntity();
        if (entity instanceof RecordMobs.RecordMob) {
            ArchiveLayout.give(killer, new ItemStack(ArtifactItems.ALL.get(TextVault.read(46)).get(), 2));
        }
        // A tagged kill counts only when both the goal tag and the owner UUID match the killer.
        if (entity.getPersistentData().m_128451_(TextVault.read(44)) == data.goal + 1
                && entity.getPersistentData().m_128461_(TextVault.read(39)).equals(killer.m_20148_().toString())) {
            data.value++;
            data.m_77762_();
            return;
        }
        // The final stage takes only tagged silverfish at goal 63 in phase 3 while ProgressGate.available
        // allows goal 63.
        if (data.goal != 63 || data.phase != 3 || !(entity instanceof Silverfish fish) || !ProgressGate.available(data.activeTicks, 63)) return;
        int site = fish.getPersistentData().m_128451_(TextVault.read(38)) - 1;
        // The fish's text 47 tag must equal this save's identity and its owner tag must match the
        // killer; otherwise the kill is ignored.
        if (!data.identity.equals(fish.getPersistentData().m_128461_(TextVault.read(47)))
                || !killer.m_20148_().toString().equals(fish.getPersistentData().m_128461_(TextVault.read(39)))) return;
        // opened reports whether the site's bit is set in openMask. The area check also bounds site
        // to 0 through 9, which rejects -1 from a missing tag.
        boolean opened = (data.openMask & 1 << site) != 0;
        boolean area = site >= 0 && site < 10 && fish.m_20183_().m_123314_(SilverfishCage.center(site), 30);
        int next = ProgressGate.acceptSite(data.mask, site, opened, area);
        // ProgressGate.acceptSite returns the mask unchanged when it rejects the kill; a changed mask is
        // saved and value becomes its bit count.
        if (next == data.mask) return;
        data.mask = next;
        data.value = Integer.bitCount(next);
        data.flush(killer.f_8924_);
        ArchiveNetwork.sync(killer, data, false);
        // 1023 has all ten bits set, so the final sequence starts only when every site from 0 to 9
        // is accepted.
        if (next != 1023) return;
        data.goal = 64;
        data.collapse = 1;
        try {
            // The receipt is the first 24 hex digits, in upper case, of a digest over identity,
            // mask and activeTicks, using the algorithm named by text 48. A failing digest lookup
            // becomes an IllegalStateException.
            data.receipt = receiptText(HexFormat.of().formatHex(MessageDigest.getInstance(TextVault.read(48)).digest(digestInput(data.identity, next, data.activeTicks).getBytes(StandardCharsets.UTF_8))).substring(0, 24).toUpperCase());
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
        data.flush(killer.f_8924_);
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // Acts only at the END phase, so each server tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        tick++;
        // Phases.tick runs every tick, even before enrollment or on a locked save.
        Phases.tick(server);
        ArchiveProgress data = ArchiveProgress.get(server);
        if (!data.enrolled || data.broken || data.banned) return;
        // Peaceful difficulty is raised to normal on each tick of an active save.
        if (server.m_129910_().m_5472_() == Difficulty.PEACEFUL) server.m_129827_(Difficulty.NORMAL, true);
        if (data.collapse > 0) {
            collapse(server, data);
            return;
        }
        boolean busy = false, waitNear = false, waitFar = false;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (!ready(player, data)) continue;
            if (tick % 20 == 0) {
                // Every 20 ticks the position is sampled; a change above 1, while m_20159_ is
                // false, counts as activity.
                Vec3 old = POS.put(player.m_20148_(), player.m_20182_());
                if (old != null && old.m_82557_(player.m_20182_()) > 1 && !player.m_20159_()) touch(player);
                // On a WAIT goal, waitTicks gains 20 each second some ready player stays within 24
                // blocks of the station. When every ready player is out of the area it resets to 0.
                if (data.goal < 64 && Phases.canWork(data) && Goals.GOALS[data.goal].kind() == Goals.Kind.WAIT) {
                    Goals.Goal wait = Goals.GOALS[data.goal];
                    if (player.m_20183_().m_123314_(ArchiveLayout.station(data.phase, wait.site()), 24) && ProgressGate.available(data.activeTicks, data.goal)) waitNear = true;
                    else waitFar = true;
                }
            }
            // The default of -2000 makes a player never touched look idle: at clock 100 the age is
            // 2100, which is not under 1200.
            long age = server.m_129921_() - LAST_ACTION.getOrDefault(player.m_20148_(), -2000L);
            if (age < 1200) busy = true;
            if (tick % 40 == 0) ArchiveNetwork.sync(player, data, false);
        }
        if (waitNear) data.waitTicks += 20;
        else if (waitFar) data.waitTicks = 0;
        // Adds one per tick whenever at least one ready player is busy, however many there are.
        if (busy) data.activeTicks++;
        // The record is marked every 100 ticks and flushed every 1200, and every 6000 ticks
        // ArchiveLayout.renew runs on the first three worlds that are loaded.
        if (tick % 100 == 0) data.m_77762_();
        if (tick % 1200 == 0) data.flush(server);
        if (tick % 6000 == 0) {
            for (int i = 0; i < 3; i++) {
                ServerLevel level = server.m_129880_(Phases.WORLDS.get(i));
                if (level != null) ArchiveLayout.renew(level);
            }
        }
    }

    /**
     * Clears all in-memory state so nothing carries into a later server run in the same process.
     */
    @SubscribeEvent
    public void stopped(ServerStoppedEvent event) {
        LAST_ACTION.clear();
        SUPPLY.clear();
        POS.clear();
        Phases.ARRIVALS.clear();
        tick = 0;
    }

    @SubscribeEvent
    public void fuel(FurnaceFuelBurnTimeEvent event) {
        // Sets a burn time of 400 for the one ArtifactItems item named by text 51.
        if (event.getItemStack().m_150930_(ArtifactItems.ALL.get(TextVault.read(51)).get())) event.setBurnTime(400);
    }

    private void collapse(MinecraftServer server, ArchiveProgress data) {
        // collapse is raised before use, so the first call after death() set it to 1 works with t
        // = 2. If the level is missing the count still rises but the end stage is never reached.
        data.collapse++;
        int t = data.collapse;
        ServerLevel level = server.m_129880_(Phases.WORLDS.get(3));
        if (level == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Effects reach only players in the phase-3 dimension.
            if (!player.m_284548_().m_46472_().equals(Phases.WORLDS.get(3))) continue;
            if (t == 2) say(player, TextVault.read(14));
            if (t == 60 || t == 120 || t == 220) level.m_5594_(null, player.m_20183_(), SoundEvents.f_11922_, SoundSource.AMBIENT, 3, .35F);
            // From t = 260, a sound and scattered particles play every 30 ticks at random offsets
            // within ±14 on x and z, with a particle burst every 5.
            if (t >= 260 && t % 30 == 0) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.AMBIENT, 2, .5F);
                level.m_8767_(ParticleTypes.f_123812_, player.m_20185_() + level.f_46441_.m_188503_(28) - 14, player.m_20186_() + 8, player.m_20189_() + level.f_46441_.m_188503_(28) - 14, 2, 6, 8, 6, 0);
            }
            if (t >= 260 && t % 5 == 0) level.m_8767_(ParticleTypes.f_123783_, player.m_20185_(), player.m_20186_() + 8, player.m_20189_(), 80, 18, 10, 18, .2);
            // From t = 260 to 599, every 20 ticks a random block at x = ±64 near the centre of
            // site 9 is turned into a falling block if loaded and not air.
            if (t >= 260 && t < 600 && t % 20 == 0) {
                int z = SilverfishCage.center(9).m_123343_() + level.f_46441_.m_188503_(30) - 15;
                int y = 78 + level.f_46441_.m_188503_(14);
                BlockPos pos = new BlockPos(level.f_46441_.m_188499_() ? 64 : -64, y, z);
                if (level.m_46749_(pos) && !level.m_8055_(pos).m_60795_()) FallingBlockEntity.m_201971_(level, pos, level.m_8055_(pos));
            }
            // During t = 620 to 699 any living player there has health set to 0 and is killed with
            // a damage source.
            if (t >= 620 && t < 700 && player.m_6084_()) {
                player.m_21153_(0);
                player.m_6667_(player.m_269291_().m_269341_());
            }
            if (t == 620) {
                say(player, TextVault.read(52));
                say(player, data.receipt);
            }
            if (t % 4 == 0) ArchiveNetwork.sync(player, data, false);
        }
        // At t = 620 the record is flushed after the receipt is shown.
        if (t == 620) data.flush(server);
        if (t >= 700) {
            // On a non-creator build the save is locked twice, first with false and then with
            // true, and every player is disconnected with the receipt.
            if (!ArchiveRepository.CREATOR) {
                data.lock(server, false);
                data.lock(server, true);
                for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                    player.f_8906_.m_9942_(Component.m_237113_(closedMessage(data.receipt)));
                }
                return;
            }
            // On a CREATOR build the final stage is reopened at goal 63; dead players are
            // respawned through the player list before being sent home and reset.
            data.collapse = 0;
            data.broken = false;
            data.banned = false;
            data.goal = 63;
            data.flush(server);
            for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                if (!player.m_6084_()) player = player.f_8924_.m_6846_().m_11236_(player, false);
                home(player);
                SilverfishCage.reset(player, data);
                say(player, TextVault.read(54));
                ArchiveNetwork.sync(player, data, false);
            }
        }
    }

    // Message texts are built by TextVault.concat from a recipe index; each call site is linked once and cached.
    private static String exitMessage(String exit) {
        // invokeExact needs the cast and argument types to match the linked MethodType exactly, or
        // the call throws.
        try {
            return (String) link(0, MethodType.methodType(String.class, String.class), "25").getTarget().invokeExact(exit);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows the original throwable, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static String siteMessage(int site) {
        try {
            // Cell 2 formats the 1-based site number.
            return (String) link(2, MethodType.methodType(String.class, int.class), "27").getTarget().invokeExact(site);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String offerMessage(int count, String name) {
        try {
            // Cell 3 formats the item count and name for a failed offer.
            return (String) link(3, MethodType.methodType(String.class, int.class, String.class), "28").getTarget().invokeExact(count, name);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String buildMessage(int value, int count) {
        try {
            // Cell 4 formats build progress against the goal count.
            return (String) link(4, MethodType.methodType(String.class, int.class, int.class), "29").getTarget().invokeExact(value, count);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String waitMessage(int seconds, int count) {
        try {
            // Cell 5 formats elapsed wait seconds against the goal count.
            return (String) link(5, MethodType.methodType(String.class, int.class, int.class), "30").getTarget().invokeExact(seconds, count);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String placedKey(int goal) {
        try {
            // Cell 6 builds the per-goal persistent data key that place() uses.
            return (String) link(6, MethodType.methodType(String.class, int.class), "37").getTarget().invokeExact(goal);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String completedMessage(String header, String title) {
        try {
            // Cell 7 joins the goal header and title for completion messages.
            return (String) link(7, MethodType.methodType(String.class, String.class, String.class), "41").getTarget().invokeExact(header, title);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String phaseEndMessage(String exit) {
        try {
            // Cell 8 formats the exit position shown when a phase ends.
            return (String) link(8, MethodType.methodType(String.class, String.class), "42").getTarget().invokeExact(exit);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String receiptText(String hash) {
        try {
            // Cell 9 wraps the digest prefix into the stored receipt.
            return (String) link(9, MethodType.methodType(String.class, String.class), "50").getTarget().invokeExact(hash);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String digestInput(String identity, int mask, long activeTicks) {
        try {
            // Cell 10 builds the digest input; its long parameter keeps activeTicks at full width.
            return (String) link(10, MethodType.methodType(String.class, String.class, int.class, long.class), "49").getTarget().invokeExact(identity, mask, activeTicks);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String closedMessage(String receipt) {
        try {
            // Cell 11 builds the disconnect message around the receipt.
            return (String) link(11, MethodType.methodType(String.class, String.class), "53").getTarget().invokeExact(receipt);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static CallSite link(int cell, MethodType type, String recipe) {
        // The first successful or failed link of a cell is cached. A LinkageError is stored too,
        // so later calls rethrow the same error instead of linking again.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // Calls the bootstrap with this lookup, the name, the MethodType and the recipe
                // argument. Any failure other than an Error reaches here as a
                // BootstrapMethodError, which is a LinkageError and so is cached.
                linked = Linkage.keep(cell, Linkage.site(bootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", type, recipe), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        // Returns the cached call site, or throws the cached error.
        return (CallSite) linked.get();
    }

    private static MethodHandle bootstrap() {
        // Cell 1 is reserved for the bootstrap handle, which is why the concat cells skip 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up TextVault.concat with the bootstrap signature (Lookup, String,
                // MethodType, String, Object[]) returning CallSite.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat",
                        MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class, Object[].class)), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Holds exactly one of a linked value or the LinkageError that replaced it.
     */
    private static final class Linkage {
        /**
         * Twelve slots cover cells 0 to 11.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads link the same cell, only the first store wins and both return that
            // stored entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Checks that the bootstrap's result is a CallSite whose target type equals the
                // requested MethodType in arguments[2], so a later invokeExact cannot mismatch.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // matching error: NoSuchMethodException becomes NoSuchMethodError, and types not
            // listed fall back to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchanged without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The unchecked cast to T is erased, so any throwable leaves as is; the
            // RuntimeException return type lets callers write throw pass(x) for flow analysis.
            throw (T) thrown;
        }
    }
}
