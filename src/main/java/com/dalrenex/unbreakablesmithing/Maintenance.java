/*
 * Registers the smithing hammers, wheel dressers, grindstone wheel item and the repair_station
 * block entity type, then drives hold-to-repair at anvils and grindstones. interact decides on a
 * right-click whether to place gear, retrieve it, or begin a repair. Beginning a repair stores a
 * Session on the player through RepairAccess and starts item use. tick then advances that session
 * on each call, and stop clears it. The session's checks rely on the held item, the looked-at
 * block and the RepairStorage that station resolves at the session position. entities must run
 * before station can create stations, since TYPE stays null until then.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class Maintenance {

    /**
     * Same property object as RepairProperties.ACTIVE, exposed here for code that refers to
     * Maintenance.
     */
    public static final BooleanProperty ACTIVE = RepairProperties.ACTIVE;

    /**
     * Null until entities() runs; station() checks for null before creating entities from it.
     */
    public static BlockEntityType<RepairStationEntity> TYPE;
    public static Item WHEEL, FLINT_DRESSER, DIAMOND_DRESSER;
    /**
     * Filled by items() in copper, iron, gold, diamond, netherite, echo order, matching the
     * parallel arrays there.
     */
    public static final List<Item> HAMMERS = new ArrayList<>();

    /**
     * Parallel arrays are read by the same index, so hammer i takes names[i], tiers[i], damage[i]
     * and speed[i]. For example, index 1 yields iron_smithing_hammer on the iron tier with 7
     * damage and -3.2 speed.
     */
    public static void items() {
        String[] names = {"copper","iron","gold","diamond","netherite","echo"};
        int[] ticks = {20,16,12,10,8,6};
        ToolMaterial[] tiers = {ToolMaterial.COPPER, ToolMaterial.IRON, ToolMaterial.GOLD, ToolMaterial.DIAMOND, ToolMaterial.NETHERITE, EchoItems.MATERIAL};
        float[] damage = {8, 7, 6.5f, 6, 6, 7}, speed = {-3.3f, -3.2f, -3.1f, -3.1f, -3.1f, -3.1f};
        for (int i = 0; i < names.length; i++) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ClayKiln.id(names[i] + "_smithing_hammer"));
            Item.Properties properties = new Item.Properties().setId(key).pickaxe(tiers[i], damage[i], speed[i]);
            // Indices 4 and 5 are netherite and echo, so only those two hammers resist fire.
            if (i >= 4) properties.fireResistant();
            // The repair period comes from a config key built from the name, such as "iron hammer
            // cycle".
            HAMMERS.add(Registry.register(BuiltInRegistries.ITEM, key, new SmithingHammerItem(properties, SPConfig.i(names[i] + " hammer cycle"))));
        }
        FLINT_DRESSER = dresser("flint_grind_wheel_dresser", SPConfig.i("Flint dresser durability"), SPConfig.percent("Flint maximum buff"));
        DIAMOND_DRESSER = dresser("diamond_grind_wheel_dresser", SPConfig.i("Diamond dresser durability"), SPConfig.percent("Diamond maximum buff"));
        ResourceKey<Item> wheelKey = ResourceKey.create(Registries.ITEM, ClayKiln.id("grindstone_wheel"));
        WHEEL = Registry.register(BuiltInRegistries.ITEM, wheelKey, new Item(new Item.Properties().setId(wheelKey)));
    }

    /**
     * Registers a damageable dresser whose buff ceiling is the configured percentage passed as
     * maximum.
     */
    private static Item dresser(String name, int durability, int maximum) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, ClayKiln.id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new WheelDresserItem(new Item.Properties().setId(key).durability(durability), maximum));
    }

    public static void entities() {
        // The type is valid for all three anvil damage states and the grindstone, which lets
        // station() attach an entity to any of these blocks lazily.
        TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, ClayKiln.id("repair_station"),
                LegacyBlockEntityFactory.create(RepairStationEntity::new, Set.of(Blocks.ANVIL, Blocks.CHIPPED_ANVIL, Blocks.DAMAGED_ANVIL, Blocks.GRINDSTONE)));
    }

    /**
     * Per-player repair state: the target block, the hand used, whether it is an anvil (bench) or
     * grindstone job, the current stack, the hotbar slot at start, and a call counter.
     */
    public static final class Session {
        public final BlockPos pos;
        public final InteractionHand hand;
        public final boolean bench;
        public ItemStack held;
        public final int slot;
        public int ticks;
        Session(BlockPos p, InteractionHand h, boolean b, ItemStack s, int slot) {
            // Copies the position so later changes to a mutable BlockPos passed in cannot move the
            // session.
            pos = p.immutable();
            hand = h;
            bench = b;
            held = s;
            this.slot = slot;
        }

        /**
         * The damage component is ignored so that wear or repair on the held stack during the
         * session does not count as swapping items. For main-hand use, the selected hotbar slot
         * must also be the one recorded at start.
         */
        public boolean accepts(Player player, ItemStack stack) {
            return !stack.isEmpty()
                    && (hand != InteractionHand.MAIN_HAND || slot == player.getInventory().getSelectedSlot())
                    && ItemStack.matchesIgnoringComponents(held, stack, component -> component == DataComponents.DAMAGE);
        }
    }

    /**
     * A null result means the player has no active repair.
     */
    public static Session session(Player p) { return ((RepairAccess) p).smithing$repairSession(); }

    /**
     * Resolves in order: an existing RepairStationEntity, then another container block entity on
     * an anvil wrapped as ContainerRepairStorage (null if not available), then, if the block has
     * no entity, a new RepairStationEntity placed into the level. Any other case returns null.
     */
    public static RepairStorage station(Level l, BlockPos p) {
        BlockState state = l.getBlockState(p);
        BlockEntity e = l.getBlockEntity(p);
        if (e instanceof RepairStationEntity r) return r;
        if (anvil(state) && e instanceof Container container) return ContainerRepairStorage.available(container) ? new ContainerRepairStorage(e, container) : null;
        if (e == null && TYPE != null && TYPE.isValid(state)) {
            if (state.is(Blocks.GRINDSTONE) || anvil(state)) {
                RepairStationEntity repair = new RepairStationEntity(p, state);
                l.setBlockEntity(repair);
                return repair;
            }
        }
        return null;
    }

    public static boolean anvil(BlockState state) { return state.getBlock() instanceof AnvilBlock; }

    /**
     * PASS leaves the click to normal handling; SUCCESS consumes it. Grindstone actions require
     * sneaking and split into dressing the wheel or repairing the held tool. Anvil actions use
     * only the main hand and move through placing gear, retrieving it, and hammering it.
     */
    public static InteractionResult interact(Player p, InteractionHand hand, BlockHitResult hit) {
        Level l = p.level();
        BlockState state = l.getBlockState(hit.getBlockPos());
        boolean bench = anvil(state), grind = state.is(Blocks.GRINDSTONE);
        if ((!bench && !grind) || p.isSpectator()) return InteractionResult.PASS;
        ItemStack held = p.getItemInHand(hand);
        if (grind) {
            if (!p.isShiftKeyDown()) return InteractionResult.PASS;
            if (held.getItem() instanceof WheelDresserItem dresser) {
                if (!SPConfig.b("Dressing system")) return InteractionResult.PASS;
                if (BrokenEquipment.broken(held)) { BrokenEquipment.warn(p); return InteractionResult.SUCCESS; }
                RepairStorage wheel = station(l, hit.getBlockPos());
                if (wheel instanceof RepairStationEntity rs) {
                    // Dressing cannot raise the wheel beyond the dresser's own maximum, so no
                    // session starts once that level is reached.
                    if (rs.repairPercent() >= dresser.maximum()) {
                        message(p, "Wheel already dressed: " + rs.repairPercent() + "% repair per second");
                        return InteractionResult.SUCCESS;
                    }
                    start(p, hit.getBlockPos(), hand, false);
                    return InteractionResult.SUCCESS;
                }
                return InteractionResult.PASS;
            }
            if (!SPConfig.b("Grindstone physical repair") || !RepairRules.tool(held)) return InteractionResult.PASS;
            if (!RepairRules.damaged(held)) { message(p, "Already fully repaired"); return InteractionResult.SUCCESS; }
            start(p, hit.getBlockPos(), hand, false);
            return InteractionResult.SUCCESS;
        }
        // Anvil repair only runs from the main hand, which is why the session at the end is always
        // started with MAIN_HAND.
        if (!SPConfig.b("Anvil physical repair") || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // A hammer above the player's allowed tier consumes the click without starting anything.
        if (held.getItem() instanceof SmithingHammerItem && !TierProgression.allowed(p, held)) { TierProgression.locked(p, held); return InteractionResult.SUCCESS; }
        RepairStorage r = station(l, hit.getBlockPos());
        if (r == null) return InteractionResult.PASS;
        // Sneak-click with stored gear retrieves it; only the owner gets it back, and only on the
        // server, but the click is consumed either way.
        if (p.isShiftKeyDown() && !r.armor().isEmpty()) {
            if (!l.isClientSide() && r.ownedBy(p)) r.returnArmor(p);
            return InteractionResult.SUCCESS;
        }
        if (!r.armor().isEmpty() && !r.ownedBy(p)) { message(p, "This equipment belongs to another player"); return InteractionResult.SUCCESS; }
        if (r.armor().isEmpty()) {
            if (RepairRules.anvilGear(held) && RepairRules.damaged(held)) {
                // split(1) moves exactly one item out of the held stack into the station; the
                // client only reports success.
                if (!l.isClientSide()) r.insert(p, held.split(1));
                message(p, "Equipment placed: switch to a Smithing Hammer and hold right-click");
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        if (!(held.getItem() instanceof SmithingHammerItem)) { message(p, "Switch to a Smithing Hammer and hold right-click to repair"); return InteractionResult.SUCCESS; }
        if (BrokenEquipment.broken(held)) { BrokenEquipment.warn(p); return InteractionResult.SUCCESS; }
        if (!RepairRules.damaged(r.armor())) { message(p, "Fully repaired: shift-right-click to retrieve equipment"); return InteractionResult.SUCCESS; }
        start(p, hit.getBlockPos(), InteractionHand.MAIN_HAND, true);
        return InteractionResult.SUCCESS;
    }

    /**
     * The held stack and selected slot are recorded here so Session.accepts can later detect a
     * swap. startUsingItem keeps isUsingItem true while the button is held, which tick requires.
     */
    private static void start(Player p, BlockPos pos, InteractionHand hand, boolean bench) {
        ((RepairAccess) p).smithing$repairSession(new Session(pos, hand, bench, p.getItemInHand(hand), p.getInventory().getSelectedSlot()));
        p.startUsingItem(hand);
    }

    /**
     * Each call advances the counter once; work happens only when the counter reaches a multiple
     * of the relevant period. The block pick uses the player's interaction range to confirm they
     * still aim at the session block.
     */
    public static void tick(Player p) {
        Session s = session(p);
        if (s == null) return;
        Level l = p.level();
        HitResult hit = p.pick(p.blockInteractionRange(), 1, false);
        // The session ends as soon as the player stops using the item, swaps it, or looks away from the station
        if (!p.isAlive() || !p.isUsingItem() || p.getUsedItemHand() != s.hand || !s.accepts(p, p.getItemInHand(s.hand))
                || (!s.bench && !p.isShiftKeyDown())
                || !(hit instanceof BlockHitResult blockHit) || !blockHit.getBlockPos().equals(s.pos)
                || (s.bench ? !anvil(l.getBlockState(s.pos)) : !l.getBlockState(s.pos).is(Blocks.GRINDSTONE))) {
            stop(p); return;
        }
        // The hand's stack is read again on every call, so wear or breakage from the previous
        // cycle is seen.
        s.held = p.getItemInHand(s.hand);
        if (s.bench && (!(s.held.getItem() instanceof SmithingHammerItem) || BrokenEquipment.broken(s.held))) { stop(p); return; }
        RepairStorage r = station(l, s.pos);
        if (r == null) { stop(p); return; }
        // The client only counts; durability, wear, sounds and messages are handled on the server.
        if (l.isClientSide()) { s.ticks++; return; }
        if (!s.bench && s.held.getItem() instanceof WheelDresserItem dresser) {
            if (!SPConfig.b("Dressing system") || !(r instanceof RepairStationEntity wheel) || BrokenEquipment.broken(s.held) || wheel.repairPercent() >= dresser.maximum()) { stop(p); return; }
            r.markActive();
            // With a dressing cycle of 20, the wheel is dressed on counts 20, 40, 60 and so on.
            if (++s.ticks % SPConfig.i("Dressing cycle") == 0) {
                wheel.dress(dresser.maximum());
                // The break callback plays a sound if this wear uses up the dresser.
                s.held.hurtAndBreak(SPConfig.i("Dresser wear per cycle"), (ServerLevel) l, null, item -> l.playSound(null, s.pos, SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, .8f, 1));
                l.playSound(null, s.pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, .5f, 1);
                message(p, "Dressing wheel: " + wheel.repairPercent() + "% repair per second");
                // Ends once the dresser is used up or the wheel reaches the dresser's ceiling.
                if (s.held.isEmpty() || wheel.repairPercent() >= dresser.maximum()) stop(p);
            }
            return;
        }
        // Anvil jobs repair the gear stored in the station; grindstone jobs repair the tool in the
        // player's hand.
        ItemStack target = s.bench ? r.armor() : s.held;
        // && binds tighter than ||, so this stops if a non-owner is using the anvil or if the
        // target has no damage left.
        if (s.bench && !r.ownedBy(p) || !RepairRules.damaged(target)) {
            if (s.bench && r.ownedBy(p)) message(p, "Fully repaired: shift-right-click to retrieve equipment");
            stop(p); return;
        }
        r.markActive();
        // Anvil speed depends on the hammer's cycleTicks, grindstone speed on the config. A period
        // of 16 repairs on every 16th count.
        int period = s.bench ? ((SmithingHammerItem) s.held.getItem()).cycleTicks : SPConfig.i("Grindstone cycle");
        if (++s.ticks % period != 0) return;
        // Anvil repair uses the configured fraction of max durability; grindstone repair uses the
        // wheel's current percentage.
        if (s.bench) RepairRules.repair(target); else {
            if (!(r instanceof RepairStationEntity wheel)) { stop(p); return; }
            RepairRules.repair(target, wheel.repairPercent());
            wheel.successfulRepair();
        }
        // Only hammers wear here; sync pushes the changed stored gear to the station's viewers.
        if (s.bench) { s.held.hurtAndBreak(SPConfig.i("Hammer wear per repair"), p, s.hand); r.sync(); }
        l.playSound(null, s.pos, s.bench ? SoundEvents.ANVIL_USE : SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, s.bench ? .25f : .5f, s.bench ? 1.8f : 1f);
        // For example, 50 damage out of 250 gives condition 0.8 and shows "Repairing: 80%
        // durability".
        message(p, RepairRules.damaged(target) ? "Repairing: " + Math.round(RepairRules.condition(target) * 100) + "% durability" : "Fully repaired");
        if (!RepairRules.damaged(target)) {
            if (s.bench) message(p, "Fully repaired: shift-right-click to retrieve equipment");
            stop(p);
        }
    }

    /**
     * Clearing the session first means the next tick returns early even though item use is stopped
     * afterward.
     */
    public static void stop(Player p) { ((RepairAccess) p).smithing$repairSession(null); if (p.isUsingItem()) p.stopUsingItem(); }

    /**
     * Sent only from the server to a ServerPlayer, as an overlay line rather than a chat message.
     */
    public static void message(Player p, String text) { if (p instanceof ServerPlayer sp) sp.sendOverlayMessage(Component.literal(text)); }

    private Maintenance() {}
}
