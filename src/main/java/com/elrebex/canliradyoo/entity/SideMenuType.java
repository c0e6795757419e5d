/*
 * Names the six side menu entries; the constants carry no data.
 */
package com.elrebex.canliradyoo.entity;

public enum SideMenuType {

    SLEEP_MODE,
    ALARM,
    RATE_US,
    NO_ADS,
    THEME,
    RADIO_FORTUNE
}
