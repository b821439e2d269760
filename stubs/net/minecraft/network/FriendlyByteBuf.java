// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private ByteBuffer buf = ByteBuffer.allocate(256);
    private int readPos;

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) buf = ByteBuffer.allocate((buf.capacity() + n) * 2).put(buf.flip());
        return buf;
    }
    private ByteBuffer src(int n) {
        if (readPos + n > buf.position()) throw new IndexOutOfBoundsException("read past end");
        ByteBuffer b = buf.duplicate().position(readPos);
        readPos += n;
        return b;
    }
    public void writeInt(int v) { room(4).putInt(v); }
    public void writeLong(long v) { room(8).putLong(v); }
    public void writeBoolean(boolean v) { room(1).put((byte) (v ? 1 : 0)); }
    public int readInt() { return src(4).getInt(); }
    public long readLong() { return src(8).getLong(); }
    public boolean readBoolean() { return src(1).get() != 0; }
    /**
     * Strings carry a 4-byte int length prefix, unlike the game's VarInt, and too-long strings
     * raise IllegalArgumentException or IllegalStateException instead of EncoderException or
     * DecoderException.
     */
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("string longer than " + max);
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeInt(b.length);
        room(b.length).put(b);
        return this;
    }
    public String m_130136_(int max) {
        int n = readInt();
        byte[] b = new byte[n];
        src(n).get(b);
        String s = new String(b, StandardCharsets.UTF_8);
        if (s.length() > max) throw new IllegalStateException("string longer than " + max);
        return s;
    }
}
