// Stand-in for Minecraft's text: literal and translatable texts. Templates come from the loaded
// mod's en_us.json; a key with no template shows the key.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface class_2561 {
    Map<String, String> LANGUAGE = new ConcurrentHashMap<>();

    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43471(String key) {
        return method_43470(LANGUAGE.getOrDefault(key, key));
    }

    static class_5250 method_43469(String key, Object... args) {
        return method_43470(String.format(LANGUAGE.getOrDefault(key, key), args));
    }
}
