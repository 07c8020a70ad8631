/*
 * Builds requests to the server whose base address init reads from resources, and sends each
 * through one shared request path. getLatestVersion puts the number and version name in a GET
 * query; feedback sends the same kind of encoded pairs as a form POST body. request connects on
 * the io scheduler, turns any status other than 200 into an ApiException, reads the body as text
 * or as Gson-parsed JSON, and delivers the result or error to the HttpCallBack on the main thread.
 * init must run before any request, since request joins serverUrl with the path.
 */
package com.example.baselibrary.http;

import android.content.Context;
import android.net.Uri;

import com.example.baselibrary.R;
import com.example.baselibrary.bean.VersionInforBean;
import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Requests to the app's server, made off the main thread; results come back on it. */
public class HttpImpl {
    /**
     * One Gson instance serves all requests, including ones running at the same time on io
     * threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Set only by init; request prepends it to every path, so it must end where a path can follow.
     */
    private static String serverUrl;

    /** Reads the server's address from the string resource server_url. */
    public static void init(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    public static Disposable getLatestVersion(HttpCallBack<VersionInforBean> callBack, String number, String versionName) {
        // Uri.Builder percent-encodes each value; for number 42 and versionName 1.0.0 the query is
        // number=42&versionName=1.0.0, giving the path version?number=42&versionName=1.0.0.
        String query = new Uri.Builder().appendQueryParameter("number", number)
                .appendQueryParameter("versionName", versionName).build().getEncodedQuery();
        return request("version?" + query, null, VersionInforBean.class, callBack);
    }

    /** Posts a feedback text with the virtual number; the server's answer is handed on as text. */
    public static Disposable feedback(HttpCallBack<String> callBack, String number, String content) {
        // These are the same encoded pairs a query would use, but they go in the POST body, so the
        // path stays just feedback.
        String form = new Uri.Builder().appendQueryParameter("number", number)
                .appendQueryParameter("content", content).build().getEncodedQuery();
        return request("feedback", form, String.class, callBack);
    }

    /** A GET of path, or a form POST when form is given, whose JSON answer is read as type. */
    private static <T> Disposable request(String path, String form, Class<T> type, HttpCallBack<T> callBack) {
        // fromCallable defers the blocking work until subscription, and subscribeOn moves it to an
        // io thread. Failures that are not already ApiException, such as a refused connection,
        // reach onError wrapped with code -1.
        return Observable.fromCallable(() -> {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    // Writing a body makes HttpURLConnection send a POST; with no form, no output
                    // is opened and the request is a GET.
                    if (form != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(form.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // getResponseCode sends the request if it has not gone out yet; any code but
                    // 200, including other 2xx codes, becomes an ApiException that carries the
                    // code.
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new ApiException(new IOException("HTTP " + code), code);
                    }
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        // lines() strips line ends and joining restores them only between lines,
                        // so a trailing line break in the answer is dropped.
                        String body = reader.lines().collect(Collectors.joining("\n"));
                        // String callers get the raw body; other types are parsed by Gson. A null
                        // result, such as Gson's answer to an empty body, cannot be emitted from
                        // fromCallable and arrives as an error.
                        return type == String.class ? type.cast(body) : GSON.fromJson(body, type);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess, e -> callBack.onError(
                        e instanceof ApiException ? (ApiException) e : new ApiException(e, -1)));
    }
}
