/*
 * Single-method callback that is handed a Response result.
 */
package com.draratro.seconddisplay.common.unr;

public interface UnrNotify {
    void onNotify(Response errorCode);
}
