// Stand-in for Minecraft's OrderedText (class_5481): text handed code point by code point to a visitor.
package net.minecraft;

public interface class_5481 {

    boolean accept(class_5224 visitor);
}
