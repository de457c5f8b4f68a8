// Stand-in for Minecraft's GameEvent: vibrations that sculk hears. The stand-in has no listeners.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.level.block.state.BlockState;

public final class GameEvent {
    public static final Holder<GameEvent> LIGHTNING_STRIKE = Holder.direct(new GameEvent());

    public record Context(BlockState affectedState) {
        public static Context of(BlockState state) {
            return new Context(state);
        }
    }
}
