// Stand-in for Minecraft's DefaultedList (class_2371): a list whose empty slots hold a default value.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class class_2371<E> extends AbstractList<E> {
	private final List<E> delegate;
	private final E initialElement;

	protected class_2371(List<E> delegate, E initialElement) {
		this.delegate = delegate;
		this.initialElement = initialElement;
	}

	/** of: an empty growable list without a default. */
	public static <E> class_2371<E> method_10211() {
		return new class_2371<>(new ArrayList<>(), null);
	}

	/** ofSize: a fixed-size list filled with the default. */
	public static <E> class_2371<E> method_10213(int size, E defaultValue) {
		Objects.requireNonNull(defaultValue);
		Object[] items = new Object[size];
		Arrays.fill(items, defaultValue);
		@SuppressWarnings("unchecked")
		List<E> list = (List<E>) Arrays.asList(items);
		return new class_2371<>(list, defaultValue);
	}

	/** copyOf: a fixed-size list of these values. */
	@SafeVarargs
	public static <E> class_2371<E> method_10212(E defaultValue, E... values) {
		return new class_2371<>(Arrays.asList(values), defaultValue);
	}

	@Override
	public E get(int i) {
		return delegate.get(i);
	}

	@Override
	public E set(int i, E e) {
		return delegate.set(i, Objects.requireNonNull(e));
	}

	@Override
	public void add(int i, E e) {
		delegate.add(i, Objects.requireNonNull(e));
	}

	@Override
	public E remove(int i) {
		return delegate.remove(i);
	}

	@Override
	public int size() {
		return delegate.size();
	}

	/** Empties the list: each slot back to the default, or no slots when there is none. */
	@Override
	public void clear() {
		if (initialElement == null) {
			delegate.clear();
		} else {
			for (int i = 0; i < delegate.size(); i++) {
				delegate.set(i, initialElement);
			}
		}
	}
}
