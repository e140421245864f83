/* Stand-in for ServerPlayerInteractionManager (implied: type of ServerPlayerEntity.field_13974) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

/**
 * A player's hands on the world: using the held item (eat, drink, throw a pearl, a splash
 * potion or a bottle o' enchanting, fire a rocket, empty or fill a bucket, charge a trident), placing blocks, and breaking
 * them, at once or by mining them over time as the client says.
 */
public class class_3225 {
    /** How far a player reaches blocks. */
    private static final double BLOCK_REACH = 4.5;

    private final class_3222 player;
    /** Ticks counted by {@link #method_14264}, the clock mining is timed by. */
    private int gameTicks;
    /** The block the player started mining, and the tick it started at; null while not mining. */
    private class_2338 miningPos;
    private int miningStart;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /**
     * interactItem: the use key with {@code stack} in {@code hand}. Fabric's UseItemCallback
     * answers first; a cooling-down item does nothing.
     */
    public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
        if (player.method_7325() || stack.method_7960()) return class_1269.field_5811;
        if (player.method_7357().method_7904(stack)) return class_1269.field_5811;
        class_1269 callback = UseItemCallback.EVENT.invoker().interact(player, world, hand);
        if (callback != class_1269.field_5811) return callback;
        if (stack.method_31574(class_1802.field_8634)) {
            new class_1684(world, player).launch(1.5F);
            player.method_7357().method_62835(stack, 20);
            useUp(stack);
            return class_1269.field_21466;
        }
        if (stack.method_31574(class_1802.field_8436)) {
            class_1844 contents = stack.method_58694(class_9334.field_49651);
            new class_1686(world, player, contents).launch(0.5F, -20.0F);
            useUp(stack);
            return class_1269.field_21466;
        }
        if (stack.method_31574(class_1802.field_8287)) {
            new class_1683(world, player).launch(0.7F, -20.0F);
            useUp(stack);
            return class_1269.field_21466;
        }
        if (stack.method_31574(class_1802.field_49098)) {
            new class_9236(world, player).launch(1.5F);
            player.method_7357().method_62835(stack, 10);
            useUp(stack);
            return class_1269.field_21466;
        }
        if (stack.method_31574(class_1802.field_8639)) {
            if (!player.method_6128()) return class_1269.field_5811;
            player.boostWithFirework(30);
            useUp(stack);
            return class_1269.field_21466;
        }
        if (stack.method_31574(class_1802.field_8705)) return emptyBucket(world, stack, hand);
        if (stack.method_31574(class_1802.field_8550)) return fillBucket(world, stack, hand);
        if (stack.method_31574(class_1802.field_8533)) return placeBoat(world, stack);
        return stack.method_7909().method_7836(world, player, hand);
    }

    /** One item of the stack is used up, except in creative. */
    private void useUp(class_1799 stack) {
        if (!player.method_68878()) stack.method_7934(1);
    }

    /** After a bucket use the hand holds the other bucket (the rest of a stack stays, the new one goes to the inventory). */
    private void exchange(class_1799 stack, class_1268 hand, class_1792 result) {
        if (player.method_68878()) return;
        class_1799 other = new class_1799(result);
        if (stack.method_7947() == 1) {
            player.method_6122(hand, other);
            return;
        }
        stack.method_7934(1);
        if (!player.method_31548().method_7394(other)) player.method_7328(other, false);
    }

    /** Water bucket: water goes into the cell in front of the solid block looked at (washing away what is there). */
    private class_1269 emptyBucket(class_1937 world, class_1799 stack, class_1268 hand) {
        // Sampling the ray every 0.05 blocks can step past a cell it only clips at a corner; the
        // game's raycast does not.
        class_2338[] hit = raycast(world, pos -> !world.method_8320(pos).method_26220(world, pos).method_1110());
        if (hit == null) return class_1269.field_5811;
        class_2338 target = hit[1];
        class_2680 there = world.method_8320(target);
        // Water is placed here even in the nether and never waterlogs a block; the game evaporates
        // it or fills that block.
        if (!there.method_26215() && !there.method_51176()) world.method_8651(target, true, player);
        world.method_8501(target, class_2246.field_10382.method_9564());
        exchange(stack, hand, class_1802.field_8550);
        return class_1269.field_21466;
    }

    /** Empty bucket: the first water source looked at is scooped up. */
    private class_1269 fillBucket(class_1937 world, class_1799 stack, class_1268 hand) {
        class_2338[] hit = raycast(world, pos -> world.method_8316(pos).method_15767(class_3486.field_15517)
                || !world.method_8320(pos).method_26220(world, pos).method_1110());
        // Flowing water counts here and water alone; the game fills only from sources, and from
        // lava too.
        if (hit == null || !world.method_8316(hit[0]).method_15767(class_3486.field_15517)) return class_1269.field_5811;
        world.method_8501(hit[0], class_2246.field_10124.method_9564());
        exchange(stack, hand, class_1802.field_8705);
        return class_1269.field_21466;
    }

    /** A boat goes onto the water or the block top looked at, heading the way the player looks. */
    private class_1269 placeBoat(class_1937 world, class_1799 stack) {
        class_2338[] hit = raycast(world, pos -> world.method_8316(pos).method_15767(class_3486.field_15517)
                || !world.method_8320(pos).method_26220(world, pos).method_1110());
        if (hit == null) return class_1269.field_5811;
        class_2338 above = hit[0].method_10084();
        if (!world.method_8320(above).method_26220(world, above).method_1110()) return class_1269.field_5814;
        class_1690 boat = new class_1690(world);
        boat.method_5808(hit[0].method_10263() + 0.5, above.method_10264(), hit[0].method_10260() + 0.5, player.method_36454(), 0.0F);
        world.method_8649(boat);
        useUp(stack);
        return class_1269.field_21466;
    }

    /**
     * Walks the player's line of sight up to block reach: the first block that passes the test
     * and the cell the ray came from, or null if none is in reach.
     */
    private class_2338[] raycast(class_1937 world, Predicate<class_2338> test) {
        class_243 eye = player.method_33571(), look = player.method_5720();
        class_2338 last = null;
        for (double d = 0.0; d <= BLOCK_REACH; d += 0.05) {
            class_2338 pos = class_2338.method_49638(eye.method_1019(look.method_1021(d)));
            if (pos.equals(last)) continue;
            if (test.test(pos)) return new class_2338[] { pos, last == null ? pos : last };
            last = pos;
        }
        return null;
    }

    /**
     * interactBlock: the use key on a block face. A block item places its block in the cell the
     * face looks into (or in the clicked cell when that one may be replaced), if no entity stands
     * in the way of a solid block; the block then learns who placed it (method_9567).
     */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        if (player.method_7325() || stack.method_7960()) return class_1269.field_5811;
        class_2338 clicked = hit.method_17777();
        // A block that reacts to the item used on it (a respawn anchor) answers before placing.
        if (world.method_8320(clicked).method_26204() instanceof class_4969 anchor && !player.method_5715()) {
            class_1269 used = anchor.useWithItem(stack, world, clicked, player);
            if (used != class_1269.field_5811) return used;
        }
        if (stack.method_31574(class_1802.field_8301)) return placeCrystal(world, stack, clicked);
        if (stack.method_31574(class_1802.field_8069)) return placeCart(world, stack, clicked);
        if (stack.method_31574(class_1802.field_8884)) return lightFire(world, stack, clicked.method_10093(hit.method_17780()));
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return class_1269.field_5811;
        class_2338 target = world.method_8320(clicked).method_45474() ? clicked : clicked.method_10093(hit.method_17780());
        if (!world.method_8320(target).method_45474()) return class_1269.field_5814;
        class_2248 block = blockItem.method_7711();
        // Always the default state: unlike the game, facing and other placement properties are not
        // set.
        class_2680 state = block.method_9564();
        if (!state.method_26220(world, target).method_1110()) {
            class_238 cell = new class_238(target.method_10263(), target.method_10264(), target.method_10260(),
                    target.method_10263() + 1, target.method_10264() + 1, target.method_10260() + 1);
            if (!world.method_18467(class_1309.class, cell).isEmpty()) {
                return class_1269.field_5814;
            }
        }
        world.method_8501(target, state);
        block.method_9567(world, target, state, player, stack);
        useUp(stack);
        return class_1269.field_5812;
    }

    /** An end crystal goes on top of obsidian or bedrock with two free cells above. */
    private class_1269 placeCrystal(class_1937 world, class_1799 stack, class_2338 base) {
        class_2680 below = world.method_8320(base);
        if (!below.method_27852(class_2246.field_10540) && !below.method_27852(class_2246.field_9987)) return class_1269.field_5814;
        class_2338 at = base.method_10084();
        if (!world.method_8320(at).method_26215() || !world.method_8320(at.method_10084()).method_26215()) return class_1269.field_5814;
        class_238 space = new class_238(at.method_10263(), at.method_10264(), at.method_10260(),
                at.method_10263() + 1, at.method_10264() + 2, at.method_10260() + 1);
        if (!world.method_8390(class_1297.class, space, e -> true).isEmpty()) return class_1269.field_5814;
        class_1511 crystal = new class_1511(world);
        crystal.method_5814(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5);
        world.method_8649(crystal);
        useUp(stack);
        return class_1269.field_5812;
    }

    /** Flint and steel lights a fire in the free cell the clicked face looks into, wearing by one use. */
    private class_1269 lightFire(class_1937 world, class_1799 stack, class_2338 at) {
        if (!world.method_8320(at).method_26215()) return class_1269.field_5814;
        world.method_8501(at, class_2246.field_10036.method_9564());
        // Damage only rises; unlike the game, the item never breaks at its maximum.
        if (!player.method_68878()) stack.method_7974(stack.method_7919() + 1);
        return class_1269.field_5812;
    }

    /** A TNT minecart goes onto the rail clicked. */
    private class_1269 placeCart(class_1937 world, class_1799 stack, class_2338 rail) {
        // Only this one block is accepted; the game takes any block in the rails tag.
        if (!world.method_8320(rail).method_27852(class_2246.field_10167)) return class_1269.field_5814;
        class_1701 cart = new class_1701(world);
        cart.method_5814(rail.method_10263() + 0.5, rail.method_10264() + 0.0625, rail.method_10260() + 0.5);
        world.method_8649(cart);
        useUp(stack);
        return class_1269.field_5812;
    }

    /** tryBreakBlock: breaks the block (dropping it, except in creative). Unbreakable blocks stay unless in creative. */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = player.field_6002;
        if (player.method_7325()) return false;
        class_2680 state = world.method_8320(pos);
        if (state.method_26214(world, pos) < 0 && !player.method_68878()) return false;
        return world.method_8651(pos, !player.method_68878(), player);
    }

    /** update, once a tick: the mining clock advances. */
    public void method_14264() {
        gameTicks++;
    }

    /**
     * processBlockBreakingAction: the client's word on mining the block at {@code pos}. START
     * breaks the block at once in creative or when one tick of mining does, else starts mining
     * it; STOP breaks the block being mined once the ticks since the start have mined 70% of it;
     * ABORT gives the mining up. Blocks above {@code worldHeight} are not touched.
     */
    public void method_14263(class_2338 pos, class_2846.class_2847 action, class_2350 face, int worldHeight, int sequence) {
        // Unlike the game, how far the block is from the player is not checked.
        if (pos.method_10264() > worldHeight) return;
        class_1937 world = player.field_6002;
        class_2680 state = world.method_8320(pos);
        switch (action) {
            case field_12968 -> {
                miningPos = null;
                if (state.method_26215()) return;
                if (player.method_68878() || state.method_26165(player, world, pos) >= 1.0F) method_14266(pos);
                else {
                    miningPos = pos;
                    miningStart = gameTicks;
                }
            }
            case field_12973 -> {
                if (!pos.equals(miningPos)) return;
                if (state.method_26165(player, world, pos) * (gameTicks - miningStart + 1) >= 0.7F) {
                    miningPos = null;
                    method_14266(pos);
                }
            }
            case field_12971 -> miningPos = null;
        }
    }
}
