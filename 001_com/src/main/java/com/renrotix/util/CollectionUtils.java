/*
 * Generic helpers that split, join, copy and compare collections, building new result lists except
 * where an input list is handed back as is. intersect and orderedIntersection load inputs into
 * hash sets for constant-time lookups, which also drops duplicates from their results.
 */
package com.renrotix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides a few very basic extensions to the JDK collections.
 */
public class CollectionUtils
{

    /**
     * Partitions the given collection into a list of sub-list with a maximum size.
     *
     * @param collection The collection to partition
     * @param size       The maximum size of the list
     * @param <T>        The type of collection items
     * @return The List of lists
     */
    public static <T> List<List<T>> splitCollection(Collection<T> collection, int size)
    {
        List<List<T>> result = new ArrayList<>();

        if (collection == null || collection.isEmpty()) {
            return result;
        }

        // A list that already fits is placed in the result as the same instance, not a copy, so
        // later changes to either one show in both.
        if (collection.size() <= size && (collection instanceof List)) {
            result.add((List) collection);
            return result;
        }

        int counter = 0;
        List<T> oneList = new ArrayList<>();

        for (T item : collection) {
            oneList.add(item);
            counter = counter + 1;

            // Each full chunk is closed and a fresh list started; five items with size 2 give
            // [a,b] and [c,d] here, and [e] comes from the tail check below.
            if (counter == size) {
                result.add(oneList);
                counter = 0;
                oneList = new ArrayList<>();
            }
        }

        // The counter is zero when the last chunk was just closed, so four items with size 2 add
        // no empty trailing list.
        if (counter % size != 0) {
            result.add(oneList);
        }

        return result;
    }

    @SafeVarargs
    public static <T> List<T> concatenate(Collection<? extends T>... toConcatenate)
    {
        List<T> concatenated = new ArrayList<>();

        for (Collection<? extends T> someList : toConcatenate) {
            // Order follows the arguments and then each collection's own iteration order;
            // duplicates are kept.
            concatenated.addAll(someList);
        }

        return concatenated;
    }

    public static <T> List<T> toList(T[] array)
    {
        List<T> list = new ArrayList<>();

        if (array != null) {
            Collections.addAll(list, array);
        }

        return list;
    }

    public static <T> List<T> asArrayList(Collection<T> list)
    {
        if (list == null) {
            return new ArrayList<>();
        }
        // An ArrayList input is returned itself, so changes to the result change the caller's
        // list; any other collection is copied.
        if (list instanceof ArrayList) {
            return (ArrayList<T>) list;
        }
        return new ArrayList<>(list);
    }

    public static <T> List<T> intersect(Collection<T> left, Collection<T> right)
    {
        Collection<T> smaller;
        Collection<T> larger;

        if (left.size() < right.size()) {
            smaller = left;
            larger = right;
        } else {
            smaller = right;
            larger = left;
        }
        Set<T> smallerSet;
        if (smaller instanceof Set) {
            smallerSet = (Set<T>) smaller;
        } else {
            smallerSet = new HashSet<>(smaller);
        }
        Set<T> lagerSet;
        if (larger instanceof Set) {
            lagerSet = (Set<T>) larger;
        } else {
            lagerSet = new HashSet<>(larger);
        }

        // Iterating the smaller set keeps the loop as short as the smaller input; result order
        // follows that set's iteration order, not either input's.
        List<T> result = new ArrayList<>(smallerSet.size());
        for (T item : smallerSet) {
            if (lagerSet.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <E> List<E> orderedIntersection(final Collection<E> a, final Collection<E> b)
    {
        List<E> result = new ArrayList<>();

        // A LinkedHashSet drops duplicates from a but keeps a's order, so the result follows a; an
        // input of size one or less is used directly.
        Collection<E> setA = a instanceof Set || a.size() <= 1 ? a : new LinkedHashSet<>(a);
        Collection<E> setB = b instanceof Set || a.size() <= 1 ? b : new HashSet<>(b);

        for (E obj : setA) {
            if (setB.contains(obj)) {
                result.add(obj);
            }
        }

        return result;
    }

    public static <E> List<E> findAllInFirstButNotInSecond(final Collection<E> first, final Collection<E> second)
    {
        List<E> result = new ArrayList<>();

        // Only second is turned into a set; first is iterated as given, so its order and its
        // duplicates both stay in the result.
        Collection<E> set = second instanceof Set || second.size() <= 1 ? second : new HashSet<>(second);

        for (E obj : first) {
            if (!set.contains(obj)) {
                result.add(obj);
            }
        }

        return result;
    }
}
