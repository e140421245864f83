/* Stand-in for DataComponentTypes of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;


public class class_9334 {
    public static class_9331<Object> field_49606 = null;
    public static class_9331<class_8053> field_49607 = null;
    public static class_9331<Object> field_49616 = null;
    public static class_9331<class_9296> field_49617 = null;
    public static class_9331<Object> field_49619 = null;
    public static class_9331<class_9288> field_49622 = null;
    public static class_9331<class_9279> field_49628 = null;
    public static class_9331<class_2561> field_49631 = null;
    public static class_9331<class_9290> field_49632 = null;
    public static class_9331<class_9304> field_49633 = null;
    public static class_9331<Boolean> field_49641 = null;
    public static class_9331<Object> field_49649 = null;
    public static class_9331<Object> field_49650 = null;
    public static class_9331<class_1844> field_49651 = null;
    public static class_9331<class_4174> field_50075 = null;
    public static class_9331<class_12125> field_63631 = null;
    public static class_9331<class_12123> field_63632 = null;
    protected class_9334() { }
}
