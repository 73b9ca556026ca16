// Stand-in for Minecraft 1.21.1's net.minecraft.network.RegistryFriendlyByteBuf (not the real class): the play-phase buffer; the stand-in registries are global, so it carries no registry access.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
