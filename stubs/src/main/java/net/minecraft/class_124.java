// Stand-in for Minecraft's formattings, with their § codes; colours come before the style.
package net.minecraft;

public enum class_124 {
    field_1054('e'), field_1065('6'), field_1060('a'), field_1075('b'), field_1078('9'),
    field_1076('d'), field_1061('c'), field_1080('7'), field_1068('f'), field_1067('l');

    final char code;

    class_124(char code) {
        this.code = code;
    }
}
