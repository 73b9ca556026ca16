// Stand-in for Minecraft 1.21.1's net.minecraft.network.FriendlyByteBuf (not the real class): a ByteBuf over another one (netty's DuplicatedByteBuf does the delegation); the codecs do the writing.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * Keeps its own indices, while vanilla moves the source's.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
