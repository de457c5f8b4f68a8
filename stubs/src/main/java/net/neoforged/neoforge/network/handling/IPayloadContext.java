// Stand-in for NeoForge's IPayloadContext: who a payload came to or from, and the game thread.
package net.neoforged.neoforge.network.handling;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** Work handed to the game thread, run once the console's current action is done. */
    Queue<Runnable> QUEUED = new ArrayDeque<>();

    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        QUEUED.add(() -> {
            work.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs the queued work, and any work that it queues in turn. */
    static void runQueued() {
        for (Runnable work = QUEUED.poll(); work != null; work = QUEUED.poll()) {
            work.run();
        }
    }
}
