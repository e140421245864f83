package tellarix.fakeplayer.mixin;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reaches the chunk map's entity trackers by entity id, so a re-skinned bot's body can be sent
 * to its viewers again.
 */
@Mixin(class_3898.class)
public interface ChunkMapAccessor {
    /**
     * The accessor hands out the field itself, so changing the map changes the chunk map's
     * tracking.
     */
    @Accessor("field_18242")
    Int2ObjectMap<class_3898.class_3208> getEntityMap();
}
