package com.pelbeno.mymod.ritual;

import com.pelbeno.mymod.MyMod;
import com.pelbeno.mymod.network.AltarPreviewPayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The blocks that make the Altar of Forbidden Arts.
 *
 * <p>A capture of a real altar is saved as JSON at
 * {@code <game dir>/config/toms_hardcore_core/altar_of_forbidden_arts.json}. Without one, the altar
 * shipped with the mod is used. A capture keeps the block ID and block state of every part.</p>
 */
public final class AltarTemplates {

    /**
     * Pretty printing keeps the saved capture readable and easy to edit by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** How far around the core a capture looks. */
    private static final int SCAN_RADIUS = 8;
    /**
     * The scan box runs y from -2 to 6 and x and z from -8 to 8: 9 * 17 * 17 = 2601 positions, or
     * 2600 once the core itself is skipped.
     */
    private static final int SCAN_DOWN = 2;
    private static final int SCAN_UP = 6;

    /**
     * The pedestal ring used when the shipped altar can't be read. The pedestals are in a
     * clockwise order starting from north.
     */
    public static final List<BlockPos> DEFAULT_PEDESTALS = List.of(
            new BlockPos(0, 0, -3), new BlockPos(2, 0, -2), new BlockPos(3, 0, 0), new BlockPos(2, 0, 2),
            new BlockPos(0, 0, 3), new BlockPos(-2, 0, 2), new BlockPos(-3, 0, 0), new BlockPos(-2, 0, -2));

    /** Update neighbours, notify clients, and drop nothing from replaced blocks. */
    private static final int PLACE_FLAGS = 35;

    /** The altars built since the game started, as {@code "<dimension> <core pos>"} strings. */
    private static final Set<String> builtCores = new HashSet<>();

    /** The altar the mod brings, used when no capture exists. */
    private static final String BUNDLED = "/data/toms_hardcore_core/altar/altar_of_forbidden_arts.json";

    /** Loaded, with the file's timestamp remembered so edits are seen. */
    private static @Nullable Template cached;

    /**
     * Long.MIN_VALUE together with a null cached template means nothing is cached, so the next
     * load reads the file.
     */
    private static long cachedStamp = Long.MIN_VALUE;

    /** The altar shipped with the mod, or the ring if even that can't be read. */
    private static @Nullable Template bundled;

    private AltarTemplates() {
    }

    /** The captured altar file. */
    public static Path configFile() {
        return FMLPaths.CONFIGDIR.get().resolve("toms_hardcore_core").resolve("altar_of_forbidden_arts.json");
    }

    // ---------------------------------------------------------------------
    //  Checking
    // ---------------------------------------------------------------------

    /**
     * Check whether the altar format is present at {@code core}. Missing blocks are reported.
     * Extra blocks around it are ignored. The pedestals are ordered clockwise.
     */
    public static Check check(ServerLevel level, BlockPos core) {
        // This can be the capture, the shipped altar or the bare pedestal ring, depending on what
        // load() can read.
        Template template = load();

        List<Component> problems = new ArrayList<>();
        List<BlockPos> pedestals = new ArrayList<>();

        for (Part part : template.parts) {
            BlockPos pos = core.offset(part.x, part.y, part.z);
            BlockState state = level.getBlockState(pos);
            ResourceLocation actual = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            ResourceLocation expected = ResourceLocation.parse(part.block);

            // Only the block ID is compared, so a part placed in another state, such as turned or
            // lit differently, still passes.
            if (!expected.equals(actual)) {
                // Only the first four mismatches are reported. Every later mismatch still makes
                // the check fail.
                if (problems.size() < 4) {
                    problems.add(Component.translatable(
                            part.pedestal ? "message.toms_hardcore_core.missing_pedestal" : "message.toms_hardcore_core.missing_block",
                            directionName(part.x, part.y, part.z),
                            Component.translatable("block." + expected.getNamespace() + "." + expected.getPath())));
                }
                // A mismatched part is never added to the pedestal list, even when it is marked as
                // a pedestal.
                continue;
            }

            if (part.pedestal) {
                pedestals.add(pos.immutable());
            }
        }

        // Any missing block fails the check before the pedestal count is looked at.
        if (!problems.isEmpty()) {
            return new Check(false, List.of(), problems);
        }

        // Sorting gives each pedestal a fixed index, clockwise from north, whatever order the
        // template lists them in.
        pedestals.sort(clockwise(core));
        // A hand-edited template can mark any number of parts as pedestals. The check needs
        // exactly eight.
        if (pedestals.size() != 8) {
            problems.add(Component.translatable("message.toms_hardcore_core.pedestal_count", pedestals.size()));
            return new Check(false, List.of(), problems);
        }
        return new Check(true, pedestals, List.of());
    }

