package com.dortevan.trp.logic.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list helpers. Each returns a new list.
 */
public final class Lists {

    /**
     * Like a java.util.function one, which needs API 24; it throws no checked exception.
     */
    public interface Function<F, T> {
        T apply(F from);
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    private Lists() {
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * a, then the elements of b not already in a: a page asked for again is not added twice.
     * Either list may be null.
     */
    public static <T> List<T> merge(List<T> a, List<T> b) {
        List<T> result = a != null ? new ArrayList<>(a) : new ArrayList<>();
        if (b != null) {
            for (T item : b) {
                if (a == null || !a.contains(item)) result.add(item);
            }
        }
        return result;
    }

    public static <F, T> List<T> transform(Collection<F> from, Function<? super F, ? extends T> function) {
        List<T> result = new ArrayList<>();
        for (F item : from) {
            result.add(function.apply(item));
        }
        return result;
    }

    /**
     * A null collection gives an empty list.
     */
    public static <T> List<T> filter(Collection<T> from, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        if (from != null) {
            for (T item : from) {
                if (predicate.test(item)) result.add(item);
            }
        }
        return result;
    }
}
