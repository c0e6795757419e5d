/*
 * Holds an index together with the ListType it refers to; neither value can change after
 * construction, and listType may be null.
 */
package com.elrebex.canliradyoo.event;

import com.elrebex.canliradyoo.entity.ListType;

public class RadioActiveIndexChangedEvent {

    private int index;
    private ListType listType;

    public RadioActiveIndexChangedEvent(int index, ListType listType) {
        this.index = index;
        this.listType = listType;
    }

    public int getIndex() {
        return index;
    }

    public ListType getListType() {
        return listType;
    }
}
