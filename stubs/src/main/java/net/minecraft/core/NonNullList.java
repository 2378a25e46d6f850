// Stand-in for the Minecraft 1.20.1 host API (net.minecraft.core.NonNullList): a fixed-size list whose empty slots hold a default.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Objects;

/**
 * clear() throws UnsupportedOperationException here; Minecraft's NonNullList refills each slot
 * with the default instead.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final Object[] items;

    private NonNullList(int size, E defaultValue) {
        items = new Object[size];
        Arrays.fill(items, Objects.requireNonNull(defaultValue));
    }

    /** withSize */
    public static <E> NonNullList<E> m_122780_(int size, E defaultValue) {
        return new NonNullList<>(size, defaultValue);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    @SuppressWarnings("unchecked")
    public E set(int index, E value) {
        E old = (E) items[index];
        items[index] = Objects.requireNonNull(value);
        return old;
    }

    @Override
    public int size() {
        return items.length;
    }
}
