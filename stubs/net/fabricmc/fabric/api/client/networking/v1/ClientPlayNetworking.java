// Stand-in for Fabric API's ClientPlayNetworking: keeps the receiver of each payload id and hands it what arrives.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {

    private ClientPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /**
     * A custom payload arrived from the server: the codec registered for its id reads it, and its receiver gets it.
     */
    @SuppressWarnings("unchecked")
    public static void receive(class_2960 id, class_9129 buf) {
        class_8710.class_9154<class_8710> type = new class_8710.class_9154<>(id);
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(type);
        ((PlayPayloadHandler<class_8710>) RECEIVERS.get(type)).receive(codec.decode(buf), null);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {}
}
