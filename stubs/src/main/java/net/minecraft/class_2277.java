/* Stand-in for Vec3ArgumentType of the host (Minecraft 1.21.11 / Fabric / Mojang libraries), under the name the mod uses: only the members this project calls. */
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Three coordinates {@code x y z}; each is a number, or {@code ~} / {@code ~n} for the source's
 * own coordinate plus n.
 */
public class class_2277 implements ArgumentType<class_2267> {
    private class_2277() { }

    /** The argument type (vec3). */
    public static class_2277 method_9737() { return new class_2277(); }

    /** The position the argument names, resolved for the command's source (getVec3). */
    public static class_243 method_9736(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2267.class).method_9302(context.getSource());
    }

    @Override
    public class_2267 parse(StringReader reader) throws CommandSyntaxException {
        double[] value = new double[3];
        boolean[] relative = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') throw reader.error("Incomplete (expected 3 coordinates)");
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '~') {
                relative[i] = true;
                reader.skip();
                if (reader.canRead() && reader.peek() != ' ') value[i] = reader.readDouble();
            } else {
                // A whole number is kept as typed here, whereas the game's vec3 argument adds 0.5
                // to a whole x and z. For example, 3 64 7 gives 3.5, 64, 7.5 there.
                value[i] = reader.readDouble();
            }
        }
        return source -> {
            class_243 origin = source.method_9222();
            return new class_243(relative[0] ? origin.field_1352 + value[0] : value[0],
                    relative[1] ? origin.field_1351 + value[1] : value[1],
                    relative[2] ? origin.field_1350 + value[2] : value[2]);
        };
    }
}
