/*
 * Writes a fixed layout into freshly generated chunks: each column is classified as path, house
 * area or part of one of ten stations, cleared to a common base, then given features at fixed
 * offsets. A marker block at the chunk corner, y -62, makes build run at most once per chunk.
 * renew refills two block rows in the loaded world when they test empty, starter hands a new
 * player a fixed kit, and animals spawns a few passive mobs.
 */
package io.veil.archive;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

final class ArchiveLayout {
    /**
     * Its x and z match the offsets 13 and 8 that build and renew use to convert between world and
     * house-relative coordinates.
     */
    static final BlockPos HOME = new BlockPos(13, 73, 8);

    static int stationX(int index) {
        // Stations sit 128 blocks apart along x from 64: index 0 is at 64, index 3 at 448.
        return 64 + index * 128;
    }

    static BlockPos station(int index) {
        return new BlockPos(stationX(index), 73, 40);
    }

    static BlockPos station(int phase, int index) {
        return Phases.station(phase, index);
    }

    static void build(ChunkAccess chunk) {
        build(chunk, 0);
    }

    static void build(ChunkAccess chunk, int phase) {
        int x0 = chunk.m_7697_().m_45604_();
        int z0 = chunk.m_7697_().m_45605_();
        // A marker block deep below the layout shows that this chunk has already been built.
        BlockPos marker = new BlockPos(x0, -62, z0);
        // The marker is written only after the whole loop, so a chunk holding it is skipped
        // entirely.
        if (chunk.m_8055_(marker).m_60713_(Blocks.f_50375_)) return;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos house = Phases.home(phase);
        for (int x = x0; x < x0 + 16; x++) for (int z = z0; z < z0 + 16; z++) {
            // House-relative coordinates map the Phases.home position to (13, 8); with a home of (13,
            // 73, 8) they equal x and z.
            int rx = x - house.m_123341_() + 13;
            int rz = z - house.m_123343_() + 8;
            boolean path = Phases.path(phase, x, z);
            // The house rectangle spans rx 5 to 37 and rz -16 to 35.
            boolean inHouse = rx >= 5 && rx <= 37 && rz >= -16 && rz <= 35;
            int station = -1;
            // A column belongs to the first station within 20 blocks in x and 46 (phase 0) or 30
            // in z; the break gives the lowest index priority where areas overlap.
            for (int i = 0; i < 10; i++) {
                BlockPos sp = station(phase, i);
                if (Math.abs(x - sp.m_123341_()) <= 20 && Math.abs(z - sp.m_123343_()) <= (phase == 0 ? 46 : 30)) {
                    station = i;
                    break;
                }
            }
            // Columns outside path, house and station areas are left untouched.
            if (!path && !inHouse && station < 0) continue;
            // Overwrites y 73 to 78 with one block and y 72 with another, giving every kept column
            // the same base.
            for (int y = 73; y <= 78; y++) chunk.m_6978_(pos.m_122178_(x, y, z), Blocks.f_50016_.m_49966_(), false);
            chunk.m_6978_(pos.m_122178_(x, 72, z), Blocks.f_152555_.m_49966_(), false);
            BlockPos target = station >= 0 ? station(phase, station) : house;
            // Only edge path columns outside house and station areas get this block: one whose
            // neighbour at x+1 is off the path qualifies, a column with all four neighbours on the
            // path does not.
            boolean edge = !inHouse && station < 0 && path && (!Phases.path(phase, x + 1, z) || !Phases.path(phase, x - 1, z) || !Phases.path(phase, x, z + 1) || !Phases.path(phase, x, z - 1));
            if (edge) chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_152592_.m_49966_(), false);
            if (station >= 0) {
                int dx = Math.abs(x - target.m_123341_());
                // Phase 0 only: columns 19 from the station centre with z from 45 to 83, plus
                // the z 83 row between them, get 20-high walls from y 74 to 93.
                if (phase == 0 && dx == 19 && z >= 45 && z <= 83)
                    for (int y = 74; y < 94; y++) chunk.m_6978_(pos.m_122178_(x, y, z), Blocks.f_50078_.m_49966_(), false);
                if (phase == 0 && z == 83 && dx < 19)
                    for (int y = 74; y < 94; y++) chunk.m_6978_(pos.m_122178_(x, y, z), Blocks.f_50078_.m_49966_(), false);
                if (x == target.m_123341_() && z == target.m_123343_())
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50729_.m_49966_(), false);
                // Every column 16 from the centre whose z is a multiple of 8, negative ones
                // included since % then gives 0, gets a block at y 74.
                if (dx == 16 && z % 8 == 0)
                    chunk.m_6978_(pos.m_122178_(x, 74, z), Blocks.f_50386_.m_49966_(), false);
            }
            if (inHouse) {
                if (rz == 25 && rx >= 27 && rx <= 30)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_49999_.m_49966_(), false);
                // This row, rz 20 and rx 16 to 25, is the same set of cells renew refills.
                if (rx >= 16 && rx <= 25 && rz == 20)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), ore(rx, rz), false);
                if (rx >= 6 && rx <= 11 && rz >= 17 && rz <= 29)
                    chunk.m_6978_(pos.m_122178_(x, 72, z), Blocks.f_50493_.m_49966_(), false);
                if (rx == 6 && rz >= 17 && rz <= 29)
                    chunk.m_6978_(pos.m_122178_(x, 72, z), Blocks.f_49990_.m_49966_(), false);
                if (rx == 13 && rz == 8)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50729_.m_49966_(), false);
                if (rx == 14 && rz == -4)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50091_.m_49966_(), false);
                if (rx == 16 && rz == -4)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50094_.m_49966_(), false);
                if (rx == 18 && rz == -4)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50201_.m_49966_(), false);
                if (rx == 20 && rz == -4)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50322_.m_49966_(), false);
                if (rx == 22 && rz == -4)
                    chunk.m_6978_(pos.m_122178_(x, 73, z), Blocks.f_50255_.m_49966_(), false);
                if (rx == 12 && (rz == 18 || rz == 26))
                    chunk.m_6978_(pos.m_122178_(x, 74, z), Blocks.f_50386_.m_49966_(), false);
            }
        }
        // Marker goes in last so a partly built chunk is never flagged as done.
        chunk.m_6978_(marker, Blocks.f_50375_.m_49966_(), false);
        chunk.m_8092_(true);
    }

    static BlockState ore(int x, int z) {
        // floorMod keeps the index in 0 to 9 for negative sums; renew's cell (16, 20) gives 36,
        // case 6.
        return switch (Math.floorMod(x + z, 10)) {
            case 0 -> Blocks.f_49996_.m_49966_();
            case 1 -> Blocks.f_49997_.m_49966_();
            case 2 -> Blocks.f_49995_.m_49966_();
            case 3 -> Blocks.f_50173_.m_49966_();
            case 4 -> Blocks.f_50089_.m_49966_();
            case 5 -> Blocks.f_50059_.m_49966_();
            case 6 -> Blocks.f_49992_.m_49966_();
            case 7 -> Blocks.f_49994_.m_49966_();
            case 8 -> Blocks.f_152550_.m_49966_();
            default -> Blocks.f_50069_.m_49966_();
        };
    }

    static void renew(ServerLevel level) {
        // Uses the house position for this level's index, matching how build placed the rows.
        BlockPos house = Phases.home(Phases.index(level.m_46472_()));
        // The inner loop runs once, for z 20 only.
        for (int x = 16; x <= 25; x++) for (int z = 20; z <= 20; z++) {
            // Inverts the relative mapping of build: relative x 16 with home x 13 becomes world x
            // 16.
            BlockPos p = new BlockPos(x + house.m_123341_() - 13, 73, z + house.m_123343_() - 8);
            // Only loaded positions whose state passes the m_60795_ test are refilled, so any
            // block already there stays.
            if (level.m_46749_(p) && level.m_8055_(p).m_60795_()) level.m_46597_(p, ore(x, z));
        }
        for (int x = 27; x <= 30; x++) {
            // Row at relative z 25, x 27 to 30, matching the strip placed in build.
            BlockPos p = new BlockPos(x + house.m_123341_() - 13, 73, 25 + house.m_123343_() - 8);
            if (level.m_46749_(p) && level.m_8055_(p).m_60795_()) level.m_46597_(p, Blocks.f_49999_.m_49966_());
        }
    }

    static void starter(ServerPlayer player) {
        give(player, new ItemStack(Items.f_42427_));
        give(player, new ItemStack(Items.f_42428_));
        give(player, new ItemStack(Items.f_42580_, 16));
        give(player, new ItemStack(Items.f_42404_, 8));
        give(player, new ItemStack(Items.f_41909_, 8));
        give(player, new ItemStack(Items.f_42799_, 4));
        give(player, new ItemStack(Items.f_42499_, 16));
        give(player, new ItemStack(Items.f_42447_));
        // Besides fixed vanilla items, adds the journal and the ArtifactItems.ALL entry under read(32).
        give(player, new ItemStack(ArchiveRepository.JOURNAL.get()));
        give(player, new ItemStack(ArtifactItems.ALL.get(TextVault.read(32)).get()));
    }

    static void give(ServerPlayer player, ItemStack stack) {
        // A stack the inventory does not accept is passed to m_36176_ instead.
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    /**
     * Positions are absolute world coordinates, not offset by Phases.home: four cows along x 28 to 31
     * at z 30, and all three bees at one spot.
     */
    static void animals(ServerLevel level) {
        for (int i = 0; i < 4; i++) {
            Cow cow = EntityType.f_20557_.m_20615_(level);
            if (cow != null) {
                cow.m_7678_(28 + i, 73, 30, 0, 0);
                level.m_7967_(cow);
            }
        }
        for (int i = 0; i < 3; i++) {
            Bee bee = EntityType.f_20550_.m_20615_(level);
            if (bee != null) {
                bee.m_7678_(8, 74, 14, 0, 0);
                level.m_7967_(bee);
            }
        }
    }
}
