/*
 * Sends one JSON call through Volley and turns the reply into a typed result. The constructor
 * stores the body, the target class, the optional headers and the success listener. While sending,
 * Volley asks getHeaders, getBodyContentType and getBody. On the reply it calls
 * parseNetworkResponse and passes the result to deliverResponse, which forwards it to the
 * listener. Parse failures go to the error listener given to the superclass.
 */
package com.selnofen.app.ServiceCaller;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnofen.app.domain.ServiceResponse;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts its body as JSON and parses the answer with Gson into the given ServiceResponse subtype.
 * Headers, when given, replace Volley's defaults.
 */
public class ServiceCallerRequest extends Request<ServiceResponse> {

    /**
     * One Gson instance both writes the request body and reads the reply.
     */
    private final Gson gson = new Gson();
    private final Object body;
    /**
     * Gson builds an instance of this exact subtype, so fields that only the subtype declares are
     * filled, even though the listener receives the object typed as ServiceResponse.
     */
    private final Class<? extends ServiceResponse> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<ServiceResponse> listener;

    public ServiceCallerRequest(int method, String url, Object body, Class<? extends ServiceResponse> clazz,
                                Map<String, String> headers, Response.Listener<ServiceResponse> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map keeps Volley's default headers. A non-null map replaces them entirely rather
        // than adding to them, so it must carry every header the call needs.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // The body is serialised again on each call, and a null body becomes the four characters
        // null.
        return gson.toJson(body).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<ServiceResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when the header names
            // none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // An unknown charset or malformed JSON becomes a ParseError that Volley hands to the
            // error listener, instead of an exception escaping.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ServiceResponse response) {
        listener.onResponse(response);
    }
}
