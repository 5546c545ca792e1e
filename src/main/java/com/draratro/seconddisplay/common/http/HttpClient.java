/*
 * Sends a GET or POST through HttpURLConnection and returns the whole response body as a string,
 * optionally through an HTTP proxy for GET. Each request opens a stream with openHttpStream or
 * openHttpStreamPost. It reads that stream in chunks until end of data or until cancel() sets the
 * shared flag, then calls closeHttpStream, which also disconnects the connection held in mHttp.
 * Headers added with addRequestField go on every later request from the instance. Failures surface
 * as HttpException carrying an HttpResponse code chosen by the throw helpers.
 */
package com.draratro.seconddisplay.common.http;

import com.draratro.seconddisplay.common.log.DevLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

public class HttpClient {
    /**
     * Connect timeout in milliseconds; the read timeout comes from each caller instead.
     */
    static final int HTTP_CONNECT_TIMEOUT = 4000;
    private static final String TAG = HttpClient.class.getSimpleName();
    /**
     * Checked by the copy loops between chunks. Each request clears it at the start, so a cancel
     * issued before a request begins has no effect.
     */
    boolean mIsCanceled = false;
    HttpURLConnection mHttp;
    /**
     * Nothing in this class removes entries, so headers build up across requests.
     */
    List<HttpHeader> mHttpHeaders = new ArrayList<HttpHeader>();
    
    public void addRequestField(String name, String data) {
        HttpHeader header = new HttpHeader();
        header.setName(name);
        header.setValue(data);
        mHttpHeaders.add(header);
    }

    /**
     * Only sets the flag. The running read loop stops before its next read and the request returns
     * the bytes received so far; a connect or read already blocked is not interrupted.
     */
    public boolean cancel() {
        mIsCanceled = true;
        return true;
    }

    public String httpGet(String str_url, int timeoutMsec) throws HttpException {
        // A null proxy makes openHttpStream connect directly, and the port is then ignored.
        return httpGet(str_url, null, 0, timeoutMsec);
    }

    public String httpGet(String str_url, String str_proxy, int port, int timeoutMsec) throws HttpException {
        InputStream in;
        int read_size;
        // 100 KiB chunk buffer.
        byte b[] = new byte[1024*100];
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        mIsCanceled = false;

        DevLog.d(TAG, "Request:" + str_url + " Timeout:" + timeoutMsec);
        in = openHttpStream(str_url, str_proxy, port, timeoutMsec);
        if (in != null) {
            try {
                for (;;) {
                    if (isCanceled()) {
                        break;
                    }
                    // Reads at most one byte fewer than the buffer, so the zero written after the
                    // data always fits; that zero is not copied into the result.
                    read_size = in.read(b, 0, b.length - 1);
                    if (read_size < 0) {
                        break;
                    }
                    b[read_size] = 0;
                    // The bytes are decoded together once all are read, with the platform
                    // charset, so a multibyte character split across reads stays whole.
                    buf.write(b, 0, read_size);
                }
            } catch (IOException e) {
                // The stream is closed before the HttpException is raised, so the connection is
                // released on a read failure too.
                DevLog.d(TAG, "httpGet read exception occured! " + str_url);
                closeHttpStream(in);
                throwApplicationException();
            }

            closeHttpStream(in);
        } else {
            DevLog.d(TAG, "http error occured! " + str_url);
            throwApplicationException();
        }

        DevLog.d(TAG, "Request Done: " + str_url);
        // A cancelled request returns whatever was read before the flag was seen.
        return buf.toString();
    }

    /**
     * Uses the same chunked read as httpGet, but always connects directly; openHttpStreamPost
     * sends the body as UTF-8.
     */
    public String httpPost(String str_url, String post_data, int timeoutMsec) throws HttpException {
        InputStream in;
        int read_size;
        byte b[] = new byte[1024*100];
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        mIsCanceled = false;
        DevLog.d(TAG, "Request " + str_url);
        in = openHttpStreamPost(str_url, null, 0, post_data,timeoutMsec);
        if (in != null) {
            try {
                for (;;) {
                    if (isCanceled()) {
                        break;
                    }
                    read_size = in.read(b, 0, b.length - 1);
                    if (read_size < 0) {
                        break;
                    }
                    b[read_size] = 0;
                    buf.write(b, 0, read_size);
                }
            } catch (IOException e) {
                DevLog.d(TAG, "httpPost read exception occured! " + str_url);
                closeHttpStream(in);
                throwApplicationException();
            }

            closeHttpStream(in);
        }
        DevLog.d(TAG, "Request Done: " + str_url);

        return buf.toString();
    }

