// Stand-in for Fabric Loader's launcher: a Java agent that weaves the mod's mixins into classes as they load,
// using the real Sponge Mixin and MixinExtras with the configs that fabric.mod.json names.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Every class whose mixins failed to apply, with the reason; the launcher prints these. */
    public static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    static volatile IMixinTransformer transformer;
    private static final String SYNTHETIC_ARGS = "org.spongepowered.asm.synthetic.args.Args$";
    private static int nextArgs = 1;
    private static Method defineClass;

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        // The configs' client mixins apply only on the client side, which is the default as in FabricLoaderImpl.
        MixinEnvironment.getDefaultEnvironment().setSide("client".equals(System.getProperty("smithing.side", "client")) ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        try (var in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            for (JsonElement config : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("mixins"))
                Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Mixin generates classes of its own (the Args of @ModifyArgs); they are defined in the game's
        // class loader, which needs java.lang opened to reach ClassLoader.defineClass.
        instrumentation.redefineModule(Object.class.getModule(), Set.of(), Map.of(), Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        defineClass.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || transformer == null || name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                        || name.startsWith("org/spongepowered/") || name.startsWith("com/llamalad7/") || name.startsWith("org/objectweb/")) return null;
                String className = name.replace('/', '.');
                try {
                    byte[] woven = transformer.transformClassBytes(className, className, bytes);
                    defineSynthetic(loader);
                    return woven == bytes ? null : woven;
                } catch (Throwable failure) {
                    FAILURES.add(className + ": " + failure);
                    System.err.println("[Mixin] Failed to weave " + className + ": " + failure);
                    return null;
                }
            }
        });
    }

    private static synchronized void defineSynthetic(ClassLoader loader) throws ReflectiveOperationException {
        for (byte[] generated; (generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), SYNTHETIC_ARGS + nextArgs)) != null; nextArgs++)
            defineClass.invoke(loader, SYNTHETIC_ARGS + nextArgs, generated, 0, generated.length);
    }
}
