// Stand-in for Forge 47 (not Forge's code): events of a screen.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        public Init(Screen screen) {
            super(screen);
        }

        /** Posted after a screen's own init; a listener may add widgets to it. */
        public static class Post extends Init {
            private final Consumer<AbstractWidget> adder;

            public Post(Screen screen, Consumer<AbstractWidget> adder) {
                super(screen);
                this.adder = adder;
            }

            public void addListener(AbstractWidget widget) {
                adder.accept(widget);
            }
        }
    }
}
