/*
 * Generic click callback handing over the item's data; NavigationDrawerFragment implements it for
 * SideMenu rows.
 */
package com.elrebex.canliradyoo.listener;

public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(T data);
}
