/*
 * Maps Android key codes to NoesisGUI Key values through one array indexed directly by Android key
 * code. The static block fills it once at class load, and lookups are plain reads. Unset entries
 * keep Java's default of 0, so any key not listed below maps to 0.
 */
package com.cysavia.platformui;

import android.view.KeyEvent;

/**
 * Android key codes to NoesisGUI's Key values; 0 for keys the UI does not take (back, volume and
 * media keys stay with the system).
 */
public class KeyboardKeyMap {
    /**
     * Sized to getMaxKeyCode() + 1 so every Android key code has a slot. A lookup with a larger
     * code throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] AndroidKeyToNoesisKeyMap = new int[KeyEvent.getMaxKeyCode() + 1];

    /**
     * An out-of-range key here would throw inside the static block and fail class initialization.
     * A later call for the same key overwrites an earlier one.
     */
    private static void map(int androidKey, int noesisKey) {
        AndroidKeyToNoesisKeyMap[androidKey] = noesisKey;
    }

    static {
        map(KeyEvent.KEYCODE_DEL, 2);
        map(KeyEvent.KEYCODE_TAB, 3);
        map(KeyEvent.KEYCODE_CLEAR, 5);
        map(KeyEvent.KEYCODE_ENTER, 6);
        // Both Enter keys give the same value, so the UI cannot tell them apart.
        map(KeyEvent.KEYCODE_NUMPAD_ENTER, 6);
        map(KeyEvent.KEYCODE_BREAK, 7);
        map(KeyEvent.KEYCODE_CAPS_LOCK, 8);
        map(KeyEvent.KEYCODE_ESCAPE, 13);
        map(KeyEvent.KEYCODE_SPACE, 18);
        map(KeyEvent.KEYCODE_PAGE_UP, 19);
        map(KeyEvent.KEYCODE_PAGE_DOWN, 20);
        map(KeyEvent.KEYCODE_MOVE_END, 21);
        map(KeyEvent.KEYCODE_MOVE_HOME, 22);
        map(KeyEvent.KEYCODE_DPAD_LEFT, 23);
        map(KeyEvent.KEYCODE_DPAD_UP, 24);
        map(KeyEvent.KEYCODE_DPAD_RIGHT, 25);
        map(KeyEvent.KEYCODE_DPAD_DOWN, 26);
        map(KeyEvent.KEYCODE_SYSRQ, 30);
        map(KeyEvent.KEYCODE_INSERT, 31);
        map(KeyEvent.KEYCODE_FORWARD_DEL, 32);
        map(KeyEvent.KEYCODE_HELP, 33);
        // Relies on Android's digit codes being consecutive. For example, KEYCODE_0 + 3 maps to
        // 37, and KEYCODE_NUMPAD_0 + 3 maps to 77.
        for (int i = 0; i <= 9; i++) {
            map(KeyEvent.KEYCODE_0 + i, 34 + i);
            map(KeyEvent.KEYCODE_NUMPAD_0 + i, 74 + i);
        }
        // A to Z are consecutive Android codes. For example, KEYCODE_A + 2 (C) maps to 46.
        for (int i = 0; i < 26; i++) {
            map(KeyEvent.KEYCODE_A + i, 44 + i);
        }
        map(KeyEvent.KEYCODE_META_LEFT, 70);
        map(KeyEvent.KEYCODE_META_RIGHT, 71);
        map(KeyEvent.KEYCODE_MENU, 72);
        map(KeyEvent.KEYCODE_NUMPAD_MULTIPLY, 84);
        map(KeyEvent.KEYCODE_NUMPAD_ADD, 85);
        map(KeyEvent.KEYCODE_NUMPAD_COMMA, 86);
        map(KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 87);
        map(KeyEvent.KEYCODE_NUMPAD_DOT, 88);
        map(KeyEvent.KEYCODE_NUMPAD_DIVIDE, 89);
        // F1 to F12 are consecutive. For example, KEYCODE_F1 + 11 maps to 101.
        for (int i = 0; i < 12; i++) {
            map(KeyEvent.KEYCODE_F1 + i, 90 + i);
        }
        map(KeyEvent.KEYCODE_NUM_LOCK, 114);
        map(KeyEvent.KEYCODE_SCROLL_LOCK, 115);
        map(KeyEvent.KEYCODE_SHIFT_LEFT, 116);
        map(KeyEvent.KEYCODE_SHIFT_RIGHT, 117);
        map(KeyEvent.KEYCODE_CTRL_LEFT, 118);
        map(KeyEvent.KEYCODE_CTRL_RIGHT, 119);
        map(KeyEvent.KEYCODE_ALT_LEFT, 120);
        map(KeyEvent.KEYCODE_ALT_RIGHT, 121);
        map(KeyEvent.KEYCODE_SEMICOLON, 140);
        map(KeyEvent.KEYCODE_EQUALS, 141);
        // PLUS shares EQUALS's value, so both report the same key.
        map(KeyEvent.KEYCODE_PLUS, 141);
        map(KeyEvent.KEYCODE_COMMA, 142);
        map(KeyEvent.KEYCODE_MINUS, 143);
        map(KeyEvent.KEYCODE_PERIOD, 144);
        map(KeyEvent.KEYCODE_SLASH, 145);
        map(KeyEvent.KEYCODE_GRAVE, 146);
        map(KeyEvent.KEYCODE_LEFT_BRACKET, 149);
        map(KeyEvent.KEYCODE_BACKSLASH, 150);
        map(KeyEvent.KEYCODE_RIGHT_BRACKET, 151);
        map(KeyEvent.KEYCODE_APOSTROPHE, 152);
    }
}
