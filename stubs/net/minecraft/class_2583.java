// Stand-in for Minecraft's Style (class_2583): no style is drawn here.
package net.minecraft;

public final class class_2583 {}
