/*
 * Parses an HTTP response body into a JSONObject for a Volley request and passes it to a result
 * listener. parseNetworkResponse decodes the body using the charset from the response headers. It
 * returns a success with a null result when there is no listener, the ignore flag is set, or the
 * body is empty, and turns decoding or JSON failures into a ParseError. handleResponse, which
 * BaseRequest.deliverResponse calls, hands the object to onSuccess. Two static counters shared by
 * all instances are stepped along the way, and decodeString builds strings from a byte table.
 */
package com.sdk.core.request;

import com.a.a.a.ErrorLogger;
import com.a.a.d.ReflectiveLogger;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.a.a.request.ResultCallback;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonObjectRequest extends BaseRequest<JSONObject> {

    /**
     * Shared by every instance and by decodeString; each write reduces it modulo 128, so it stays
     * in the range 0 to 127.
     */
    private static int counter = 0;
    private final ResultCallback<JSONObject> listener;
    private boolean ignoreResponse;
    private static int sequence = 1;

    static {
        new ReflectiveLogger();
    }


    @Override
    final void handleResponse(JSONObject json) {
        // A null listener returns at once, so nothing is delivered; otherwise the parsed object
        // reaches onSuccess.
        switch (listener == null ? 29 : 34) {
            case 29:
                return;
            default:
                // Steps the shared counter from sequence. For example, sequence 1 gives i 2,
                // counter 2 and the even branch; either branch calls onSuccess with the same
                // object.
                int i = sequence + 1;
                counter = i % 128;
                switch (i % 2 == 0 ? 47 : 30) {
                    case 47:
                        this.listener.onSuccess(json);
                        return;
                    default:
                        this.listener.onSuccess(json);
                        return;
                }
        }
    }

    // Builds a string from running sums over the encoded table, updating the shared counters on each step.
    private static String decodeString(int start, byte seed, int extraLength) {
        // The output has extraLength plus 27 bytes. The first byte comes from seed, and each later
        // byte adds the next table entry to a running sum, reading from start plus 4 onward.
        int length = extraLength + 27;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = start + 4;
        int value = 112 - seed * 13;
        int index = 0;
        result[index] = (byte) value;
        while (index != last) {
            index++;
            byte delta = source[position];
            int step = sequence + 55;
            counter = step % 128;
            position++;
            value += delta;
            step = sequence + 77;
            counter = step % 128;
            result[index] = (byte) value;
        }
        // The hibyte constructor turns each byte into a char with the same low 8 bits and a zero
        // high byte, and intern returns the pooled instance.
        return new String(result, 0).intern();
    }

    private static final byte[] encodedBytes = {55, 83, -10, -42, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 83, -11, 7, 6, -9, -8, -68, 73, -2, 7, 1, 3, -13, -69, 82, -13, 14, -3, -1, -1, 5, -14, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 80, -15, 17, 1, -10, 5, -7, -71, 69, 13, 0, -3, 3, -68, -14, 35, 37, -7, 17, 1, -14, 15, -84, 5, 78, -71, -12, 83, 1, -2, -9, 5, -7, -45, -26, 5, 78, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 80, -15, 17, 1, -10, 5, -7, -71, 69, 13, 0, -3, 3, -74, 77, -7, 5, 2, -5, 0, -1, 3, 2, -15, -1, -68, 69, 9, -11, 12, -11, 5, 5, -7, -45, -26, 5, 78, -74, 15, -13, -4, 19, -15, -69, 42, 41, -4, -1, -78, 82, -13, 12, 4, -16, 14, 1, -70, -14, 85, -3, -6, -50, -21, 78, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 74, 9, -4, -1, -52, -21, 78, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 83, 1, -19, 17, 2, -15, 17, 1, -14, -23, 23, 15, 3, -8, 3, -7, -25, 19, 14, -3, -1, -1, 5, -14, -61, 1, -9, 13, -13, 78, 1, -79, 67, -2, 11, 0, -10, -1, 2, 8};

    /**
     * BaseRequest keeps the listener only inside its error handler, so this class stores it again
     * for successful delivery.
     */
    JsonObjectRequest(int method, String url, String requestBody, ResultCallback<JSONObject> listener, boolean ignoreResponse) {
        super(method, url, requestBody, listener);
        decodeString(170, encodedBytes[6], encodedBytes[84]);
        this.listener = listener;
        this.ignoreResponse = ignoreResponse;
    }

    /**
     * A null listener or a set ignoreResponse flag yields a success with null result and no cache
     * entry, without reading the body.
     */
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            decodeString(227, encodedBytes[84], encodedBytes[11]);
            switch (this.listener == null ? 4 : 12) {
                case 4:
                    decodeString(256, encodedBytes[84], encodedBytes[162]);
                    return Response.success(null, null);
                default:
                    switch (this.ignoreResponse ? 31 : 18) {
                        case 31:
                            int next = sequence + 111;
                            counter = next % 128;
                            decodeString(encodedBytes[84], encodedBytes[84], (byte) (encodedBytes[84] | 0x14));
                            return Response.success(null, null);
                        default:
                            // Volley's parseCharset reads the charset from Content-Type and falls
                            // back to ISO-8859-1 when none is given.
                            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                            // An empty body is a success with a null result and no cache entry,
                            // not a parse error.
                            if (!jsonString.equals("")) {
                                decodeString(196, encodedBytes[84], encodedBytes[21]);
                                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                            }
                            int step = counter + 73;
                            sequence = step % 128;
                            decodeString(227, encodedBytes[84], encodedBytes[11]);
                            return Response.success(null, null);
                    }
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name or malformed JSON is logged and returned as a ParseError,
            // which reaches the listener's onFailure through BaseRequest.
            ErrorLogger.log(e);
            decodeString(107, encodedBytes[84], encodedBytes[90]);
            return Response.error(new ParseError(response));
        } catch (JSONException e) {
            ErrorLogger.log(e);
            decodeString(46, encodedBytes[84], encodedBytes[89]);
            return Response.error(new ParseError(response));
        }
    }
}
