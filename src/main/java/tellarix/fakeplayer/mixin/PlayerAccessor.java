package tellarix.fakeplayer.mixin;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Swaps a player's game profile, so a team skin's textures reach the bot's profile.
 */
@Mixin(class_1657.class)
public interface PlayerAccessor {
    /** The profile field is final in the game, hence @Mutable. */
    @Accessor("field_7507")
    @Mutable
    void setGameProfile(GameProfile profile);
}
