// Stand-in for Minecraft's BlockPosArgumentType (class_2262): three coordinates, each absolute or
// relative to the source's position with ~.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2262 implements ArgumentType<class_2262.Pos> {
	/** A parsed position: each coordinate with whether it is relative. */
	public record Pos(double[] value, boolean[] relative) {
		class_2338 resolve(class_243 origin) {
			double[] o = {origin.field_1352, origin.field_1351, origin.field_1350};
			int[] p = new int[3];
			for (int i = 0; i < 3; i++) {
				p[i] = (int) Math.floor(relative[i] ? o[i] + value[i] : value[i]);
			}
			return new class_2338(p[0], p[1], p[2]);
		}
	}

	public static class_2262 method_9698() {
		return new class_2262();
	}

	public static class_2338 method_48299(CommandContext<class_2168> ctx, String name) {
		return ctx.getArgument(name, Pos.class).resolve(ctx.getSource().method_9222());
	}

	public static class_2338 method_9696(CommandContext<class_2168> ctx, String name) {
		return method_48299(ctx, name);
	}

	@Override
	public Pos parse(StringReader reader) throws CommandSyntaxException {
		double[] value = new double[3];
		boolean[] relative = new boolean[3];
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				reader.skip();
			}
			// Only ~ is recognised; Minecraft also accepts ^ local coordinates, which this stub
			// rejects when readInt meets the caret.
			relative[i] = reader.canRead() && reader.peek() == '~';
			if (relative[i]) {
				reader.skip();
			}
			value[i] = relative[i] && (!reader.canRead() || reader.peek() == ' ') ? 0 : reader.readInt();
		}
		return new Pos(value, relative);
	}
}
