/*
 * Fills every column of a chunk with block structures chosen by style: 1 uses hub, 2 uses filing,
 * and any other value uses review. Each layout is worked out from world x and z alone, so
 * neighbouring chunks line up without shared state. Every layout also marks Phases.path positions at y
 * 72.
 */
package io.veil.archive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;

final class ArchiveBuilder {
    /**
     * Visits each x and z within the chunk's inclusive ChunkPos bounds and applies the style to
     * every column.
     */
    static void build(ChunkAccess chunk, int style) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        ChunkPos pos = chunk.m_7697_();
        for (int x = pos.m_45604_(); x <= pos.m_45608_(); x++) for (int z = pos.m_45605_(); z <= pos.m_45609_(); z++) {
            if (style == 1) hub(chunk, cursor, x, z);
            else if (style == 2) filing(chunk, cursor, x, z);
            else review(chunk, cursor, x, z);
        }
    }

    static void put(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int y, int z, Block block) {
        // Reuses the single mutable cursor for each block instead of allocating a position every
        // time.
        chunk.m_6978_(cursor.m_122178_(x, y, z), block.m_49966_(), false);
    }

    static void hub(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z) {
        // Repeats the layout every 384 blocks, with rx and rz measured from the centre of the cell
        // in -192..191.
        int rx = Math.floorMod(x, 384) - 192, rz = Math.floorMod(z, 384) - 192;
        double dist = Math.sqrt(rx * rx + rz * rz);
        // Builds a ring wall between distances 9 and 16. Every 32 layers the lowest three use the
        // other block; for example, y 64 gives the first block and y 67 gives the second.
        if (dist >= 9 && dist <= 16) for (int y = -48; y <= 302; y++) put(chunk, cursor, x, y, z, Math.floorMod(y, 32) < 3 ? Blocks.f_50386_ : Blocks.f_50138_);
        // Seven floor levels, 56 apart, carry three ring bands. The band within 1 of radius 120
        // uses a different block.
        for (int y : new int[]{-40, 16, 72, 128, 184, 240, 296}) {
            if (Math.abs(dist - 36) <= 5 || Math.abs(dist - 80) <= 5 || Math.abs(dist - 120) <= 6) put(chunk, cursor, x, y, z, Math.abs(dist - 120) <= 1 ? Blocks.f_50386_ : Blocks.f_50735_);
            // Spokes within 3 of an axis run from radius 16 to 120. Because they are placed after
            // the rings, they overwrite ring blocks where the two cross.
            if (dist >= 16 && dist <= 120 && (Math.abs(rx) <= 3 || Math.abs(rz) <= 3)) put(chunk, cursor, x, y, z, Blocks.f_50472_);
        }
        if ((Math.abs(rx) == 116 && Math.abs(rz) <= 5) || (Math.abs(rz) == 116 && Math.abs(rx) <= 5)) for (int y = -48; y <= 300; y++) put(chunk, cursor, x, y, z, Blocks.f_152555_);
        if (Phases.path(1, x, z)) put(chunk, cursor, x, 72, z, Blocks.f_152555_);
    }

    /**
     * Repeats every 192 blocks, with rx and rz being distances from the cell centre in 0..96.
     */
    static void filing(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z) {
        int rx = Math.abs(Math.floorMod(x, 192) - 96), rz = Math.abs(Math.floorMod(z, 192) - 96);
        for (int y : new int[]{-32, 64, 160, 256}) {
            // At four levels 96 apart, a floor at y and a ceiling at y plus 65 cover the 48 by 70
            // half-extent rectangle.
            if (rx <= 48 && rz <= 70) { put(chunk, cursor, x, y, z, Blocks.f_50470_); put(chunk, cursor, x, y + 65, z, Blocks.f_50470_); }
            // Walls fill the 64 layers between floor and ceiling. On the rx 48 edge,
            // floorMod(48,12) is 0, so the whole wall uses the first block, while the rz 70 edge
            // gets strips at rx 0, 12, 24, 36 and 48.
            if ((rx == 48 && rz <= 70) || (rz == 70 && rx <= 48)) for (int yy = y + 1; yy < y + 65; yy++) put(chunk, cursor, x, yy, z, Math.floorMod(yy - y, 16) == 0 || Math.floorMod(rx, 12) == 0 ? Blocks.f_50075_ : Blocks.f_152559_);
            if (rx <= 44 && rz == 69) for (int yy = y + 25; yy < y + 34; yy++) put(chunk, cursor, x, yy, z, Math.floorMod(x + z, 7) < 2 ? Blocks.f_50505_ : Blocks.f_50542_);
        }
        // Builds pillars in the band rx 56..60, where every 24 layers the lowest two use the other
        // block.
        if (rx >= 56 && rx <= 60 && rz <= 74) for (int y = -48; y < 318; y++) put(chunk, cursor, x, y, z, Math.floorMod(y, 24) < 2 ? Blocks.f_50386_ : Blocks.f_50138_);
        if (Phases.path(2, x, z)) put(chunk, cursor, x, 72, z, Blocks.f_152555_);
    }

    static void review(ChunkAccess chunk, BlockPos.MutableBlockPos cursor, int x, int z) {
        // Mirrors the layout across x 0 using the absolute x, and repeats it along z every 128
        // blocks.
        int ax = Math.abs(x), rz = Math.floorMod(z, 128);
        if (ax >= 62 && ax <= 72 && (rz <= 8 || rz >= 120)) for (int y = -48; y <= 310; y++) put(chunk, cursor, x, y, z, Math.floorMod(y, 32) < 3 ? Blocks.f_50734_ : Blocks.f_152589_);
        // Builds an eight-layer span that drops one block for each step beyond ax 24: ax 24 fills
        // 240..247, while ax 72 fills 192..199.
        if ((rz <= 3 || rz >= 124) && ax <= 72) for (int y = 240 - Math.max(0, ax - 24); y <= 247 - Math.max(0, ax - 24); y++) put(chunk, cursor, x, y, z, Blocks.f_50735_);
        // Builds a lattice wall at ax 80 from horizontal bands every 20 layers and vertical strips
        // every 32 along z.
        if (ax == 80) for (int y = -48; y < 316; y++) if (Math.floorMod(y, 20) <= 1 || Math.floorMod(z, 32) < 2) put(chunk, cursor, x, y, z, Blocks.f_50183_);
        // Fills a sheet but leaves a gap wherever y plus x plus z is a multiple of 5.
        if (ax >= 55 && ax <= 76 && (rz == 36 || rz == 92)) for (int y = -28; y <= 302; y++) if (Math.floorMod(y + x + z, 5) != 0) put(chunk, cursor, x, y, z, Blocks.f_50033_);
        // Places five floors, 32 apart, that skip each diagonal where x plus z mod 4 equals 3.
        if (ax <= 72) for (int y : new int[]{128, 160, 192, 224, 256}) if (Math.floorMod(x + z, 4) < 3) put(chunk, cursor, x, y, z, Blocks.f_50033_);
        if (Phases.path(3, x, z)) put(chunk, cursor, x, 72, z, Blocks.f_152555_);
        // Builds a line one layer above the path level along ax 9 for rz 16..88.
        if (ax == 9 && rz >= 16 && rz <= 88) put(chunk, cursor, x, 73, z, Blocks.f_152592_);
        if (ax == 10 && rz == 64) put(chunk, cursor, x, 74, z, Blocks.f_50682_);
    }
}
