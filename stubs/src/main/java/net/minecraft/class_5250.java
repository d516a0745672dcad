// Stand-in for Minecraft's mutable text: its words, formattings and appended texts. toString shows
// the formattings as § codes, as a player would see them.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private final EnumSet<class_124> formattings = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_27692(class_124 formatting) {
        // A second colour keeps both codes here, whereas in Minecraft a new colour replaces the
        // text's colour.
        formattings.add(formatting);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder string = new StringBuilder(text);
        siblings.forEach(sibling -> string.append(sibling.getString()));
        return string.toString();
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        formattings.forEach(formatting -> string.append('§').append(formatting.code));
        string.append(text);
        siblings.forEach(string::append);
        return string.toString();
    }
}
