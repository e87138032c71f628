package com.renrotix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides methods to access collections in a synchronous way.
 */
public final class ConcurrentCollectionUtils {

  private static final Logger logger = LoggerFactory.getLogger(ConcurrentCollectionUtils.class);

  /**
   * The method returns the list connected via the provide group key
   * If this key has no entry in the map a new one will be inserted to the map and
   * the newly created list will be return
   *
   * The inserting within the map is thread safe through the {@link ConcurrentMap}, but
   * there may slip through multiple threads when the group is not yet existing
   * Only one will successfully put the new list and the other return the first inserted list
   *
   * @param map is a synchronous {@link ConcurrentMap}, whos list get will retrieved by the given key
   * @param key is the key which the group is associated with
   * @param <E> is the type which from {@link ConcurrentMap Map} key
   * @param <T> is the type of the {@link List}
   * @return the list associated with the key
   */
  public static <E, T> List<T> getOrCreateList(ConcurrentMap<E, List<T>> map, E key){
    // When the key exists, this returns early without allocating a list.
    List<T> newList = map.get(key);
    if (newList != null) {
      return newList;
    }

    // The list is a plain ArrayList, so callers must guard access to it themselves.
    newList = new ArrayList<>();
    // putIfAbsent settles a race. A losing thread drops its own list and returns the winner's, so
    // every caller shares one list per key.
    List<T> former = map.putIfAbsent(key, newList);
    if (former != null) {
      return former;
    }

    return newList;
  }

  /**
   * The method returns the set connected via the provide group key
   * If this key has no entry in the map a new one will be inserted to the map and
   * the newly created set will be return
   *
   * The inserting within the map is thread safe through the {@link ConcurrentMap}, but
   * there may slip through multiple threads when the group is not yet existing
   * Only one will successfully put the new set and the other return the first inserted set
   *
   * @param map is a synchronous {@link ConcurrentMap}, whos set get will retrieved by the given key
   * @param key is the key which the group is associated with
   * @param <E> is the type which from {@link ConcurrentMap Map} key
   * @param <T> is the type of the {@link Set set}
   * @return the set associated with the key
   */
  public static <E, T> Set<T> getOrCreateSet(ConcurrentMap<E, Set<T>> map, E key){
    Set<T> newSet = map.get(key);
    if (newSet != null) {
      return newSet;
    }

    // Same race handling as the list variant. The HashSet itself is not synchronized.
    newSet = new HashSet<>();
    Set<T> former = map.putIfAbsent(key, newSet);
    if (former != null) {
      return former;
    }

    return newSet;
  }

  /**
   * Tries to put the given element to the given list and
   * checks that a maximum list size must not be exceeded.
   *
   * If the list is full, the first element matching the removal predicate is removed.
   * If no element can be removed, the method waits on the list's monitor until
   * another thread notifies it, then checks again.
   *
   * This is thread save if you guard all critical operations on the list with the lock of the list.
   * Operations like removing or getting items from the list.
   *
   * @param base List in which the new item is to be added
   * @param toAdd New item to be added to the list
   * @param removalPredicate Predicate which determines whether an old element can be removed
   * @param maxItems Number of elements the list is allowed to be maximal long
   * @param <T> of the list items
   */
  public static <T> void addOrWaitToFIFOList(List<T> base, T toAdd, Predicate<T> removalPredicate, Integer maxItems) {
    // Holding base's monitor is needed for wait(). It also keeps the size check and the add atomic
    // against other holders of the lock.
    synchronized (base) {
      // A while loop, not an if: after waking, another thread may have refilled the list, and wait
      // can return spuriously.
      while (base.size() >= maxItems) {
        logger.debug("Maximum size of list has been reached ({}/{}) Try to clean it up", base.size(), maxItems);
        if (!removeOldestItem(base, removalPredicate)) {
          try {
            logger.info("Unable to remove an item of the list because there is no finished one. "
                + "Sleep and wait for changes to the list performed by other threads");
            // Releases the monitor while waiting. Wakes only when another thread calls notify or
            // notifyAll on base; otherwise it blocks indefinitely.
            base.wait();
          } catch (InterruptedException e) {
            // An interrupt ends the method without adding; the interrupt flag is restored.
            logger.warn("Interrupted while waiting for finishing a item of the list. "
                + "Item is not added", e);
            Thread.currentThread().interrupt();
            return;
          }
        }
      }
      base.add(toAdd);
    }
  }

  /**
   *
   * @param base List which is searched for an element that can be removed
   * @param removalPredicate Predicate which determines whether an element can be removed
   * @param <T> of the list items
   * @return 'true' if an element was removed
   */
  private static <T> boolean removeOldestItem(List<T> base, Predicate<T> removalPredicate) {
    // Items are appended at the end, so the lowest matching index is the oldest. Callers must
    // already hold base's lock.
    for (int i = 0; i < base.size(); i++) {
      if (removalPredicate.test(base.get(i))) {
        base.remove(i);
        return true;
      }
    }
    return false;
  }
}
