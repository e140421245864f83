/* Stand-in for EntityType<T> of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


/** A kind of entity: its id, its box size, and whether it is saved with the world (only those can be ridden). */
public class class_1299<T extends class_1297> {
    /**
     * Only these types exist here; the host registers one for every kind of entity.
     */
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", 0.6F, 1.8F, false);
    public static final class_1299<class_1538> field_6112 = new class_1299<>("lightning_bolt", 0.0F, 0.0F, false);
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item", 0.25F, 0.25F, true);
    public static final class_1299<class_1684> field_6082 = new class_1299<>("ender_pearl", 0.25F, 0.25F, true);
    public static final class_1299<class_1511> field_6110 = new class_1299<>("end_crystal", 2.0F, 2.0F, true);
    public static final class_1299<class_1701> field_6053 = new class_1299<>("tnt_minecart", 0.98F, 0.7F, true);
    /** The wind charge's type; its intermediary name is not used by the project. */
    static final class_1299<class_9236> WIND_CHARGE = new class_1299<>("wind_charge", 0.3125F, 0.3125F, true);
    /** The types of what bows, crossbows, tridents and bottles o' enchanting send flying; their intermediary names are not used by the project. */
    static final class_1299<class_1667> ARROW = new class_1299<>("arrow", 0.5F, 0.5F, true);
    static final class_1299<class_1685> TRIDENT = new class_1299<>("trident", 0.5F, 0.5F, true);
    static final class_1299<class_1683> EXPERIENCE_BOTTLE = new class_1299<>("experience_bottle", 0.25F, 0.25F, true);
    /** The oak boat's type (boat items place it); its intermediary name is not used by the project. */
    static final class_1299<class_1690> BOAT = new class_1299<>("oak_boat", 1.375F, 0.5625F, true);
    public static final class_1299<class_1686> field_6045 = new class_1299<>("splash_potion", 0.25F, 0.25F, true);

    private final String id;
    final float width;
    final float height;
    private final boolean saveable;

    private class_1299(String id, float width, float height, boolean saveable) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.saveable = saveable;
    }

    /** Whether the type is in the tag. The stand-in defines no entity-type tags, so none is. */
    public boolean method_20210(class_6862<class_1299<?>> tag) { return false; }

    /** isSaveable: players and lightning are not saved with the world. */
    public boolean method_5893() { return saveable; }

    @Override public String toString() { return "minecraft:" + id; }
}