    /**
     * Either returns the body stream of a 200 response or throws. Non-200 codes go through
     * throwException, whose HttpException is not an IOException and so passes the catches below
     * untouched.
     */
    protected InputStream openHttpStream(String str_url, String str_proxy, int port, int timeoutMsec) throws HttpException {
        InputStream in = null;
        int response;

        try {
            URL url = new URL(str_url);
            if (str_proxy != null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(str_proxy, port));
                mHttp = (HttpURLConnection) url.openConnection(proxy);
            } else {
                mHttp = (HttpURLConnection) url.openConnection();
            }
            mHttp.setRequestMethod("GET");
            for (HttpHeader header:mHttpHeaders) {
                mHttp.setRequestProperty(header.getName(), header.getValue());
            }

            // timeout
            DevLog.i(TAG, "Http connect timeout: " + HTTP_CONNECT_TIMEOUT);
            DevLog.i(TAG, "Http read timeout: " + timeoutMsec);
            mHttp.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            mHttp.setReadTimeout(timeoutMsec);

            // Request
            DevLog.i(TAG, "start HttpConnect");
            mHttp.connect();
            DevLog.i(TAG, "finish HttpConnect");

            // Receive
            response = mHttp.getResponseCode();
            // Only 200 counts as success; for example, 204 ends in HttpException with Unknown.
            if (response == HttpURLConnection.HTTP_OK) {
                in = mHttp.getInputStream();
            } else {
                DevLog.d(TAG, "httpGet Response Code is not HTTP_OK " + response + ": " + str_url);
                throwException(response);
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException, SSLException and MalformedURLException are all IOException
            // subclasses, so they must be caught before IOException to keep their own codes. A GET
            // timeout becomes SocketTimeoutError.
            DevLog.e(TAG, "openHttpStream SocketTimeoutException occured! " + str_url);
            throwSocketTimeoutException();

        } catch (MalformedURLException e) {
            DevLog.e(TAG, "openHttpStream MalformedURLException occured! " + str_url);
            throwApplicationException();
        } catch (SSLException e) {
            DevLog.e(TAG, "openHttpStream SSLException occured! " + str_url);
            throwSSLException();
        } catch (IOException e) {
            DevLog.e(TAG, "openHttpStream IOException occured! " + str_url);
            throwNetworkException();
        }

        return in;
    }

    /**
     * The POST body is written before the response is read. Unlike GET, a timeout here becomes
     * NetworkError, and an SSL failure falls into the IOException catch, also as NetworkError.
     */
    protected InputStream openHttpStreamPost(String str_url, String str_proxy, int port, String post_data, int timeoutMsec) throws HttpException {
        InputStream in = null;
        URL url;
        String POST_DATA;
        OutputStream outStream = null;
        OutputStreamWriter writer = null;
        int response;

        try {
            url = new URL(str_url);

            if (str_proxy != null) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(str_proxy, port));
                mHttp = (HttpURLConnection) url.openConnection(proxy);
            } else {
                mHttp = (HttpURLConnection) url.openConnection();
            }
            POST_DATA = post_data;

            // Headers are set before getOutputStream opens the connection, because request
            // properties can no longer be set once it is connected.
            for (HttpHeader header:mHttpHeaders) {
                mHttp.setRequestProperty(header.getName(), header.getValue());
            }

            mHttp.setRequestMethod("POST");
            mHttp.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            mHttp.setReadTimeout(timeoutMsec);
            mHttp.setDoInput(true);
            mHttp.setDoOutput(true);
            // Asking for the output stream connects implicitly, so the later connect() call has no
            // further effect.
            outStream = mHttp.getOutputStream();

