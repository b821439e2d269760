// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Values: Byte (booleans), Integer, Long, String, int[], long[], CompoundTag. Binary file round trip via write/read.
public class CompoundTag {
    /**
     * A LinkedHashMap keeps keys in insertion order, so key sets and written files follow put
     * order; the game's CompoundTag uses a HashMap with no set order.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    public boolean m_128441_(String key) { return values.containsKey(key); }
    public Set<String> m_128431_() { return values.keySet(); }

    public void m_128405_(String key, int v) { values.put(key, v); }
    public void m_128356_(String key, long v) { values.put(key, v); }
    public void m_128359_(String key, String v) { values.put(key, v); }
    public void m_128379_(String key, boolean v) { values.put(key, (byte) (v ? 1 : 0)); }
    public void m_128388_(String key, long[] v) { values.put(key, v); }
    public void m_128365_(String key, CompoundTag v) { values.put(key, v); }

    /** Copies other's entries into this tag; a compound goes into a compound of the same key. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.values.forEach((k, v) -> values.put(k, v instanceof CompoundTag t ? m_128469_(k).m_128391_(t)
            : v instanceof long[] a ? a.clone() : v instanceof int[] a ? a.clone() : v));
        return this;
    }
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public int m_128451_(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long m_128454_(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public boolean m_128471_(String key) { return m_128451_(key) != 0; }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public long[] m_128467_(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID m_128342_(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            int type = v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof String ? 8
                : v instanceof CompoundTag ? 10 : v instanceof int[] ? 11 : 12;
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeByte((Byte) v);
                case 3 -> out.writeInt((Integer) v);
                case 4 -> out.writeLong((Long) v);
                case 8 -> out.writeUTF((String) v);
                case 10 -> ((CompoundTag) v).write(out);
                case 11 -> { int[] a = (int[]) v; out.writeInt(a.length); for (int i : a) out.writeInt(i); }
                default -> { long[] a = (long[]) v; out.writeInt(a.length); for (long l : a) out.writeLong(l); }
            }
        }
        out.writeByte(0);
    }

    /**
     * Reads without the nesting-depth and size limits the game applies when loading tags, and
     * treats any unknown type byte as a long array instead of rejecting it.
     */
    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case 1 -> in.readByte();
                case 3 -> in.readInt();
                case 4 -> in.readLong();
                case 8 -> in.readUTF();
                case 10 -> read(in);
                case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield a; }
                default -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield a; }
            });
        }
        return tag;
    }

    /**
     * Writes the entries directly, uncompressed and without the named root tag that the game's own
     * NBT files, such as its gzip-compressed level.dat, begin with.
     */
    public void save(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) { write(out); }
    }

    public static CompoundTag load(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) { return read(in); }
    }
}
