/*
 * Lays out ten numbered cages and drives a per-player sequence of opening them. build writes each
 * 9 by 9 cage into a chunk, ensureTargets puts one tagged silverfish in each cage not yet marked
 * in mask, open cuts a doorway in the next cage and releases its silverfish, and reset removes the
 * player's silverfish, closes every doorway and clears the progress fields before respawning.
 * isCage must use the same footprint and heights as build. Every change to progress is followed by
 * flush.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;

final class SilverfishCage {
    /**
     * One block state serves the cage walls, the roof and the doorway refill in reset; it sets
     * four boolean properties to true on the default state.
     */
    static final BlockState BARS = Blocks.f_50183_.m_49966_().m_61124_(BlockStateProperties.f_61368_, true).m_61124_(BlockStateProperties.f_61370_, true).m_61124_(BlockStateProperties.f_61369_, true).m_61124_(BlockStateProperties.f_61371_, true);

    // Concatenation site built from the encrypted recipe 382, linked once.
    private static CallSite label;

    /**
     * Every other method locates cage i through this, so the x and z of all cages follow from this
     * single offset.
     */
    static BlockPos center(int index) { return Phases.station(3, index).m_7918_(0, 0, 19); }

    /**
     * Offset (0, 0, -6) from the centre, the same column where build places a single block at y
     * 73.
     */
    static BlockPos latch(int index) { return center(index).m_7918_(0, 0, -6); }

    /**
     * True when pos lies in any cage's 9 by 9 footprint and between heights 72 and 78 inclusive; a
     * block 4 along x from a centre at y 75 counts, one 5 along x does not.
     */
    static boolean isCage(BlockPos pos) {
        for (int i = 0; i < 10; i++) { BlockPos c = center(i); if (Math.abs(pos.m_123341_() - c.m_123341_()) <= 4 && Math.abs(pos.m_123343_() - c.m_123343_()) <= 4 && pos.m_123342_() >= 72 && pos.m_123342_() <= 78) return true; }
        return false;
    }

    /**
     * Each column of the chunk is tested against all ten cages, so only the part of a cage inside
     * this chunk is written, and a cage spanning chunks is completed as each chunk is built.
     */
    static void build(ChunkAccess chunk) {
        ChunkPos pos = chunk.m_7697_(); BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int x = pos.m_45604_(); x <= pos.m_45608_(); x++) for (int z = pos.m_45605_(); z <= pos.m_45609_(); z++) for (int i = 0; i < 10; i++) {
            BlockPos c = center(i);
            // dz is 6 here, outside the footprint, so the loop below never overwrites this block.
            if (x == c.m_123341_() && z == c.m_123343_() - 6) chunk.m_6978_(m.m_122178_(x, 73, z), Blocks.f_50729_.m_49966_(), false);
            int dx = Math.abs(x - c.m_123341_()), dz = Math.abs(z - c.m_123343_());
            if (dx <= 4 && dz <= 4) {
                chunk.m_6978_(m.m_122178_(x, 72, z), Blocks.f_50735_.m_49966_(), false);
                for (int y = 73; y <= 78; y++) {
                    // Edge columns (dx or dz equal to 4) and the top layer at y 78 get BARS; inner
                    // cells get the other state.
                    BlockState s = dx == 4 || dz == 4 || y == 78 ? BARS : Blocks.f_50016_.m_49966_();
                    chunk.m_6978_(m.m_122178_(x, y, z), s, false);
                }
            }
        }
    }

    static void ensureTargets(ServerPlayer p, ArchiveProgress progress) {
        // Runs only in phase 3, and only until targetsSpawned is set; reset clears it again.
        if (progress.phase != 3 || progress.targetsSpawned) return;
        ServerLevel archive = p.f_8924_.m_129880_(Phases.WORLDS.get(3));
        for (int i = 0; i < 10; i++) {
            BlockPos c = center(i); archive.m_46745_(c);
            if ((progress.mask & (1 << i)) != 0) continue;
            // A cage counts as filled when a silverfish within 10 blocks carries cage number
            // index+1 and this player's identity, so repeated calls never duplicate a target.
            int index=i; boolean exists=!archive.m_6443_(Silverfish.class,new AABB(c).m_82400_(10.0),s->s.getPersistentData().m_128451_(TextVault.read(38))==index+1&&progress.identity.equals(s.getPersistentData().m_128461_(TextVault.read(47)))).isEmpty();
            // Cage numbers are stored 1-based. A failed creation or add throws before
            // targetsSpawned is set, so a later call retries.
            if(exists)continue;Silverfish f=EntityType.f_20523_.m_20615_(archive);if(f==null)throw new IllegalStateException(TextVault.read(379));f.m_7678_(c.m_123341_()+.5,73,c.m_123343_()+.5,0,0);f.m_21530_();f.m_21557_(true);f.getPersistentData().m_128405_(TextVault.read(38),i+1);f.getPersistentData().m_128359_(TextVault.read(47),progress.identity);f.getPersistentData().m_128359_(TextVault.read(39),p.m_20148_().toString());if(!archive.m_7967_(f))throw new IllegalStateException(TextVault.read(380));
        }
        progress.targetsSpawned = true; progress.flush(p.f_8924_);
    }

    static void open(ServerPlayer p, ArchiveProgress progress, int i) {
        // i must equal the count of bits set in mask, so with mask 0b111 only i 3 passes; i of 10
        // or more is refused.
        if (progress.phase != 3 || i != Integer.bitCount(progress.mask) || i >= 10) { ArchiveEvents.say(p, TextVault.read(381)); return; }
        // ensureTargets runs first so the cage's silverfish exists before the search below.
        ensureTargets(p, progress); ServerLevel archive = p.m_284548_(); BlockPos c = center(i);
        // Cuts a doorway 3 wide and 4 high in the wall at z - 4; reset refills the same cells with
        // BARS.
        for (int x=-1; x<=1; x++) for (int y=73; y<=76; y++) archive.m_46597_(new BlockPos(c.m_123341_()+x,y,c.m_123343_()-4),Blocks.f_50016_.m_49966_());
        // Matches on cage number i+1 and this save's identity and reverses the m_21557_(true) applied
        // when spawning.
        for (Silverfish f : archive.m_6443_(Silverfish.class,new AABB(c).m_82400_(10.0),s->s.getPersistentData().m_128451_(TextVault.read(38))==i+1&&progress.identity.equals(s.getPersistentData().m_128461_(TextVault.read(47))))) { f.m_21557_(false); f.m_6710_(p); }
        progress.openMask |= 1 << i; progress.flush(p.f_8924_); ArchiveEvents.say(p, label(i+1));
    }

    static void reset(ServerPlayer p, ArchiveProgress progress) {
        ServerLevel archive = p.f_8924_.m_129880_(Phases.WORLDS.get(3));
        // Removes silverfish with this player's identity within 48 blocks of each centre and puts
        // BARS back in every doorway.
        for (int i=0;i<10;i++){BlockPos c=center(i);archive.m_46745_(c);for(Silverfish f:archive.m_6443_(Silverfish.class,new AABB(c).m_82400_(48.0),s->progress.identity.equals(s.getPersistentData().m_128461_(TextVault.read(47)))))f.m_146870_();for(int x=-1;x<=1;x++)for(int y=73;y<=76;y++)archive.m_46597_(new BlockPos(c.m_123341_()+x,y,c.m_123343_()-4),BARS);}
        // targetsSpawned is cleared first or ensureTargets would return at once; with mask 0 all
        // ten cages refill, but only in phase 3.
        progress.targetsSpawned=false; progress.mask=0; progress.openMask=0; progress.value=0; progress.flush(p.f_8924_); ensureTargets(p, progress);
    }

    /**
     * Links the call site on first use from vault entry 382. Checked failures become
     * BootstrapMethodError when linking and IllegalStateException when calling; unchecked ones
     * pass through.
     */
    private static String label(int number) {
        if (label == null) {
            try {
                label = TextVault.concat(MethodHandles.lookup(), "makeConcatWithConstants", MethodType.methodType(String.class, int.class), "382");
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        try {
            // invokeExact needs the exact type (int)String, so the String cast and int argument
            // must stay.
            return (String) label.getTarget().invokeExact(number);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }
}