    // ---------------------------------------------------------------------
    //  Capturing the altar
    // ---------------------------------------------------------------------

    /** Capture the blocks around the core as an altar format. Saved to the config file. */
    public static CaptureResult capture(ServerLevel level, BlockPos core) throws IOException {
        List<Part> parts = new ArrayList<>();
        int pedestals = 0;

        for (int y = -SCAN_DOWN; y <= SCAN_UP; y++) {
            for (int x = -SCAN_RADIUS; x <= SCAN_RADIUS; x++) {
                for (int z = -SCAN_RADIUS; z <= SCAN_RADIUS; z++) {
                    if (x == 0 && y == 0 && z == 0) {
                        continue;
                    }

                    BlockPos pos = core.offset(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Air is never stored, so empty spots in the capture put no demand on the
                    // world.
                    if (state.isAir()) {
                        continue;
                    }

                    Part part = new Part();
                    part.x = x;
                    part.y = y;
                    part.z = z;
                    part.block = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                    part.state = encode(state);
                    part.pedestal = Pedestals.isPedestal(state);
                    if (part.pedestal) {
                        pedestals++;
                    }
                    parts.add(part);
                }
            }
        }

        // Nothing is written unless there are exactly eight pedestals, so any earlier capture
        // stays in place.
        if (pedestals != 8) {
            return CaptureResult.badCount(pedestals);
        }

        // Keep the file easy to read: bottom up, then by x and then z.
        parts.sort(Comparator.<Part>comparingInt(p -> p.y).thenComparingInt(p -> p.x).thenComparingInt(p -> p.z));

        Template template = new Template();
        template.parts = parts;
        // write() also updates the cache, so the next load does not read the file again.
        write(template);

        MyMod.LOGGER.info("Captured altar with {} blocks and 8 pedestals to {}", parts.size(), configFile());
        return CaptureResult.ok(parts.size());
    }

    // ---------------------------------------------------------------------
    //  Building and restoring the altar
    // ---------------------------------------------------------------------

    /** Place the altar format around the core, skipping the core itself. Returns the number of blocks placed. */
    public static int build(ServerLevel level, BlockPos core) {
        // This is a copy, so sorting it never reorders the cached template.
        List<Part> parts = new ArrayList<>(load().parts);
        // Hanging blocks can't just float. Put the things they hang on down first.
        parts.sort(Comparator.<Part>comparingInt(p -> p.y).thenComparingInt(p -> p.x).thenComparingInt(p -> p.z));

        int placed = 0;
        List<Part> hanging = new ArrayList<>();

        for (Part part : parts) {
            BlockState state = stateOf(part.block, part.state);
            // Parts whose block is not registered are skipped. The origin is skipped so the core
            // is never replaced.
            if (state == null || isOrigin(part)) {
                continue;
            }

            // The bottom-up order does not help hanging blocks, because they hang from something
            // above them. They are placed after everything else.
            if (state.hasProperty(BlockStateProperties.HANGING) && Boolean.TRUE.equals(state.getValue(BlockStateProperties.HANGING))) {
                hanging.add(part);
                continue;
            }
            if (place(level, core, part, state)) {
                placed++;
            }
        }
        for (Part part : hanging) {
            BlockState state = stateOf(part.block, part.state);
            if (state == null) {
                continue;
            }
            if (place(level, core, part, state)) {
                placed++;
            }
        }

        // A core is recorded only when something was placed. rememberStates() skips recorded
        // cores, because parts without a state are built in their default state and would be saved
        // that way.
        if (placed > 0) {
            builtCores.add(key(level, core));
        }
        return placed;
    }

    /**
     * Fill in the missing block states of the capture from an altar that already exists in the
     * world. Nothing happens if any block differs from the capture.
     */
    public static void rememberStates(ServerLevel level, BlockPos core) {
        // builtCores lives only in memory, so it starts empty after a restart. The shipped altar
        // is never rewritten.
        if (builtCores.contains(key(level, core)) || !usingCapture()) {
            return;
        }

        Template template = load();
        boolean missing = false;
        for (Part part : template.parts) {
            if (part.state == null || part.state.isEmpty()) {
                missing = true;
                break;
            }
        }
        if (!missing) {
            return;
        }

        for (Part part : template.parts) {
            BlockState world = level.getBlockState(core.offset(part.x, part.y, part.z));
            // This is all or nothing. If one block differs, no state is taken from the world at
            // all.
            if (!blockId(world).equals(part.block)) {
                return;
            }
        }

        // Take the missing states from the world and save them.
        for (Part part : template.parts) {
            // States that are already stored are kept as they are.
            if (part.state == null || part.state.isEmpty()) {
                part.state = encode(level.getBlockState(core.offset(part.x, part.y, part.z)));
            }
        }
        try {
            write(template);
        } catch (IOException exception) {
            MyMod.LOGGER.error("Could not store altar block states", exception);
            return;
        }
        // Clients get the new preview only after the file has been saved.
        syncAll(level.getServer());
    }

    // ---------------------------------------------------------------------
    //  The preview for the client
    // ---------------------------------------------------------------------

    /** The altar format as packet form, for the client's preview. */
    public static List<Piece> pieces() {
        Template template = load();
        List<Piece> pieces = new ArrayList<>(template.parts.size());
        for (Part part : template.parts) {
            // Parts with no block ID are left out of the preview. A missing state is sent as an
            // empty string.
            if (part.block == null || part.block.isEmpty()) {
                continue;
            }
            pieces.add(new Piece(part.x, part.y, part.z, part.block, part.state == null ? "" : part.state));
        }
        return List.copyOf(pieces);
    }

    /** Sync the format to one player. */
    public static void syncTo(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new AltarPreviewPayload(pieces()));
    }

