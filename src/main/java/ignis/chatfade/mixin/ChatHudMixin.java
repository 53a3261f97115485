package ignis.chatfade.mixin;

import ignis.chatfade.FadeState;
import ignis.chatfade.LineAlpha;
import ignis.chatfade.Pending;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dims the rendered chat text by each line's factor from LineAlpha.
 *
 * We intercept every text draw inside ChatHud.render and re-emit it with its
 * alpha scaled down by the per-line factor. When the chat is cleared, the
 * tracked lines and pending messages are cleared too. Injections use
 * require=0 so a missing target just no-ops.
 */
@Mixin(class_338.class)
public abstract class ChatHudMixin {

    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/OrderedText;III)I"),
            require = 0)
    private int votivefade$dim(class_332 ctx, class_327 renderer, class_5481 text, int x, int y, int color) {
        // Errors are swallowed so a fading fault never stops chat from drawing; the original color
        // is used.
        try {
            if (FadeState.isEnabled()) {
                float k = LineAlpha.get(text);
                if (k < 1.0F) {
                    int a = (color >>> 24) & 0xFF;
                    // Zero alpha is read as opaque so RGB-only colors still dim.
                    if (a == 0) a = 0xFF;
                    // Floor of 8: k=0.02 on 255 rounds to 5 and is raised to 8. A result of 0
                    // would count as opaque.
                    int scaled = Math.max(8, Math.round(a * k));
                    color = (color & 0x00FFFFFF) | (scaled << 24);
                }
            }
        } catch (Throwable ignored) {
        }
        // The redirect replaces the call, so it must always draw and return the result.
        return ctx.method_35720(renderer, text, x, y, color);
    }

    @Inject(method = "clear", at = @At("TAIL"), require = 0)
    private void votivefade$clear(boolean clearHistory, CallbackInfo ci) {
        // Runs after the chat is cleared so no line factors or queued messages outlive it.
        LineAlpha.clear();
        Pending.clear();
    }
}
