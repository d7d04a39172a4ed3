// Stand-in for Minecraft 1.20.1 (not the game's code): the account the client plays as.
package net.minecraft.client;

public record User(String name) {
    /** getName. */
    public String m_92546_() {
        return name;
    }
}
