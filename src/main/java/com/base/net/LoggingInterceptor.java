/*
 * Logs each request's URL, method, POST body and round-trip time, then the response body, to KLog
 * and to RetrofitConfigKt's shared text, skipping any URL that contains an entry of passList. The
 * response is peeked rather than read, so the caller still gets the full body.
 */
package com.base.net;

import com.socks.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    private static String TAG = "json";
    /**
     * URL substrings whose requests and responses are not logged.
     */
    private static ArrayList<String> passList = new ArrayList<>();

    static {
        passList.add("xsa_order&op=order_query");
        passList.add("xsa_activity&op=order_query");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String method = request.method();
        StringBuilder logbuild = new StringBuilder();
        String bodyStr = "";
        if ("POST".equals(method)) {
            logbuild.append("{ ");
            RequestBody body = request.body();
            if (body != null) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                bodyStr = buffer.readUtf8();
                // A POST form body such as a=1&b=2 is logged as { a=1 , b=2 }.
                logbuild.append(bodyStr.replace("&", " , "));
            }
            logbuild.append(" }");

        }

        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();
        // Duration is nanoseconds divided by 1e6, shown with one decimal: 12,345,678 ns prints as
        // 12.3ms.
        String logStr = String.format("Request: %s \r\n @%s %s \r\n response in %.1fms", request.url(), request.method(), logbuild.toString(), (t2 - t1) / 1e6d);
        boolean shouldLog = true;
        String url = request.url().toString();
        for (int i = 0; i < passList.size(); i++) {
            if (url.contains(passList.get(i))) {
                shouldLog = false;
            }
        }

        if (shouldLog) {
            KLog.d(TAG, logStr);
            RetrofitConfigKt.getNetData().append(logStr).append("\r\n");
            // Passes the URL, the separator needed to append the body to it ('&' if the URL
            // already has a query, else '?'), and the raw body.
            RetrofitConfigKt.setParams(Arrays.asList(url, url.contains("?") ? "&" : "?", bodyStr));
        }

        // peekBody copies at most the first 50001 bytes, so the body itself reaches the caller
        // untouched and unread.
        ResponseBody peeked = response.peekBody(50001);
        String content = peeked.string();
        // Bodies over 50000 bytes are not logged but are still returned.
        if (peeked.contentLength() <= 50000) {
            if (shouldLog) {
                KLog.json(TAG, content);
                RetrofitConfigKt.getNetData().append(content).append("\r\n\r\n");
            }
        }


        return response;
    }
}
