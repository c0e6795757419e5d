/*
 * Three list kinds, each tied to a fixed int code that toInt returns.
 */
package com.elrebex.canliradyoo.entity;

public enum  ListType {

    CHANNELS(0),
    FAVORITES(1),
    LOCALS(2);

    private int listType;

    ListType(int listType) {
        this.listType = listType;
    }

    /**
     * Linear scan over values(); an unknown code such as 5 returns null.
     */
    public static ListType find(int kanalTipi){
        for(ListType type : values()) {
            if(type.listType == kanalTipi) {
                return type;
            }
        }
        return null;
    }

    public int toInt(){
        return  listType;
    }
}
