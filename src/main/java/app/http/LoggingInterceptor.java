/*
 * Logs each OkHttp call twice: method and URL before sending, then response code and URL after
 * chain.proceed returns.
 */
package app.http;

import java.io.IOException;

import logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor that logs each request and the code of its response.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "LoggingInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger.log(TAG, "%s %s", request.method(), request.url());
        // If proceed throws, the exception passes to the caller and no response line is logged.
        Response response = chain.proceed(request);
        Logger.log(TAG, "%d %s", response.code(), request.url());
        return response;
    }
}
