// Stand-in for NeoForge's NeoForge class: the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(event -> {
        if (IModBusEvent.class.isAssignableFrom(event)) {
            throw new IllegalArgumentException("The game bus takes no mod bus event: " + event.getName());
        }
    }).build();

    private NeoForge() {
    }
}
