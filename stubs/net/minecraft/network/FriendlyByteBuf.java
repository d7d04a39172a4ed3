// Stand-in for Minecraft 1.20.1 (not the game's code): the packet buffer, over netty's ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Wraps a ByteBuf through buffer(), where the game's buffer extends ByteBuf.
 */
public class FriendlyByteBuf {
    private final ByteBuf buffer;

    public FriendlyByteBuf(ByteBuf buffer) {
        this.buffer = buffer;
    }

    public ByteBuf buffer() {
        return buffer;
    }

    /** writeVarInt: seven bits a byte, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            buffer.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte b = buffer.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** writeUtf with the limit 32767. */
    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, 32767);
    }

    /** writeUtf: a string longer than max chars fails to encode. */
    public FriendlyByteBuf m_130072_(String value, int max) {
        if (value.length() > max) {
            // Throws IllegalArgumentException; the game's buffer throws netty's EncoderException.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + max + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        buffer.writeBytes(bytes);
        return this;
    }

    /** readUtf: fails past max chars. */
    public String m_130136_(int max) {
        int length = m_130242_();
        if (length < 0 || length > max * 3) {
            // The game's buffer throws netty's DecoderException here, not IllegalStateException.
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        }
        String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > max) {
            throw new IllegalStateException("The received string is longer than allowed (" + value.length() + " > " + max + ")");
        }
        return value;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buffer.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buffer.readBoolean();
    }
}
