package com.renrotix.formula;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An unmodifiable list that carries an id unique within the running JVM. Because the content can
 * never change, the id can stand for the content, e.g. as part of a cache key
 * (see {@link ValueTypeDetector}).
 */
public class UnmodifiableListWithId<T> extends AbstractList<T> implements RandomAccess {

    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final List<T> items;
    private final long id;

    /**
     * Copies the given collection, so later changes to it are not seen here.
     */
    public UnmodifiableListWithId(final Collection<? extends T> items) {
        this.items = List.copyOf(items);
        this.id = NEXT_ID.incrementAndGet();
    }

    public UnmodifiableListWithId(final T item) {
        this.items = Collections.singletonList(item);
        this.id = NEXT_ID.incrementAndGet();
    }

    public long getId() {
        return id;
    }

    @Override
    public T get(final int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
