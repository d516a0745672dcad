// Stand-in for Minecraft's command registry access, which the mod only passes along.
package net.minecraft;

public class class_7157 {
}
