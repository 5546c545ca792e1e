package com.draratro.seconddisplay.common.ircc;

import com.draratro.seconddisplay.common.http.HttpResponse;

/**
 * IrccNotify interface.
 *
 * <ul>
 * <li>{@link #onNotify}</li>
 * </ul>
 */
public interface IrccNotify {
    /**
     * Notify Response.
     * <p>
     * "Notify" is called per each send command. Used for IRCC response.
     *
     * @param response Response.
     * @param code Response code.
     */
    void onNotify(HttpResponse response, String code);
}
