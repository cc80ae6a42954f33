// Stand-in host: applies the parts' mixins at class load, as the Fabric loader does.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Runs as a Java agent. premain boots Mixin, adds every config listed in the fabric.mod.json files
 * it finds, and moves the environment through INIT to DEFAULT by reflection. It then installs this
 * transformer, which rewrites classes that the system class loader defines, outside the skipped
 * packages. The Fabric loader applies mixins inside its own class loader instead. Here a class
 * whose transform throws gets refusal bytes, and it stays refused on every later load.
 */
public final class MixinAgent implements ClassFileTransformer {
	/** Packages that are never mixin targets: the JDK, the libraries and the host itself. */
	private static final String[] SKIPPED = {
		"java.", "javax.", "jdk.", "sun.", "com.sun.",
		"org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.",
		"com.google.gson.", "com.google.common.", "com.google.thirdparty.", "it.unimi.dsi.fastutil.", "org.slf4j.",
		"org.junit.", "junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.",
		"org.joml.", "org.lwjgl.", "org.jetbrains.annotations.", "standin.",
	};

	private final ClassLoader app = ClassLoader.getSystemClassLoader();
	private final IMixinTransformer transformer;
	private final Set<String> failed = ConcurrentHashMap.newKeySet();

	private MixinAgent(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	public static void premain(String args, Instrumentation inst) throws Exception {
		MixinBootstrap.init();
		Map<String, String> configs = configs();
		configs.keySet().forEach(Mixins::addConfiguration);
		for (Config config : Mixins.getConfigs()) {
			// Names the mod in Mixin's errors ("... from mod grinch"), as the Fabric loader does.
			String mod = configs.get(config.getName());
			if (mod != null && !config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) config.getConfig().decorate(FabricUtil.KEY_MOD_ID, mod);
		}
		MixinExtrasBootstrap.init();
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		inst.addTransformer(new MixinAgent(MixinService.transformer()));
	}

	/** The mixin configs named by every fabric.mod.json on the class path (client, server and common alike), to their mod ids. */
	static Map<String, String> configs() throws IOException {
		Map<String, String> configs = new LinkedHashMap<>();
		Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
		while (mods.hasMoreElements()) {
			URL mod = mods.nextElement();
			try (Reader in = new InputStreamReader(mod.openStream(), StandardCharsets.UTF_8)) {
				JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
				String id = json.has("id") ? json.get("id").getAsString() : mod.toString();
				JsonElement mixins = json.get("mixins");
				if (mixins == null) continue;
				for (JsonElement entry : mixins.getAsJsonArray()) {
					configs.put(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString(), id);
				}
			} catch (RuntimeException e) {
				throw new IOException("unreadable " + mod, e);
			}
		}
		return configs;
	}

	@Override
	public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
		// Retransformations and redefinitions pass through untouched, so mixins apply only when a
		// class is first defined.
		if (loader != app || internalName == null || redefined != null) return null;
		String name = internalName.replace('/', '.');
		for (String prefix : SKIPPED) {
			if (name.startsWith(prefix)) return null;
		}
		if (failed.contains(name)) return refusal(internalName);
		try {
			byte[] out = transformer.transformClassBytes(name, name, bytes);
			return out == bytes ? null : out;
		} catch (Throwable t) {
			// The JVM ignores exceptions thrown here and would load the class untransformed; refuse it instead.
			failed.add(name);
			System.err.println("[mixin] " + name + " failed to transform and will not load:");
			t.printStackTrace();
			return refusal(internalName);
		}
	}

	/** Bytes the JVM rejects for this class: NoClassDefFoundError "<name> (wrong name: mixin failed ...)". */
	private static byte[] refusal(String internalName) {
		ClassWriter writer = new ClassWriter(0);
		writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, "mixin failed for " + internalName.replace('/', '_') + ", see the stack trace above", null, "java/lang/Object", null);
		writer.visitEnd();
		return writer.toByteArray();
	}
}
