/*
 * Turns the outcome of one OkHttp call into notifications for two listeners: the reporter's
 * optional ApiListener, which is told first, and the caller's LoadCallback. Transport errors,
 * non-2xx statuses, envelope-level failures and processing exceptions all become failures.
 * Successful bodies are either passed through raw or read as an envelope whose data field is
 * returned. Every notification is posted through ThreadHelper.postOnIdle rather than run on the
 * OkHttp callback thread, and the response is closed on every path through onResponse.
 */
package app.network;

import androidx.annotation.NonNull;

import com.norrivex.chopsdk.bean.ApiResponse;

import java.io.IOException;

import app.config2.AppConfig;
import format.ResponseFormatter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.HttpUrl;
import okhttp3.Response;
import json.JsonUtil;
import logging.Logger;
import app.api.ApiHooks.ApiListener;
import strings.StringDecoder;
import threading.ThreadHelper;

/**
 * HTTP 请求回调
 */
public class HttpCallback implements Callback {
    /**
     * Upper-layer listener; may be null, in which case results are only reported to the manager's
     * listener.
     */
    public final LoadCallback callback; // 上一层回调
    public final Request request; // 请求数据
    /**
     * Echoed back as the first argument of every onSuccess and onFailure call so the caller can
     * match results to requests.
     */
    public final String requestId; // 请求id
    /**
     * Supplies the optional listener in its callback field (cast to ApiListener), decides whether
     * a body is an envelope, and provides the fallback parser.
     */
    public final StatReporter manager;

    public HttpCallback(StatReporter manager, String requestId, Request request, LoadCallback callback) {
        this.manager = manager;
        this.requestId = requestId;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull final IOException exception) {
        final HttpUrl httpUrl = call.request().url();
        final String path = httpUrl.encodedPath();

        // Logs before posting so the warning is written on the network thread even if the posted
        // task runs later.
        Logger.warn(StringDecoder.decode(""), StringDecoder.decode(""), requestId, httpUrl, path, exception.toString());

        ThreadHelper.postOnIdle(new Runnable() {
            @Override
            public void run() {
                // 请求异常处理
                if (manager.callback != null) {
                    ((ApiListener) manager.callback).onRequestFailure(request.method(), request.url() != null ? request.url().toString() : "", StringDecoder.decode(""), exception.toString());
                }
                if (callback != null) {
                    callback.onFailure(requestId, exception, StringDecoder.decode(""));
                }
            }
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        final HttpUrl httpUrl = call.request().url();
        final String path = httpUrl.encodedPath();
        // Non-2xx statuses never read the body; the HTTP code goes to the listener as the status
        // and is appended to the failure exception text.
        if (!response.isSuccessful()) {
            ThreadHelper.postOnIdle(new Runnable() {
                @Override
                public void run() {
                    // 服务器响应异常处理
                    if (manager.callback != null) {
                        ((ApiListener) manager.callback).onRequestFailure(request.method(), request.url() != null ? request.url().toString() : "", "" + response.code(), response.message());
                    }
                    if (callback != null) {
                        callback.onFailure(requestId, new Exception(StringDecoder.decode("") + response.code()), StringDecoder.decode(""));
                    }
                }
            });
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), requestId, httpUrl, path, response.code());
            // Closed here explicitly because the early return comes before the try block whose
            // finally closes the response on the other paths.
            response.close();
            return;
        }

        try {
            byte[] bytes = response.body().bytes();
            // The bytes are decoded with the platform default charset, since no charset is passed
            // to the String constructor.
            String body = bytes != null ? new String(bytes) : "";
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), requestId, httpUrl, path, response.code(), body);

