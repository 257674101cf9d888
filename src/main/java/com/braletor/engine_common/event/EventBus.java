/*
 * Process-wide publish/subscribe hub. addListener files a listener under an int event id, and
 * sendEvent calls a snapshot of that id's listeners with the given extra. There is no removal, and
 * a listener added twice hears each event twice.
 */
package com.braletor.engine_common.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are kept per event id and called in the order they were added, on the thread that
 * sends the event.
 */
public class EventBus {

    private static EventBus sEventBus;

    private final Map<Integer, List<EventListener>> mListeners = new HashMap<Integer, List<EventListener>>();

    public static EventBus getInstance() {
        if (sEventBus == null) {
            synchronized (EventBus.class) {
                if (sEventBus == null) {
                    sEventBus = new EventBus();
                }
            }
        }
        return sEventBus;
    }

    private EventBus() {
    }

    public void addListener(int eventId, EventListener listener) {
        // A null listener is dropped rather than stored, so sendEvent never calls a null.
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            List<EventListener> list = mListeners.get(eventId);
            if (list == null) {
                list = new ArrayList<EventListener>();
                mListeners.put(eventId, list);
            }
            list.add(listener);
        }
    }

    /**
     * The listeners are copied first, so a listener may add listeners while the event is being
     * sent; those only hear later events.
     */
    public void sendEvent(int eventId, Object extra) {
        List<EventListener> copy;
        synchronized (mListeners) {
            List<EventListener> list = mListeners.get(eventId);
            if (list == null) {
                // Nothing happens for an id with no listeners.
                return;
            }
            copy = new ArrayList<EventListener>(list);
        }
        // Listeners run outside the lock, so other threads can add listeners meanwhile. An
        // exception from one listener stops the listeners after it.
        for (EventListener listener : copy) {
            listener.onEvent(eventId, extra);
        }
    }
}
