// Stand-in for Minecraft's Bootstrap: registers the content the stand-in brings, as the game and the modpack would.
package net.minecraft.server;

import java.util.List;
import java.util.Objects;

import net.mehvahdjukaar.supplementaries.common.block.blocks.PedestalBlock;
import net.mehvahdjukaar.supplementaries.common.block.tiles.PedestalBlockTile;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Bootstrap {
    /** The modpack's items that the ritual's offerings name. */
    private static final List<String> MODPACK_ITEMS = List.of("born_in_chaos_v1:lifestealer_skull",
            "iceandfire:ice_dragon_heart", "iceandfire:dragon_bone_block", "twilightforest:lich_trophy",
            "iceandfire:fire_dragon_heart", "irons_spellbooks:hogskin", "irons_spellbooks:blood_vial");
    private static boolean done;

    private Bootstrap() {
    }

    public static void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // The vanilla blocks and items register as their classes load.
        Objects.requireNonNull(Blocks.STONE);
        Objects.requireNonNull(Items.TOTEM_OF_UNDYING);
        ResourceLocation pedestalId = ResourceLocation.fromNamespaceAndPath("supplementaries", "pedestal");
        Block pedestal = BuiltInRegistries.BLOCK.register(pedestalId, new PedestalBlock(BlockBehaviour.Properties.of()));
        BuiltInRegistries.ITEM.register(pedestalId, new BlockItem(pedestal, new Item.Properties()));
        PedestalBlockTile.TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(pedestalId,
                BlockEntityType.Builder.of(PedestalBlockTile::new, pedestal).build(null));
        // Each of these ids gets a plain Item with default properties, whereas the game's own
        // Bootstrap registers only vanilla content.
        for (String id : MODPACK_ITEMS) {
            BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
        }
    }
}
