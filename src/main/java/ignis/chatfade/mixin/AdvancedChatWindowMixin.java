/*
 * Redirects each shadowed text draw in ChatWindow.render so that, while fading is enabled, the
 * line's alpha is scaled by the factor LineAlpha returns for that text.
 */
package ignis.chatfade.mixin;

import ignis.chatfade.FadeState;
import ignis.chatfade.LineAlpha;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Dims text rendered by AdvancedChatHud's ChatWindow. Pseudo-mixin tolerates
 * the target class not being present.
 */
@Pseudo
@Mixin(targets = "io.github.darkkronicle.advancedchathud.gui.ChatWindow", remap = false)
public abstract class AdvancedChatWindowMixin {

    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/OrderedText;III)I",
                    remap = true),
            require = 0)
    private int votivefade$dimAdvanced(class_332 ctx, class_327 renderer, class_5481 text, int x, int y, int color) {
        try {
            if (FadeState.isEnabled()) {
                float k = LineAlpha.get(text);
                if (k < 1.0F) {
                    int a = (color >>> 24) & 0xFF;
                    // A color with no alpha bits is scaled from full opacity rather than from
                    // zero.
                    if (a == 0) a = 0xFF;
                    // For example, a=255 and k=0.5 give 128; the floor of 8 keeps faded lines from
                    // going fully transparent.
                    int scaled = Math.max(8, Math.round(a * k));
                    color = (color & 0x00FFFFFF) | (scaled << 24);
                }
            }
        } catch (Throwable ignored) {
        }
        // The draw always runs. If the fade logic throws, the original color is used.
        return ctx.method_35720(renderer, text, x, y, color);
    }
}
