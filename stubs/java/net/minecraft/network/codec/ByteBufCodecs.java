// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.ByteBufCodecs (not the real class): the primitive stream codecs over a netty ByteBuf.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> writeVarLong(buf, v & 0xFFFFFFFFL), buf -> (int) readVarLong(buf));
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, v) -> {
        byte[] bytes = v.getBytes(StandardCharsets.UTF_8);
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        // No length limit is checked, whereas vanilla rejects overlong strings with a
        // DecoderException.
        byte[] bytes = new byte[(int) readVarLong(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    /**
     * Continuation bytes are read without a count limit, whereas vanilla rejects a VarInt longer
     * than 5 bytes.
     */
    private static long readVarLong(ByteBuf buf) {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }
}
