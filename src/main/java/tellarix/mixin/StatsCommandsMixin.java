package tellarix.mixin;

import com.mojang.brigadier.ParseResults;

import java.util.Locale;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.stats.Stats;

/** Tallies {@code /tellarix ...} command usage by subcommand, at HEAD of command execution. */
@Mixin(class_2170.class)
public abstract class StatsCommandsMixin {

    @Inject(method = "method_9249", at = @At("HEAD"))
    private void tellarix$tallyCommand(
            ParseResults<class_2168> parse, String command, CallbackInfo ci) {
        // Any failure is swallowed so tallying can never stop the command from running.
        try {
            if (!Stats.enabled()) return;
            // The leading slash is optional, so "/tellarix spawn" and "tellarix spawn" tally the same.
            String cmd = command.startsWith("/") ? command.substring(1) : command;
            if (!cmd.startsWith("tellarix")) return;
            String[] parts = cmd.split("\\s+");
            // Rejects longer first words such as "vexbotx" that passed the prefix check above.
            if (parts.length == 0 || !parts[0].equals("tellarix")) return;
            // Subcommands are lower-cased so "Spawn" and "spawn" share a count; a lone "tellarix" is
            // tallied as "bare".
            Stats.command(parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "bare");
        } catch (Throwable ignored) {
            // Stats must never break a command.
        }
    }
}
