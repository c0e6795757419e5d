/*
 * Single callback that receives the Radio that was clicked.
 */
package com.elrebex.canliradyoo.listener;

import com.elrebex.canliradyoo.entity.Radio;

public interface OnRadioClickListener {
    void onRadioClick(Radio radio);
}
