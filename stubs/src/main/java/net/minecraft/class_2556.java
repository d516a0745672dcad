// Stand-in for Minecraft's message type and its parameters, which the mod only passes along.
package net.minecraft;

public class class_2556 {
    public static class class_7602 {
    }
}
