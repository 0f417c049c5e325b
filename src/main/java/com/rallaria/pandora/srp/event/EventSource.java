/*
 * Names an event's origin; toString returns that name for EventCenter's log line.
 */
package com.rallaria.pandora.srp.event;

public class EventSource {
    private final String name;

    public EventSource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