            boolean validRes = manager.isValidResponse(request);
            if (validRes) {
                // These defaults mean that if parsing throws, the call is reported as a failure
                // with the exception text as its message.
                boolean isSuccess = false;
                String status = "";
                String msg = "";
                String data = "";
                try {
                    ApiResponse rsp = JsonUtil.fromJson(body, ApiResponse.class);
                    if (rsp == null) {
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                        // Fallback when JsonUtil yields no ApiResponse: the reporter parses the
                        // raw body itself and its Result supplies all four values.
                        StatReporter.Result r = StatReporter.parseResult(manager, body, "", "", "", false);
                        isSuccess = r.suc;
                        msg = r.msg;
                        status = r.status;
                        data = r.data;
                    } else {
                        int stat = rsp.getStatus();
                        status = stat + "";
                        msg = rsp.getMsg();
                        data = rsp.getData(); // 数据体
                        // Only status 1 or 200 counts as success. For example, stat 200 gives
                        // status "200" and isSuccess true, while stat 0 gives status "0" and a
                        // failure.
                        isSuccess = (1 == stat) || (200 == stat);
                        // Null msg or data are normalised to empty strings so the later
                        // concatenation and formatting never see null.
                        if (null == msg) msg = "";
                        if (null == data) data = "";
                    }
                } catch (final Throwable e) {
                    // Catches Throwable, so even errors from JSON mapping leave isSuccess false
                    // instead of escaping to the outer handler.
                    msg = e.toString();
                    status = StringDecoder.decode("");
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), requestId, call.request().url(), response.code(), body, e.getLocalizedMessage());
                }


                if (isSuccess) {
                    // 请求成功时取 data 字段的数据, SERVER_TIME 以外的接口需要转换
                    HttpUrl url = request.url();
                    // Every endpoint whose URL does not contain SERVER_TIME has its data reshaped
                    // by ResponseFormatter before delivery. A null URL also takes the formatting
                    // path.
                    if (url == null || !url.toString().contains(AppConfig.ServerUrls.SERVER_TIME)) {
                        String json = ResponseFormatter.INSTANCE.format(data);
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), request.url(), data, json);
                        data = json;
                    }
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables, and data was reassigned above.
                    final String finalData = data;
                    ThreadHelper.postOnIdle(new Runnable() {
                        @Override
                        public void run() {
                            // 网络无异常
                            if (manager.callback != null) {
                                ((ApiListener) manager.callback).onRequestSuccess(request.method(), request.url() != null ? request.url().toString() : "");
                            }
                            if (callback != null) {
                                callback.onSuccess(requestId, finalData);
                            }
                        }
                    });
                } else {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), request.url(), msg, status);
                    final String finalMsg = msg;
                    final String finalStatus = status;
                    ThreadHelper.postOnIdle(new Runnable() {
                        @Override
                        public void run() {
                            // 该数据请求有异常
                            if (manager.callback != null) {
                                ((ApiListener) manager.callback).onRequestFailure(request.method(), request.url() != null ? request.url().toString() : "", StringDecoder.decode("") + (finalStatus == null ? "" : finalStatus), finalMsg != null ? finalMsg : "");
                            }
                            if (callback != null) {
                                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                                // The status is passed both inside the exception message and as
                                // the third argument, so callers can branch on it without parsing
                                // text.
                                callback.onFailure(requestId, new RuntimeException(StringDecoder.decode("") + finalMsg + StringDecoder.decode("") + finalStatus), finalStatus);
                            }
                        }
                    });
                }
            } else {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), request.url());
                ThreadHelper.postOnIdle(new Runnable() {
                    @Override
                    public void run() {
                        // 网络无异常
                        if (manager.callback != null) {
                            ((ApiListener) manager.callback).onRequestSuccess(request.method(), request.url() != null ? request.url().toString() : "");
                        }
                        if (callback != null) {
                            callback.onSuccess(requestId, body);
                        }
                    }
                });
            }
        } catch (final Exception e) {
            // Catches failures from reading the body, such as an IOException from bytes() or a
            // null body, and from formatting, and turns them into an ordinary failure
            // notification.
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""), request.url(), e.getMessage(), e.getLocalizedMessage());
            ThreadHelper.postOnIdle(new Runnable() {
                @Override
                public void run() {
                    // 请求异常处理
                    if (manager.callback != null) {
                        ((ApiListener) manager.callback).onRequestFailure(request.method(), request.url() != null ? request.url().toString() : "", StringDecoder.decode(""), e.toString());
                    }
                    if (callback != null) {
                        callback.onFailure(requestId, e, StringDecoder.decode(""));
                    }
                }
            });
        } finally {
            // Closing is wrapped so that an error while releasing the connection is only logged
            // and never replaces the result already posted.
            try {
                response.close();
            } catch (Throwable e) {
                Logger.error(StringDecoder.decode(""), e);
            }
        }


    }
}
