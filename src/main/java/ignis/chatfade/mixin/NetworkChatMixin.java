package ignis.chatfade.mixin;

import ignis.chatfade.BubbleBridge;
import ignis.chatfade.FadeState;
import ignis.chatfade.Pending;

import net.minecraft.class_2561;
import net.minecraft.class_634;
import net.minecraft.class_7439;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Catches every server-sent game message as it arrives and queues its plain
 * text, unless fading is off or BubbleBridge says to skip it. Resolved via
 * require=0 so a missing target skips this hook rather than crashing the game.
 */
@Mixin(class_634.class)
public abstract class NetworkChatMixin {

    @Inject(method = "onGameMessage", at = @At("TAIL"), require = 0)
    private void votivefade$catchMessage(class_7439 packet, CallbackInfo ci) {
        // Any error is dropped so message handling is never interrupted.
        try {
            // Runs at TAIL, after the game has handled the packet. With fading off, nothing is
            // queued.
            if (!FadeState.isEnabled() || packet == null) return;
            class_2561 content = packet.comp_763();
            if (content == null) return;
            String plain = content.getString();
            // The skip check sees the same plain string that would be queued.
            if (BubbleBridge.shouldSkip(plain)) return;
            Pending.add(plain);
        } catch (Throwable ignored) {
        }
    }
}
