/*
 * Callback that fetchBoolean invokes with the parameter's value once fetching and activation
 * succeed.
 */
package com.elrebex.canliradyoo.util.remoteconfig;

public interface OnRemoteConfigBooleanFetchedListener {
    void onBooleanValueFetched(boolean value);
}
