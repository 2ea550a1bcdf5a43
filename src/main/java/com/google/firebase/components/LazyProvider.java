/*
 * Builds a component from its factory on the first get() and returns that same object afterwards,
 * using double-checked locking. The sentinel lets a null result be cached too, and the delegate is
 * dropped after use.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

final class LazyProvider<T> implements Provider<T> {
  private static final Object UNINITIALIZED = new Object();
  private volatile Object instance = UNINITIALIZED;
  private volatile Provider<T> delegate;

  LazyProvider(ComponentFactory<T> factory, ComponentContainer container) {
    this.delegate = () -> factory.create(container);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          instance = result;
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
