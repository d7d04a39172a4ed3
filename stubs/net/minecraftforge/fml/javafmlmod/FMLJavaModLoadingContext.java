// Stand-in for Forge 47 (not Forge's code): the context a mod is constructed in, with its own bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus = new IEventBus();

    private FMLJavaModLoadingContext() {
    }

    /** The context of the mod being constructed; there is none outside construction. */
    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Constructs an @Mod class inside its own loading context, as the loader does. */
    public static FMLJavaModLoadingContext construct(Class<?> modClass) throws ReflectiveOperationException {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass + " is not a mod");
        }
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        current = context;
        try {
            modClass.getConstructor().newInstance();
        } finally {
            current = null;
        }
        return context;
    }
}
