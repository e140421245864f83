/* Stand-in for Fabric Loader's mixin bootstrap (Knot): a Java agent that runs the real Mixin library over the stand-in host and the mod. */
package net.fabricmc.loader.impl;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Started with {@code -javaagent:}: boots Mixin, adds the mod's mixin config, moves Mixin to its
 * DEFAULT phase and then passes every host class and every mixin class through Mixin's transformer
 * as the JVM loads it, the way Fabric Loader does for a real game.
 */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        // Always SERVER here; Fabric Loader sets the side from the game's environment type.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        Mixins.addConfiguration("tellarix.mixins.json");
        // MixinExtras registers itself with the active transformer, so that comes first
        IMixinTransformer transformer = AgentMixinService.transformer();
        MixinExtrasBootstrap.init();
        // without the DEFAULT phase no mixin is ever applied, silently
        AgentMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (className == null || !(className.startsWith("net/minecraft/")
                        || className.startsWith("tellarix/") && className.contains("/mixin/"))) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    AgentMixinService.markLoaded(name);
                    return out;
                } catch (Throwable t) {
                    // the JVM swallows a transformer's exception: print it and hand back a broken class
                    // so the failure is loud instead of an unmixed class
                    System.err.println("[MixinAgent] failed to transform " + name);
                    t.printStackTrace();
                    return new byte[] {0};
                }
            }
        });
    }
}
