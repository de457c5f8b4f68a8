package com.pelbeno.mymod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the stand-in game as the README's start does, in a temporary folder, and plays console lines. */
public abstract class GameTest {
    /** The offerings, in the order of the pedestals clockwise from north. */
    protected static final String[] OFFERINGS = {"born_in_chaos_v1:lifestealer_skull", "iceandfire:ice_dragon_heart",
            "iceandfire:dragon_bone_block", "twilightforest:lich_trophy", "minecraft:totem_of_undying",
            "iceandfire:fire_dragon_heart", "irons_spellbooks:hogskin", "irons_spellbooks:blood_vial"};
    /**
     * Offsets x, z from the core, clockwise from north (negative z). Index i matches OFFERINGS[i].
     */
    protected static final int[][] RING = {{0, -3}, {2, -2}, {3, 0}, {2, 2}, {0, 3}, {-2, 2}, {-3, 0}, {-2, -2}};
    /**
     * This stream is shared by every test, and run slices off only what it adds.
     */
    protected static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    @TempDir
    protected Path dir;
    protected MinecraftServer server;

    @BeforeAll
    static void capture() {
        // Autoflush puts each line into OUT at once. Errors go to the same stream.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        System.setErr(System.out);
    }

    @BeforeEach
    void startHardcore() {
        // Every test starts in a hardcore world. Calling start(false) replaces it with a normal
        // one.
        start(true);
    }

    protected void start(boolean hardcore) {
        server = Main.start(dir, hardcore);
    }

    protected ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /** Runs console lines and returns what the game printed meanwhile. */
    protected String run(String... lines) {
        int from = OUT.size();
        for (String line : lines) {
            Main.run(server, line);
        }
        return OUT.toString(StandardCharsets.UTF_8).substring(from);
    }

    /** Ann, Bob and Cat join; a core at 0 64 0 with its eight pedestals, each holding its offering (placed by Ann). */
    protected String altar() {
        List<String> lines = new ArrayList<>(List.of("join Ann", "join Bob", "join Cat",
                "setblock 0 64 0 kaels_hardcore_core:forbidden_core"));
        for (int i = 0; i < RING.length; i++) {
            String at = RING[i][0] + " 64 " + RING[i][1];
            // Ann needs each offering in hand before she uses the pedestal.
            lines.addAll(List.of("setblock " + at + " supplementaries:pedestal", "give Ann " + OFFERINGS[i], "use Ann " + at));
        }
        return run(lines.toArray(String[]::new));
    }

    /** The altar, Bob dead, and Ann's crystal on the core: the chooser is open. */
    protected String choosing() {
        altar();
        return run("kill Bob", "tick", "give Ann kaels_hardcore_core:crystal_of_unlimited_might", "use Ann 0 64 0");
    }
}
