/*
 * Callback that fetchLong invokes with the parameter's value once fetching and activation succeed.
 */
package com.elrebex.canliradyoo.util.remoteconfig;

public interface OnRemoteConfigLongFetchedListener {
    void onLongValueFetched(long value);
}
