// Stand-in for Minecraft's Util (class_156): small helpers; background I/O runs at once, in order.
package net.minecraft;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public final class class_156 {
	private static final ExecutorService IO = new AbstractExecutorService() {
		private boolean shut;

		@Override
		public void execute(Runnable task) {
			task.run();
		}

		@Override
		public void shutdown() {
			shut = true;
		}

		@Override
		public List<Runnable> shutdownNow() {
			shut = true;
			return List.of();
		}

		@Override
		public boolean isShutdown() {
			return shut;
		}

		@Override
		public boolean isTerminated() {
			return shut;
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) {
			return true;
		}
	};

	private class_156() {
	}

	/** make: the object after the initializer has set it up. */
	public static <T> T method_654(T object, Consumer<? super T> initializer) {
		initializer.accept(object);
		return object;
	}

	/** getIoWorkerExecutor */
	public static ExecutorService method_27958() {
		return IO;
	}
}
