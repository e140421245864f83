package tellarix.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import tellarix.bot.BotManager;
import tellarix.combat.CombatRecorder;
import tellarix.compat.McCompat;
import tellarix.stats.Stats;

/**
 * Hooks the hurt callback at HEAD: when one player hurts another, the hit is
 * recorded (and counted as damage dealt when a bot hits) and the bot (if the victim is one) and
 * player hurt trackers are notified.
 */
@Mixin(class_1297.class)
public abstract class LivingEntityMixin {

    @Inject(method = "method_64419", at = @At("HEAD"))
    private void tellarixOnHurt(class_1282 source, float amount,
                              CallbackInfo ci) {
        // The target is the entity base class; narrow to server players only.
        if (!((Object) this instanceof class_3222 victim)) return;
        // Only hits whose source entity is a server player count; mob, projectile-less or
        // environmental damage stops here.
        if (!(source.method_5529()
                instanceof class_3222 attacker)) return;
        // Dead or spectating attackers are ignored, as are self-inflicted hits below.
        if (!attacker.method_5805() || attacker.method_7325()) return;
        if (attacker.equals(victim)) return;
        String victimName = victim.method_5477().getString();
        String attackerName = attacker.method_5477().getString();
        // The hit is recorded before either notification, for bot and non-bot victims alike.
        CombatRecorder.logHit(attacker, victim, amount);
        // A bot's hit adds its damage to the telemetry (nothing is counted while stats are off).
        if (McCompat.tags(attacker).contains("tellarix")) Stats.add(Stats.DAMAGE_DEALT, Math.round(amount));
        if (McCompat.tags(victim).contains("tellarix")) {
            BotManager.notifyBotHurtBy(victimName, attackerName);
        }
        // Any player hurt by another player is reported, bot victim or not.
        BotManager.notifyPlayerHurtBy(victimName, attackerName);
    }
}
