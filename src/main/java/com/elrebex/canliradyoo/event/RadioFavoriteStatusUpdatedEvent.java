/*
 * Wraps one Radio whose reference is fixed at construction and returned unchanged by getRadio.
 */
package com.elrebex.canliradyoo.event;

import com.elrebex.canliradyoo.entity.Radio;

public class RadioFavoriteStatusUpdatedEvent {

    private Radio radio;

    public RadioFavoriteStatusUpdatedEvent(Radio radio) {
        this.radio = radio;
    }

    public Radio getRadio() {
        return radio;
    }
}
