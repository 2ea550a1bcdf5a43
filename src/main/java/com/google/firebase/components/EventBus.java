package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Events published before flushPendingEvents runs are held and delivered later. After that, each
 * event goes to every handler subscribed to its exact type, on the executor that handler was
 * registered with.
 */
class EventBus implements Publisher, Subscriber {
  /**
   * The outer map is only read or changed under the lock. The inner maps are concurrent because
   * publish iterates them outside the lock while subscribe and unsubscribe may modify them.
   */
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType =
      new HashMap<>();
  private final Executor executor;
  /**
   * Non-null means events are still being queued. flushPendingEvents sets it to null once, and
   * after that publish dispatches directly.
   */
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  EventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Posts an event to all registered handlers, each on its own executor. While pending events are
   * still being queued, the event is queued instead.
   *
   * @param event the event to be published
   * @throws NullPointerException if the event is null
   */
  @Override
  public void publish(final Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      // This is checked under the lock, so an event racing with a flush is either queued before
      // the swap or dispatched after it. It is never dropped.
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }
    // Dispatch runs outside the lock, so slow executors do not block subscribers or other
    // publishers.
    for (final Map.Entry<EventHandler<Object>, Executor> entry : handlersFor(event)) {
      entry.getValue().execute(() -> entry.getKey().handle(event));
    }
  }

  /**
   * Retrieves all handlers subscribed to the given event type.
   *
   * @param event the event for which handlers should be retrieved
   * @return a set of mappings from handlers to executors for the given event type.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> handlersFor(Event<?> event) {
    // The lookup matches the exact event type. A handler subscribed to a supertype does not
    // receive the event.
    Map<EventHandler<Object>, Executor> handlers = handlersByType.get(event.getType());
    if (handlers == null) {
      return Collections.emptySet();
    }
    // This is a live view of the concurrent map, so the caller's loop may see handlers added or
    // removed during iteration.
    return handlers.entrySet();
  }

  /**
   * Subscribes to events of the given type.
   *
   * @param type the type of events that handler wishes to be notified of
   * @param executor the executor on which the handler should be notified of events
   * @param handler the handler that should be notified when an event of type type is published
   * @throws NullPointerException if the type, executor, or handler is null
   */
  @Override
  public synchronized <T> void subscribe(
      Class<T> type, Executor executor, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    Preconditions.checkNotNull(executor);
    if (!handlersByType.containsKey(type)) {
      handlersByType.put(type, new ConcurrentHashMap<>());
    }
    // Subscribing the same handler again replaces its executor rather than adding a second entry.
    handlersByType.get(type).put(cast(handler), executor);
  }

  /**
   * Subscribes to events of the given type with the default executor provided at initialization
   * time.
   *
   * @param type the type of events that handler wishes to be notified of
   * @param handler the handler that should be notified when an event of type type is published
   * @throws NullPointerException if the type or handler is null
   */
  @Override
  public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
    subscribe(type, executor, handler);
  }

  /**
   * Unsubscribes from events of the given type.
   *
   * @param type the type of events that handler no longer wishes to be notified of
   * @param handler the handler that should no longer be notified when an event of type type is
   *     published
   * @throws NullPointerException if the type or handler is null
   */
  @Override
  public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(handler);
    if (!handlersByType.containsKey(type)) {
      return;
    }
    ConcurrentHashMap<EventHandler<Object>, Executor> handlers = handlersByType.get(type);
    handlers.remove(cast(handler));
    // Empty inner maps are removed, so a type with no handlers looks the same as one never
    // subscribed.
    if (handlers.isEmpty()) {
      handlersByType.remove(type);
    }
  }

  /** Stops queueing events and publishes the ones queued so far. */
  final void flushPendingEvents() {
    Queue<Event<?>> oldEvents;
    synchronized (this) {
      if (pendingEvents != null) {
        // The queue is swapped out under the lock and replayed outside it. With pendingEvents
        // already null, each replayed publish dispatches instead of re-queueing. A second flush
        // does nothing.
        oldEvents = pendingEvents;
        pendingEvents = null;
      } else {
        oldEvents = null;
      }
    }
    if (oldEvents != null) {
      // Events published by other threads after the swap dispatch immediately, so they may run
      // before the replayed ones.
      for (Event<?> event : oldEvents) {
        publish(event);
      }
    }
  }

  /**
   * The cast only changes the compile-time type. A handler still only receives events of the type
   * it subscribed to.
   */
  @SuppressWarnings("unchecked")
  private static <T> EventHandler<Object> cast(EventHandler<? super T> handler) {
    return (EventHandler<Object>) handler;
  }
}
