// Stand-in for Minecraft's DrawContext (class_332): prints each line it draws, with its place and ARGB colour.
package net.minecraft;

public class class_332 {

    public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        StringBuilder line = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            line.appendCodePoint(codePoint);
            return true;
        });
        System.out.printf("%d,%d %08X %s%n", x, y, color, line);
        return x + line.length();
    }
}
