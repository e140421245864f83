package tellarix.compat;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/**
 * Base for server players whose knockback and item blocking are routed through final overrides to
 * abstract hooks, so a subclass can change them only through those hooks.
 */
public abstract class CompatServerPlayer extends class_3222 {
    protected CompatServerPlayer(MinecraftServer server, class_3218 level, GameProfile profile,
            class_8791 clientInformation) {
        super(server, level, profile, clientInformation);
    }

    /** Loader entry point. Not overridable by subclasses. */
    @Override
    public final void method_6005(double strength, double x, double z) {
        // The hook decides all knockback; superKnockback is the only path to the inherited
        // behaviour, since this override is final.
        vexKnockback(strength, x, z);
    }

    /** Invoke the real knockback. */
    protected final void superKnockback(double strength, double x, double z) {
        // Calls the superclass directly, bypassing the final override above, so calling it from
        // vexKnockback never recurses.
        super.method_6005(strength, x, z);
    }

    /** Subclass hook: knockback behaviour. */
    protected abstract void vexKnockback(double strength, double x, double z);

    /** Loader entry point. Not overridable by subclasses. */
    protected final void method_6090(class_3218 level, class_1309 attacker) {
        // Every call reaches the subclass hook; this class gives no path back to the inherited
        // blocking behaviour.
        vexBlockUsingItem(level, attacker);
    }

    /** Subclass hook: blocking an attacker with the item in use. */
    protected abstract void vexBlockUsingItem(class_3218 level, class_1309 attacker);

    /** Returns the level via the server level accessor. */
    @Override
    public class_1937 method_73183() {
        // Returns the same level as the server level accessor, widened to the general level type.
        return super.method_51469();
    }

    /** Delegates to the superclass implementation. */
    public @Nullable class_1297 method_5731(class_5454 transition) {
        return super.method_61275(transition);
    }
}
