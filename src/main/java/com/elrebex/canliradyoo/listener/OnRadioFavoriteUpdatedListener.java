/*
 * Callback reporting a Radio and whether it is now in favorites.
 */
package com.elrebex.canliradyoo.listener;

import com.elrebex.canliradyoo.entity.Radio;

public interface OnRadioFavoriteUpdatedListener {
    void onRadioFavoriteUpdated(Radio radio, boolean isChannelInFavorites);
}