    /** Sync the format to everyone. */
    public static void syncAll(MinecraftServer server) {
        PacketDistributor.sendToAllPlayers(new AltarPreviewPayload(pieces()));
    }

    // ---------------------------------------------------------------------
    //  States
    // ---------------------------------------------------------------------

    /** A block state from its ID and capture, or null if the block is gone. */
    public static @Nullable BlockState stateOf(String blockId, @Nullable String state) {
        ResourceLocation id;
        try {
            // A malformed ID counts the same as a block that is not registered.
            id = ResourceLocation.parse(blockId);
        } catch (RuntimeException exception) {
            return null;
        }
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            return null;
        }

        if (state != null && !state.isEmpty()) {
            try {
                // The state string names its own block, so when it parses, that block is used
                // instead of the one in blockId.
                return BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK.asLookup(), state, false).blockState();
            } catch (CommandSyntaxException | RuntimeException exception) {
                MyMod.LOGGER.debug("Could not read altar state {}", state, exception);
            }
        }
        // The default state is used when no state is stored or the stored one cannot be parsed.
        return BuiltInRegistries.BLOCK.get(id).defaultBlockState();
    }

    // ---------------------------------------------------------------------
    //  Files
    // ---------------------------------------------------------------------

    /** Delete the capture so the mod falls back to the bundled altar. */
    public static boolean reset() throws IOException {
        // The cache is cleared first, so the next load falls back even if the delete throws.
        cached = null;
        cachedStamp = Long.MIN_VALUE;
        return Files.deleteIfExists(configFile());
    }

    public static boolean usingCapture() {
        return Files.exists(configFile());
    }

    private static void write(Template template) throws IOException {
        Path file = configFile();
        Files.createDirectories(file.getParent());
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(template, writer);
        }
        cached = template;
        // The stamp of the file just written is stored, so load() keeps using this template until
        // the file changes.
        cachedStamp = Files.getLastModifiedTime(file).toMillis();
    }

    private static boolean place(ServerLevel level, BlockPos core, Part part, BlockState state) {
        BlockPos pos = core.offset(part.x, part.y, part.z);
        // Positions outside the build height or the world border are not placed and are not
        // counted.
        if (level.isOutsideBuildHeight(pos) || !level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }

        BlockState actual = level.getBlockState(pos);
        // With an exact state, the whole state must match. Without one, the same block in any
        // state is left alone.
        boolean exact = part.state != null && !part.state.isEmpty();
        if (exact) {
            // Don't do anything when the exact state is already there.
            if (actual.getBlock() == state.getBlock() && actual.getValues().equals(state.getValues())) {
                return false;
            }
        } else if (blockId(actual).equals(part.block)) {
            return false;
        }
        // The part is counted only when setBlock reports that it changed the world.
        return level.setBlock(pos, state, PLACE_FLAGS);
    }

    /** A block state as {@code minecraft:candle[lit=true,candles=1]}. */
    private static String encode(BlockState state) {
        StringBuilder builder = new StringBuilder(blockId(state));
        if (!state.getValues().isEmpty()) {
            builder.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
                if (!first) {
                    builder.append(',');
                }
                first = false;
                builder.append(entry.getKey().getName()).append('=')
                        .append(propertyName(entry.getKey(), entry.getValue()));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * The cast holds because the value comes from the same property entry as the property.
     */
    private static <T extends Comparable<T>> String propertyName(Property<T> property, Comparable<?> value) {
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return property.getName(typed);
    }

    private static String blockId(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    private static boolean isOrigin(Part part) {
        return part.x == 0 && part.y == 0 && part.z == 0;
    }

    /** The key for one core in one dimension. */
    private static String key(ServerLevel level, BlockPos pos) {
        // The dimension is part of the key, so the same coordinates in two dimensions stay apart.
        return level.dimension().location() + " " + pos.asLong();
    }

    /** The active block format: the capture if there is a usable one, else the shipped altar. */
    private static Template load() {
        Path file = configFile();
        if (!Files.exists(file)) {
            cached = null;
            cachedStamp = Long.MIN_VALUE;
            return bundled();
        }

        try {
            long stamp = Files.getLastModifiedTime(file).toMillis();
            Template template = cached;
            // When the file's modification time changes, it is read again.
            if (template != null && stamp == cachedStamp) {
                return template;
            }

            try (Reader reader = Files.newBufferedReader(file)) {
                template = GSON.fromJson(reader, Template.class);
            }
            // An empty capture is not cached, so it is read again on every call until it gets
            // parts.
            if (template == null || template.parts == null || template.parts.isEmpty()) {
                MyMod.LOGGER.warn("Altar capture {} is empty. Using the altar shipped with the mod.", file);
                return bundled();
            }

            cached = template;
            cachedStamp = stamp;
            return template;
        } catch (IOException | RuntimeException exception) {
            MyMod.LOGGER.error("Could not read altar capture {}", file, exception);
            return bundled();
        }
    }

    /** The altar shipped in the jar, or the pedestal ring if it is missing, empty or unreadable. */
    private static Template bundled() {
        // The shipped altar, or the ring that replaces it, is read only once per run.
        if (bundled != null) {
            return bundled;
        }

        try (InputStream in = AltarTemplates.class.getResourceAsStream(BUNDLED)) {
            if (in == null) {
                MyMod.LOGGER.warn("The shipped altar is missing. Using the pedestal ring.");
                return bundled = pedestalRing();
            }

            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Template template = GSON.fromJson(reader, Template.class);
                if (template != null && template.parts != null && !template.parts.isEmpty()) {
                    bundled = template;
                } else {
                    MyMod.LOGGER.warn("The shipped altar is empty. Using the pedestal ring.");
                    bundled = pedestalRing();
                }
            }
        } catch (IOException | RuntimeException exception) {
            MyMod.LOGGER.error("Could not read the shipped altar", exception);
            bundled = pedestalRing();
        }
        return bundled;
    }

    /** Only the pedestals, for when no template can be used. */
    private static Template pedestalRing() {
        Template template = new Template();
        template.parts = new ArrayList<>();
        for (BlockPos offset : DEFAULT_PEDESTALS) {
            Part part = new Part();
            part.x = offset.getX();
            part.y = offset.getY();
            part.z = offset.getZ();
            // The ring stores no state, so its pedestals are built in their default state.
            part.block = Pedestals.ID.toString();
            part.pedestal = true;
            template.parts.add(part);
        }
        return template;
    }

    // ---------------------------------------------------------------------
    //  Tools
    // ---------------------------------------------------------------------

    /** Orders positions by their angle around the core, clockwise from north. */
    private static Comparator<BlockPos> clockwise(BlockPos core) {
        return Comparator.comparingDouble(pos -> {
            double dx = pos.getX() - core.getX();
            double dz = pos.getZ() - core.getZ();
            // -z is north. Atan2 gives compass direction from 0 north, positive towards east.
            double angle = Math.atan2(dx, -dz);
            // For example, west gives atan2(-1, 0) = -π/2, which becomes 3π/2, so west sorts after
            // south.
            return angle < 0 ? angle + Math.PI * 2.0 : angle;
        });
    }

    /** The readable direction and height of an altar part from the core. */
    public static String directionName(int x, int y, int z) {
        double angle = Math.toDegrees(Math.atan2(x, -z));
        if (angle < 0) {
            angle += 360.0;
        }
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
        // The angle is rounded to the nearest 45°. floorMod turns index 8 back into 0, so 350°
        // gives round(7.78) = 8, which is north.
        String horizontal = names[Math.floorMod((int) Math.round(angle / 45.0), 8)];
        // Straight above or below the core has no compass direction, so this wording replaces the
        // one computed above.
        if (x == 0 && z == 0) {
            horizontal = "above the core";
        }

        if (y > 0) {
            return horizontal + ", " + y + (y == 1 ? " block up" : " blocks up");
        }
        if (y < 0) {
            int down = -y;
            return horizontal + ", " + down + (down == 1 ? " block down" : " blocks down");
        }
        return horizontal;
    }

    // ---------------------------------------------------------------------
    //  Data
    // ---------------------------------------------------------------------

    /** Whether the altar is complete, its pedestals in clockwise order, and what is missing. */
    public record Check(boolean ok, List<BlockPos> pedestals, List<Component> problems) {
    }

    /** The outcome of a capture. */
    public record CaptureResult(boolean ok, int blocks, int pedestals) {
        /**
         * ok() is only reached with exactly eight pedestals, so the count is fixed.
         */
        static CaptureResult ok(int blocks) {
            return new CaptureResult(true, blocks, 8);
        }

        /**
         * Nothing was saved, so no blocks are reported.
         */
        static CaptureResult badCount(int pedestals) {
            return new CaptureResult(false, 0, pedestals);
        }
    }

    /** A whole altar as stored in JSON. A plain class so Gson fills it. */
    public static final class Template {
        /**
         * Gson can leave this null when the JSON says null, which is why the loaders check it.
         */
        public List<Part> parts = new ArrayList<>();
    }

    /** One stored block, as an offset from the core. */
    public static final class Part {
        public int x;
        public int y;
        public int z;
        /**
         * The registry ID, as in minecraft:stone. Every part needs one.
         */
        public String block;
        /**
         * A full encoded state, including the block ID. When it is null or empty, the default
         * state is used, and rememberStates() may fill it in.
         */
        public @Nullable String state;
        /**
         * check() counts only parts with this flag, however the block itself is matched.
         */
        public boolean pedestal;
    }

    /** One block of the altar as sent to the client for the preview. */
    public record Piece(int x, int y, int z, String block, String state) {
    }
}
