// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a player's uuid and position.
package net.minecraft;

import java.util.UUID;

public class class_742 {

    private final UUID uuid;
    private final class_243 pos;

    public class_742(UUID uuid, class_243 pos) {
        this.uuid = uuid;
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_243 method_19538() {
        return pos;
    }
}
