/*
 * Registers clay kiln content under the smithing_progression namespace. The fired and unfired kiln
 * blocks are registered as soon as the class initialises. Their items, the block entity type and
 * the menu type are registered by separate static methods, and the matching public fields stay
 * null until those methods run. blocks() also enters every state of both blocks into the global
 * block-state id registry.
 */
package com.dalrenex.unbreakablesmithing;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class ClayKiln{
 public static Identifier id(String p){return Identifier.fromNamespaceAndPath("smithing_progression",p);}
 public static final KilnBlock BLOCK=block();
 public static final Block UNFIRED=unfired();
 public static BlockEntityType<KilnEntity> TYPE;
 public static MenuType<KilnMenu> MENU;
 public static Item ITEM,UNFIRED_ITEM;
 private static KilnBlock block(){ResourceKey<Block> key=ResourceKey.create(Registries.BLOCK,id("clay_kiln"));return Registry.register(BuiltInRegistries.BLOCK,key,new KilnBlock(BlockBehaviour.Properties.of().setId(key).mapColor(MapColor.TERRACOTTA_ORANGE).strength(1.5F).sound(SoundType.STONE)));}
 private static Block unfired(){ResourceKey<Block> key=ResourceKey.create(Registries.BLOCK,id("unfired_clay_kiln"));return Registry.register(BuiltInRegistries.BLOCK,key,new Block(BlockBehaviour.Properties.of().setId(key).mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL)));}
 /**
  * A state is only added if it has no id yet (getId below 0), so repeated calls add no duplicates;
  * initCache still runs on every state.
  */
 public static void blocks(){for(Block block:new Block[]{BLOCK,UNFIRED})for(BlockState state:block.getStateDefinition().getPossibleStates()){if(Block.BLOCK_STATE_REGISTRY.getId(state)<0)Block.BLOCK_STATE_REGISTRY.add(state);state.initCache();}}
 /**
  * registerBlocks records the item in Item.BY_BLOCK, so a lookup from the block finds its item.
  */
 private static Item item(Block block,String path){ResourceKey<Item> key=ResourceKey.create(Registries.ITEM,id(path));BlockItem item=new BlockItem(block,new Item.Properties().setId(key).useBlockDescriptionPrefix());Registry.register(BuiltInRegistries.ITEM,key,item);item.registerBlocks(Item.BY_BLOCK,item);return item;}
 public static void items(){ITEM=item(BLOCK,"clay_kiln");UNFIRED_ITEM=item(UNFIRED,"unfired_clay_kiln");}
 /**
  * Only the fired kiln block is valid for this block entity type; the unfired block gets none.
  */
 @SuppressWarnings("unchecked") public static void entities(){TYPE=Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,id("clay_kiln"),new BlockEntityType<>(KilnEntity::new,Set.of(BLOCK)));}
 // MenuType's supplier interface and constructor are not public, so the menu type is built through a proxy and reflection.
 @SuppressWarnings("unchecked") public static void menus(){try{Class<?> supplier=Class.forName("net.minecraft.world.inventory.MenuType$MenuSupplier");Object proxy=Proxy.newProxyInstance(supplier.getClassLoader(),new Class<?>[]{supplier},(o,m,a)->m.getName().equals("create")?new KilnMenu((int)a[0],(Inventory)a[1]):m.getName().equals("hashCode")?System.identityHashCode(o):m.getName().equals("equals")?o==a[0]:m.getName().equals("toString")?"ClayKilnMenuFactory":null);Constructor<MenuType> ctor=MenuType.class.getDeclaredConstructor(supplier,FeatureFlagSet.class);ctor.setAccessible(true);MENU=Registry.register(BuiltInRegistries.MENU,id("clay_kiln"),(MenuType<KilnMenu>)ctor.newInstance(proxy,FeatureFlags.DEFAULT_FLAGS));}catch(ReflectiveOperationException e){throw new IllegalStateException("Register Clay Kiln menu",e);}}
}
