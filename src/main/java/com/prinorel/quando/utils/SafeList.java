package com.prinorel.quando.utils;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Several advantages over the regular {@link ArrayList}:
 * <br/>
 * - Adding <code>null</code> to the list will not do anything, and <code>false</code> will be returned
 */
public class SafeList<T> extends ArrayList<T> {
  private static final long serialVersionUID = -2646806501400462005L;

  @SafeVarargs
  public static <T> SafeList<T> asList(T... objects) {
    SafeList<T> r = new SafeList<>();
    r.addMultiple(objects);
    return r;
  }

  public SafeList() {
    super();
  }
  
  public SafeList(Collection<? extends T> collection) {
    super();
    // Goes through the overridden addAll, so nulls are dropped and a null or empty collection
    // gives an empty list.
    addAll(collection);
  }

  public SafeList(int capacity) {
    super(capacity);
  }

  @Override
  public void add(int index, T element) {
    // A null element or an index outside 0..size() is ignored silently instead of throwing.
    if (element != null && index >= 0 && index <= size()) {
      super.add(index, element);
    }
  }

  @Override
  public boolean add(T object) {
    if (object != null) {
      return super.add(object);
    }

    return false;
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    if (CollectionUtils.isEmpty(collection)) {
      return false;
    }

    boolean result = false;
    // Capacity is reserved for every element, nulls included, even though nulls are skipped.
    ensureCapacity(size() + collection.size());
    for (T object : collection) {
      // True if at least one non-null element was added.
      result |= add(object);
    }

    return result;
  }

  /**
   * Add multiple objects in one call instead of calling add or addAll multiple times
   */
  public boolean addMultiple(T... objects) {
    // A null or empty array adds nothing and returns false, so asList(null array) yields an empty
    // list.
    if (ArrayUtils.isEmpty(objects)) {
      return false;
    }

    boolean result = false;
    ensureCapacity(size() + objects.length);
    for (T object : objects) {
      result |= add(object);
    }

    return result;
  }
}
