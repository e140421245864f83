/*
 * Runs at the end of class_2248.method_9567. When the stack's custom data carries a true
 * TellaRixLootChest flag, it fills the class_1263 block entity at the given position with random
 * gear. The contents come from RandomGearGenerator, using BotSettings.randomChestLootConfig and a
 * fresh Random, and a class_3222 passed as placer then gets a new loot chest item.
 */
package tellarix.fakeplayer.mixin;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.class_1263;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.BotSettings;
import tellarix.bot.loadout.RandomGearGenerator;

@Mixin(class_2248.class)
public abstract class BlockMixin {

    @Inject(method = "method_9567", at = @At("TAIL"))
    private void tellarix$fillRandomLootChest(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack, CallbackInfo ci) {
        // Returns when method_8608() is true or the stack is empty, before any custom data is
        // read.
        if (level.method_8608() || stack.method_7960()) return;
        class_9279 data = stack.method_58694(class_9334.field_49628);
        // Only stacks whose custom data has the TellaRixLootChest flag set to true are filled; a
        // missing flag counts as false.
        if (data == null || !data.method_57461().method_68566("TellaRixLootChest", false)) return;
        // Stops here when the block entity at pos is missing or is not a class_1263; the pattern
        // binds chest only in the class_1263 case.
        if (!(level.method_8321(pos) instanceof class_1263 chest)) return;
        // A new Random per call gives each chest its own roll.
        RandomGearGenerator.populateFfaChest(chest, level.method_30349(), BotSettings.randomChestLootConfig, new Random());
        // Skipped when method_68878() is true. Otherwise the item goes into method_31548(), and
        // method_7623 then runs on field_7512.
        if (placer instanceof class_3222 player && !player.method_68878()) {
            player.method_31548().method_7394(RandomGearGenerator.makeLootChestItem());
            player.field_7512.method_7623();
        }
    }

    @Inject(method = "method_36993(Lnet/minecraft/class_1937;Ljava/util/function/Supplier;Lnet/minecraft/class_1799;)V", at = @At("HEAD"), cancellable = true)
    private static void forceShulkerDrop(class_1937 level, Supplier<class_1542> supplier, class_1799 itemStack, CallbackInfo ci) {
        if (level instanceof class_3218) {
            // Not cancelled: the item drops normally.
        }
    }
}
