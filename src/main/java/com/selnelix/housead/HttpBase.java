/*
 * Blocking HTTP GET helpers. requestURL opens a connection with fixed timeouts and reads a 200
 * response body into a byte array that grows as data arrives; it returns null for any other status
 * or any exception. requestTextFromURL turns those bytes into a trimmed string. Both block the
 * calling thread, and HttpCommunication runs them on an AsyncTask worker.
 */
package com.selnelix.housead;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpBase {
    private static final String TAG = "HttpBase";
    /**
     * Timeouts in milliseconds: 10 s to connect and 20 s for each read.
     */
    protected final static int TIMEOUT_CONNECTION = 1000*10;
    protected final static int TIMEOUT_READ = 1000*20;

    public static String requestTextFromURL(final String url) {
        String s = null;
        byte[] bytes = requestURL(url);
        if (bytes != null) {
            // Decodes with the platform default charset.
            s = new String(bytes);
            s = s.trim();
        }
        return s;
    }

    public static byte[] requestURL(final String url)  {
        byte[] result = null;
        HttpURLConnection conn = null;
        try {
            conn = getConnection(url);
            if (conn == null)
                return null;
            final int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                int contentLen = conn.getContentLength();
                // getContentLength returns -1 when the header is missing, so the array starts
                // empty and grows as data is read.
                if ( contentLen < 0 ) { contentLen = 0; }
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                result = new byte[contentLen];
                final byte[] buff = new byte[1024*20];
                int pos = 0;
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while( (len = bis.read(buff, 0, buff.length)) > 0) {
                    final int newpos = pos + len;
                    // Example: with no length header (0) and a first read of 20480 bytes, newpos
                    // is 20480, so a 20480-byte array replaces the empty one. A declared length of
                    // 100 read as 60 and then 40 bytes never grows.
                    if (newpos > contentLen) {                        
                        // Need to grow the buffer
                        contentLen = newpos;                        
                        final byte[] newBuff = new byte[contentLen];
                        System.arraycopy(result, 0, newBuff, 0, result.length);                            
                        result = newBuff;
                    }
                    System.arraycopy(buff, 0, result, pos, len);
                    pos = newpos;
                }
                bis.close();
                conn.disconnect();
            } else {
                conn.disconnect();
                Log.e(TAG, "resCode err = " + resCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "requestURL" + e);
            if ( conn != null ) {
                conn.disconnect();
            }
            // Any failure, including timeouts and read errors, is reported to the caller only as
            // null.
            result = null;
        }
        return result;
    }

    /**
     * Returns null for a malformed URL or when opening fails; a ProtocolException from
     * setRequestMethod goes to the caller, whose catch turns it into null.
     */
    private static HttpURLConnection getConnection(String actionUrl) throws ProtocolException {
        URL url = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            url = new URL(actionUrl);
        } catch (MalformedURLException e) {
            return  httpUrlConnection;
        }
        try {
            httpUrlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            return  httpUrlConnection;
        }
        Log.i("Flisko","getConnection");
        httpUrlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
        httpUrlConnection.setReadTimeout(TIMEOUT_READ);

        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setDoOutput(false);
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setRequestMethod("GET");
        // Asks the server to close the connection after this response instead of keeping it alive.
        httpUrlConnection.setRequestProperty("connection", "close");
        return httpUrlConnection;
    }

}
