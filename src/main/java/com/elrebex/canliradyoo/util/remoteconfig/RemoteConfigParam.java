/*
 * Enum of Remote Config keys. toString returns the raw key, which the helper uses for lookups and
 * which find maps back to its constant.
 */
package com.elrebex.canliradyoo.util.remoteconfig;

import android.text.TextUtils;

public enum RemoteConfigParam {
    DISABLE_ADS_DURATION("disable_ads_duration"),
    DISABLE_ADS_ENABLED("disable_ads_enabled");

    private final String param;

    RemoteConfigParam(String param) {
        this.param = param;
    }

    /**
     * Returns null for a null, empty or unknown key; matching is exact and case-sensitive.
     */
    public static RemoteConfigParam find(final String param) {
        if(!TextUtils.isEmpty(param)) {
            for (RemoteConfigParam remoteConfigParam : RemoteConfigParam.values()) {
                if (remoteConfigParam.toString().equals(param))
                    return remoteConfigParam;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return param;
    }
}
