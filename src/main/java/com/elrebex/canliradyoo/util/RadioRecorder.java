/*
 * Holds a single empty method, bacissikuh.
 */
package com.elrebex.canliradyoo.util;

public class RadioRecorder {

    public void bacissikuh() {
    }
}
