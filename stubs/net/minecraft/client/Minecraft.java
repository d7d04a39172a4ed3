// Stand-in for Minecraft 1.20.1 (not the game's code): the one client, its player, level, open screen,
// chat and connection. Its window has a GUI size of 640 x 360.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public User user = new User("Player");
    public Connection connection;
    public final Font font = new Font();
    public final List<String> chat = new ArrayList<>();

    /** getInstance. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getUser. */
    public User m_91094_() {
        return user;
    }

    /** setScreen: the new screen is initialised at the window's GUI size; null closes the screen. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
