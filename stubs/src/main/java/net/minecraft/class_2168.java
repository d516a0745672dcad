// Stand-in for Minecraft's command source: who typed a command, at which permission level.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.Main;

public class class_2168 {
    private final String name;
    private final int permissionLevel;

    public class_2168(String name, int permissionLevel) {
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        Main.send(name, feedback.get());
    }
}
