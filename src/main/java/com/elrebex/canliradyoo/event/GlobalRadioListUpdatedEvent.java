/*
 * Wraps a list of Radio objects; getRadios returns the same list reference it was given, not a
 * copy.
 */
package com.elrebex.canliradyoo.event;

import com.elrebex.canliradyoo.entity.Radio;

import java.util.List;

public class GlobalRadioListUpdatedEvent {
    private List<Radio> radios;

    public GlobalRadioListUpdatedEvent(List<Radio> radios) {
        this.radios = radios;
    }

    public List<Radio> getRadios() {
        return radios;
    }
}
