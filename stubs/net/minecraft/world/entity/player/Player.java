// Stand-in for Minecraft 1.20.1 (not the game's code): a player, with an account and two hands.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Held stacks sit in a per-hand map, not an inventory; a hand never set gives ItemStack.EMPTY.
 */
public abstract class Player extends Entity {
    private static final EntityType<Player> TYPE = new EntityType<>("Player", null);

    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected Player(Level level, GameProfile profile) {
        super(TYPE, level, profile.getId());
        this.profile = profile;
    }

    /** getGameProfile. */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getAbilities. */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getItemInHand: the stack itself. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
