/*
 * Carries no data; receiving an instance is the whole signal.
 */
package com.elrebex.canliradyoo.event;

public class ClearLocalEvent {
    public ClearLocalEvent() {
    }
}
