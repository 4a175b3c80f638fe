/*
 * Bounded LIFO stack of weakly held objects for reuse: put pushes into the next slot, get pops the
 * newest, and curPointer tracks the top, -1 when empty.
 */
package com.garmeto.widget.ninegrid;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

/**
 * 对象池实现九宫图预览的视图复用，要注意别占用太多的内存
 */
public final class SimpleWeakObjectPool<T> {

  /**
   * 缓存池，这里使用弱引用
   */
  private WeakReference<T>[] objsPool;

  /**
   * 池的大小
   */
  private int size;

  /**
   * 当前可用下标
   */
  private int curPointer = -1;

  @SuppressWarnings("unchecked")
  public SimpleWeakObjectPool(int size) {
    this.size = size;
    objsPool = (WeakReference<T>[]) Array.newInstance(WeakReference.class, size);
  }

  public SimpleWeakObjectPool() {
    this(5);
  }

  public synchronized T get() {
    T obj = null;
    if (curPointer != -1 && curPointer <= objsPool.length) {
      // Null when the weakly held object was already collected; an empty pool also returns null.
      obj = objsPool[curPointer].get();
      objsPool[curPointer] = null;
      curPointer--;
    }
    return obj;
  }

  public synchronized boolean put(T obj) {
    boolean put = false;
    // Rejects once full: with the default capacity 5, a sixth put without a get returns false.
    if (curPointer == -1 || curPointer < objsPool.length - 1) {
      curPointer++;
      objsPool[curPointer] = new WeakReference<>(obj);
      put = true;
    }
    return put;
  }

  /**
   * 调用时机是用户使用完该缓存池之后，这里方便若回收
   */
  public void clearPool() {
    for (int i = 0; i < objsPool.length; i++) {
      // 未填满的位置为null
      if (objsPool[i] != null) {
        objsPool[i].clear();
      }
      objsPool[i] = null;
    }
    curPointer = -1;
  }

  public int size() {
    // Capacity, not the count held.
    return objsPool == null ? 0 : objsPool.length;
  }

}
