/*
 * Receives the event id and the untyped extra passed to EventBus.sendEvent.
 */
package com.braletor.engine_common.event;

public interface EventListener {
    void onEvent(int eventID, Object extra);
}
