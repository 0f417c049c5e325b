/*
 * Turns the engine flag into the integer type code kept in the public field.
 */
package com.rallaria.pandora.srp.media.info;

/**
 * Where the recording's sound comes from: 2 the game engine, 1 the system.
 */
public class AudioSource {
    public int type;

    public AudioSource(boolean engine) {
        type = engine ? 2 : 1;
    }
}
