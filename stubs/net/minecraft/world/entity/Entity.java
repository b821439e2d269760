// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Positions, rotation, motion and flags are plain fields, and the size always comes from the
 * EntityType's fixed width and height.
 */
public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    protected double x, y, z;
    public float yRot, xRot;
    public float f_19789_;
    public int f_19797_;
    protected Vec3 motion = new Vec3(0, 0, 0);
    private boolean removed, shiftKeyDown;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /**
     * Eye height is 0.85 of the type's height in every pose, while in the game it follows the pose
     * and is lower when crouching.
     */
    public double getEyeY() { return y + type.height * 0.85; }

    /**
     * The box size likewise ignores pose.
     */
    public AABB m_20191_() {
        double w = type.width / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) { setPos(x, y, z); }

    // Horizontal facing from the yaw: 0 south, 90 west, 180 north, 270 east.
    public Direction m_6350_() {
        Direction[] d = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return d[Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)];
    }

    public double m_20280_(Entity o) {
        double dx = o.x - x, dy = o.y - y, dz = o.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void m_20256_(Vec3 v) { motion = v; }
    public Vec3 getDeltaMovement() { return motion; }

    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    public boolean m_20159_() { return false; }

    public void m_146870_() { removed = true; }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }

    public void setPersistentData(CompoundTag tag) { persistentData = tag; }

    public net.minecraft.world.damagesource.DamageSources m_269291_() { return new net.minecraft.world.damagesource.DamageSources(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // One server tick: count it and move by the current motion, which then decays.
    public void m_8119_() {
        f_19797_++;
        if (motion.m_82557_(new Vec3(0, 0, 0)) > 1.0E-6) {
            setPos(x + motion.f_82479_, y + motion.f_82480_, z + motion.f_82481_);
            motion = motion.m_82490_(0.6);
        }
    }
}