            try {
                // The body is encoded as UTF-8 whatever Content-Type header the caller added.
                writer = new OutputStreamWriter(outStream, "UTF-8");
                writer.write(POST_DATA);
                writer.flush();
            } catch (UnsupportedEncodingException e) {
                DevLog.e(TAG, "OutputStreamWriter IOException");
                throwApplicationException();
            } catch (IOException e) {
                DevLog.e(TAG, "OutputStreamWriter IOException");
                throwApplicationException();
            } finally {
                // Closing the writer flushes and closes the stream under it. An IOException from
                // these closes reaches the outer catch and becomes NetworkError.
                if (writer != null) {
                    writer.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            }

            // Request
            mHttp.connect();

            // Receive
            response = mHttp.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = mHttp.getInputStream();
            } else {
                DevLog.d(TAG, "httpGet Response Code is not HTTP_OK " + response + ": " + str_url);
                throwException(response);
            }
        } catch (SocketTimeoutException e) {
            DevLog.e(TAG, "openHttpStreamPost SocketTimeoutException occured! " + str_url);
            throwNetworkException();
        } catch (MalformedURLException e) {
            DevLog.e(TAG, "openHttpStreamPost MalformedURLException occured! " + str_url);
            throwApplicationException();
        } catch (IOException e) {
            DevLog.e(TAG, "openHttpStreamPost IOException occured! " + str_url);
            throwNetworkException();
        } 

        return in;
    }

    /**
     * Disconnects mHttp, the connection this instance opened most recently. If closing the stream
     * throws, the error is only logged and disconnect is skipped.
     */
    protected void closeHttpStream(InputStream in) throws HttpException {
        try {
            in.close();
            mHttp.disconnect();
        } catch (IOException e) {
            DevLog.d(TAG, "httpGet close exception occured! ");
        }
    }

    /**
     * Maps an HTTP status to an HttpResponse and throws it. 200 returns without throwing, 408 is
     * reported as NetworkError rather than RequestTimeout, and any unlisted code becomes Unknown.
     */
    protected void throwException(int httpURLConnectionError) throws HttpException {
        HttpException e = new HttpException();
        switch (httpURLConnectionError) {
        case HttpURLConnection.HTTP_OK:
            return;
        case HttpURLConnection.HTTP_BAD_REQUEST:
            e.setResponse(HttpResponse.BadRequest);
            break;
        case HttpURLConnection.HTTP_FORBIDDEN:
            e.setResponse(HttpResponse.Forbidden);
            break;
        case HttpURLConnection.HTTP_NOT_FOUND:
            e.setResponse(HttpResponse.NotFound);
            break;
        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
            e.setResponse(HttpResponse.NotAcceptable);
            break;
        case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
            e.setResponse(HttpResponse.NetworkError);
            break;
        case HttpURLConnection.HTTP_INTERNAL_ERROR:
            e.setResponse(HttpResponse.InternalServerError);
            break;
        case HttpURLConnection.HTTP_NOT_IMPLEMENTED:
            e.setResponse(HttpResponse.NotImplemented);
            break;
        case HttpURLConnection.HTTP_UNAVAILABLE:
            e.setResponse(HttpResponse.ServiceUnavailable);
            break;
        default:
            e.setResponse(HttpResponse.Unknown);
            break;
        }
        throw e;
    }

    /**
     * Used for malformed URLs, read failures and POST body write failures.
     */
    protected void throwApplicationException() throws HttpException {
        HttpException e = new HttpException();
        e.setResponse(HttpResponse.ApplicationException);
        throw e;
    }
    protected void throwSocketTimeoutException() throws HttpException {
        HttpException e = new HttpException();
        e.setResponse(HttpResponse.SocketTimeoutError);
        throw e;
    }
    protected void throwNetworkException() throws HttpException {
        HttpException e = new HttpException();
        e.setResponse(HttpResponse.NetworkError);
        throw e;
    }
    protected void throwSSLException() throws HttpException {
        HttpException e = new HttpException();
        e.setResponse(HttpResponse.SSLException);
        throw e;
    }

    protected boolean isCanceled() {
        return mIsCanceled;
    }

}
