/*
 * Holds the rank passed with each EventCenter notification. NORMAL is its only value.
 */
package com.rallaria.pandora.srp.event;

public class Event {
    public enum EventRank {
        NORMAL
    }
}
