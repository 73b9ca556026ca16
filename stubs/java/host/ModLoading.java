// Stand-in for FML's mod loading (ModLoader/FMLModContainer/AutomaticEventSubscriber, not the real code): constructs the @Mod class, fires the mod-bus setup events, and registers @EventBusSubscriber classes.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import com.simibubi.create.content.contraptions.ContraptionHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoading {
    // The package scanned (class path directories) for the @Mod class and @EventBusSubscriber classes.
    private static final String MOD_PACKAGE = "mod/arcomit/parkour";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static ModContainer container;
    private static IEventBus modBus;
    private static Object modInstance;

    private ModLoading() {
    }

    private static final class Scanned {
        String name;
        String modId;
        boolean subscriber;
        final List<String> dists = new ArrayList<>();
    }

    // Loads the mod once: construct, subscribers, configs, registries, payloads, key mappings (client), common and client setup.
    public static synchronized ModContainer load(Dist dist) {
        if (container != null) return container;
        ClassLoader loader = ModLoading.class.getClassLoader();
        List<Scanned> classes = scan(loader);
        Scanned modClass = classes.stream().filter(c -> c.modId != null).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found under " + MOD_PACKAGE));

        modBus = BusBuilder.builder().markerType(IModBusEvent.class).allowPerPhasePost().build();
        container = new ModContainer();
        modInstance = construct(loadClass(modClass.name, loader), dist);
        for (Scanned c : classes) {
            // Every matching subscriber is registered on the game bus, because the annotation's
            // bus and modid attributes are never read; FML instead puts subscribers marked for the
            // MOD bus on the mod's own bus.
            if (c.subscriber && (c.dists.isEmpty() || c.dists.contains(dist.name()))) NeoForge.EVENT_BUS.register(loadClass(c.name, loader));
        }
        // Create's CommonEvents.onEntityAdded: contraption entities join ContraptionHandler's collision list.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class,
                e -> ContraptionHandler.addSpawnedContraptionsToCollisionList(e.getEntity(), e.getLevel()));

        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.CLIENT || dist.isClient()) modBus.post(new ModConfigEvent.Loading(config));
        }
        NeoForgeRegistries.ATTACHMENT_TYPES.key(); // NeoForge's registries join BuiltInRegistries.REGISTRY
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist.isClient()) modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
        modBus.post(new FMLCommonSetupEvent());
        if (dist.isClient()) modBus.post(new FMLClientSetupEvent());
        return container;
    }

    public static Object modInstance() {
        return modInstance;
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load mod class " + name, e);
        }
    }

    // Calls the mod constructor, passing what it asks for like FMLModContainer: IEventBus, ModContainer, Dist.
    private static Object construct(Class<?> modClass, Dist dist) {
        Constructor<?> ctor = modClass.getConstructors()[0];
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        // A parameter of any type other than these three is passed as null here, whereas
        // FMLModContainer refuses a constructor with unsupported arguments.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
        }
        try {
            return ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    // Reads the annotations of every class file under MOD_PACKAGE with ASM, without loading the classes.
    private static List<Scanned> scan(ClassLoader loader) {
        List<Scanned> found = new ArrayList<>();
        try {
            for (URL root : Collections.list(loader.getResources(MOD_PACKAGE))) {
                // Roots that are not directories, such as jar entries, are skipped, so only
                // classes in class path folders are found; FML scans mod jars as well.
                if (!"file".equals(root.getProtocol())) continue;
                Path dir = Path.of(URI.create(root.toString()));
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                        try (InputStream in = Files.newInputStream(p)) {
                            read(in, found);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static void read(InputStream in, List<Scanned> found) throws IOException {
        Scanned s = new Scanned();
        ClassReader reader = new ClassReader(in);
        s.name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String key, Object value) {
                        if ("value".equals(key)) s.modId = (String) value;
                    }
                };
                if (!SUBSCRIBER_DESC.equals(descriptor)) return null;
                s.subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String key) {
                        return !"value".equals(key) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String name, String desc, String value) {
                                s.dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (s.modId != null || s.subscriber) found.add(s);
    }
}
