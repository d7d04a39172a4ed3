// Stand-in for Minecraft 1.20.1 (not the game's code): the items the mod names, registered under the
// ids the mod's favourite gifts give them; the two others keep their field names.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_42415_ = register("diamond");
    public static final Item f_42616_ = register("emerald");
    public static final Item f_41940_ = register("poppy");
    public static final Item f_42208_ = register("rose_bush");
    public static final Item f_42502_ = register("cake");
    public static final Item f_42572_ = register("cookie");
    public static final Item f_42787_ = register("honey_bottle");
    public static final Item f_42417_ = register("gold_ingot");
    public static final Item f_42436_ = register("golden_apple");
    public static final Item f_151049_ = register("amethyst_shard");
    public static final Item f_42418_ = register("f_42418_");
    public static final Item f_42437_ = register("f_42437_");

    private Items() {
    }

    private static Item register(String id) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
