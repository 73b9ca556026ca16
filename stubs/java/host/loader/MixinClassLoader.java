// Stand-in for FML/ModLauncher's transforming class loader (not the real one): the JVM system class loader that defines game and mod classes child-first through the Mixin transformer.
package host.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
            "org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.maven.", "org.apache.logging.", "host.loader.", "junit."};
    private static volatile MixinClassLoader instance;
    private static volatile boolean booted;

    public MixinClassLoader(ClassLoader parent) {
        super("host-mixin", parent);
        instance = this;
        // No log4j-core on the class path: let log4j-api (event bus, Mixin) use its simple logger quietly instead of complaining.
        if (System.getProperty("log4j2.loggerContextFactory") == null)
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    // The installed loader, or null when the JVM was started without -Djava.system.class.loader.
    public static MixinClassLoader get() {
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                boot();
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                byte[] out = MixinHostService.transform(name, url == null ? null : read(url));
                if (out == null) return super.loadClass(name, resolve);
                c = defineClass(name, out, 0, out.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    static byte[] read(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    // Boots Mixin and MixinExtras once, adds the [[mixins]] configs of the mods.toml files on the class path (like FML), goes to the DEFAULT phase.
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        System.setProperty("mixin.service", MixinHostService.class.getName());
        System.setProperty("mixin.bootstrapService", MixinHostBootstrap.class.getName());
        MixinBootstrap.init();
        MixinHostService.createTransformer();
        com.llamalad7.mixinextras.MixinExtrasBootstrap.init();
        ClassLoader res = instance != null ? instance : MixinClassLoader.class.getClassLoader();
        try {
            for (URL toml : Collections.list(res.getResources("META-INF/neoforge.mods.toml"))) {
                boolean inMixins = false;
                for (String line : new String(read(toml), StandardCharsets.UTF_8).split("\\R")) {
                    String t = line.trim();
                    // Only config lines with a double-quoted value are read, one per line; TOML
                    // single-quoted strings or inline tables, which FML reads, are not.
                    if (t.startsWith("[")) inMixins = t.equals("[[mixins]]");
                    else if (inMixins && t.startsWith("config")) Mixins.addConfiguration(t.substring(t.indexOf('"') + 1, t.lastIndexOf('"')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin phase change failed", e);
        }
    }
}
