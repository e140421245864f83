/* Stand-in for IndexedIterable<T> (implied: return of Registry.method_40295) of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

/** Values with stable raw ids (their index). */
public interface class_2359<T> extends Iterable<T> {
    /** getRawId: the value's index, or -1 when it is not in here. */
    int method_10206(T value);

    /** size */
    int method_10204();
}
