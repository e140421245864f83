package tellarix.compat;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_3917;

public abstract class VexMenu extends class_1703 {
    /**
     * Set only for the duration of one click so vanillaClick can pass the original click type
     * through; it is null outside a click.
     */
    private class_1713 current;

    protected VexMenu(class_3917<?> type, int containerId) {
        super(type, containerId);
    }

    /** Loader entry point. Not overridable by subclasses. */
    @Override
    public final void method_7593(int slotId, int button, class_1713 type, class_1657 player) {
        current = type;
        try {
            // Runs inside try so the stored click type is cleared even if the hook throws.
            vexClicked(slotId, button, type == class_1713.field_7794, player);
        } finally {
            current = null;
        }
    }

    /** Subclass hook. The flag is true for a quick-move (shift) click. */
    protected abstract void vexClicked(int slotId, int button, boolean isQuickMove, class_1657 player);

    /** Invoke the vanilla click handling with the current click type. */
    protected final void vanillaClick(int slotId, int button, class_1657 player) {
        // Valid only while vexClicked is running; outside a click, current is null.
        super.method_7593(slotId, button, current, player);
    }
}
