// Stand-in for Minecraft's MatrixStack (class_4587): a stack of position and normal matrices (joml).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	/** push */
	public void method_22903() {
		stack.addLast(new class_4665(stack.getLast()));
	}

	/** pop */
	public void method_22909() {
		if (stack.size() <= 1) {
			throw new IllegalStateException("MatrixStack popped below its root");
		}
		stack.removeLast();
	}

	/** peek */
	public class_4665 method_23760() {
		return stack.getLast();
	}

	/** isEmpty: true when only the root entry is left. */
	public boolean method_22911() {
		return stack.size() == 1;
	}

	/** loadIdentity */
	public void method_34426() {
		class_4665 e = stack.getLast();
		e.position.identity();
		e.normal.identity();
	}

	/** translate */
	public void method_22904(double x, double y, double z) {
		method_46416((float) x, (float) y, (float) z);
	}

	/** translate */
	public void method_46416(float x, float y, float z) {
		stack.getLast().position.translate(x, y, z);
	}

	/** scale: the normals keep their direction under a negative or uneven scale. */
	public void method_22905(float x, float y, float z) {
		class_4665 e = stack.getLast();
		e.position.scale(x, y, z);
		if (x == y && y == z) {
			if (x < 0.0F) {
				e.normal.scale(-1.0F);
			}
			return;
		}
		float ix = 1.0F / x, iy = 1.0F / y, iz = 1.0F / z;
		float cube = (float) Math.cbrt(ix * iy * iz);
		e.normal.scale(cube * ix, cube * iy, cube * iz);
	}

	/** multiply */
	public void method_22907(Quaternionf q) {
		class_4665 e = stack.getLast();
		e.position.rotate(q);
		e.normal.rotate(q);
	}

	/** multiply, about a pivot */
	public void method_49278(Quaternionf q, float x, float y, float z) {
		class_4665 e = stack.getLast();
		e.position.rotateAround(q, x, y, z);
		e.normal.rotate(q);
	}

	/** multiplyPositionMatrix */
	public void method_34425(Matrix4f m) {
		class_4665 e = stack.getLast();
		e.position.mul(m);
		Matrix3f n = new Matrix3f();
		m.normal(n);
		e.normal.mul(n);
	}

	/** One level of the stack. */
	public static final class class_4665 {
		final Matrix4f position;
		final Matrix3f normal;

		public class_4665(Matrix4f position, Matrix3f normal) {
			this.position = position;
			this.normal = normal;
		}

		public class_4665(class_4665 other) {
			this(new Matrix4f(other.position), new Matrix3f(other.normal));
		}

		/** getPositionMatrix */
		public Matrix4f method_23761() {
			return position;
		}

		/** getNormalMatrix */
		public Matrix3f method_23762() {
			return normal;
		}

		/** copy */
		public class_4665 method_56822() {
			return new class_4665(this);
		}
	}
}
