// Stand-in for Minecraft's RegistryByteBuf (class_9129): its bytes are held by a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class class_9129 {

    private final ByteBuf buf = Unpooled.buffer();

    public int readableBytes() {
        return buf.readableBytes();
    }

    public void method_52983(byte[] bytes) {
        buf.writeBytes(bytes);
    }

    public void method_52979(byte[] bytes) {
        buf.readBytes(bytes);
    }
}
