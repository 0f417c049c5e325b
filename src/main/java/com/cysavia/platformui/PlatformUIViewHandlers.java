/*
 * A view implements this so that its renderer can read and receive the native view pointer.
 */
package com.cysavia.platformui;

/**
 * What a PlatformUI view gives its renderer: its native view pointer, and the call when the
 * native view has been made.
 */
public interface PlatformUIViewHandlers {
    long GetViewPtr();

    void onViewCreated(long viewPtr);
}
