/*
 * Checked exception carrying the HttpResponse that tells why a request failed.
 */
package com.draratro.seconddisplay.common.http;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * Stays OK unless setResponse is called.
     */
    HttpResponse mResponse = HttpResponse.OK;

    public HttpResponse getResponse() {
        return mResponse;
    }

    public void setResponse(HttpResponse response) {
        mResponse = response;
    }
}
