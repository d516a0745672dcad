// Stand-in for Minecraft's signed chat message: only its text.
package net.minecraft;

public record class_7471(class_2561 method_46291) {
}
