// Stand-in for Minecraft's GameMessageS2CPacket (class_7439): a game message from the server.
package net.minecraft;

public record class_7439(class_2561 comp_763) {}
