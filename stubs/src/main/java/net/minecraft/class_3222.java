// Stand-in for Minecraft's server player: a name, a UUID made from it, a permission level, and
// messages printed by the stand-in server.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.server.Main;

public class class_3222 {
    private final String name;
    public int permissionLevel;

    public class_3222(String name) {
        this.name = name;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public UUID method_5667() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public boolean method_64475(int level) {
        return permissionLevel >= level;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        Main.send(name, message);
    }
}
