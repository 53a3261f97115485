// Stand-in for Minecraft's TextRenderer (class_327): the font is not drawn here.
package net.minecraft;

public final class class_327 {}
