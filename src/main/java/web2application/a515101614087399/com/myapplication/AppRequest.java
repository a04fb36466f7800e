/*
 * Every public verb calls send, which starts one new thread per request. On that thread, send
 * writes the JSON body if there is one, reads the status code and the response text, and passes
 * the outcome to deliver. deliver posts it to the main looper through the one Handler that all
 * requests share. A null error marks success, so each request reaches exactly one of the
 * callback's two methods. Requests run independently, and their answers arrive in the order they
 * finish.
 */
package web2application.a515101614087399.com.myapplication;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one HTTP request off the main thread and hands its answer to the callback on the main
 * thread: onSuccess with the body for a 2xx answer, onFailure otherwise or when the request fails.
 */
public class AppRequest {

    public interface RequestCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * Bound to the main looper, so callbacks posted through it run on the main thread whichever
     * worker thread calls deliver.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getRequest(String url, RequestCallback callback) {
        send("GET", url, null, callback);
    }

    public void postRequest(String url, String json, RequestCallback callback) {
        send("POST", url, json, callback);
    }

    public void putRequest(String url, String json, RequestCallback callback) {
        send("PUT", url, json, callback);
    }

    public void deleteRequest(String url, RequestCallback callback) {
        send("DELETE", url, null, callback);
    }

    /**
     * A non-null json means the request has a body; GET and DELETE pass null and write nothing.
     */
    private void send(final String method, final String url, final String json, final RequestCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (json != null) {
                        // getOutputStream throws unless doOutput is set first.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    final int code = connection.getResponseCode();
                    // Codes below 400, 3xx included, are read from the input stream; from 400 up
                    // the error stream is read, and if it is null read returns "".
                    final String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // Only 2xx succeeds: a 304 is read normally but still reaches onFailure.
                    if (code >= 200 && code < 300) {
                        deliver(callback, body, null);
                    } else {
                        // For example, a 404 with body "missing" gives "HTTP 404 missing". An
                        // empty body still leaves a non-null error, so the request counts as a
                        // failure.
                        deliver(callback, null, "HTTP " + code + " " + body);
                    }
                } catch (IOException e) {
                    // Malformed URLs and connection failures land here, described by the
                    // exception's toString.
                    deliver(callback, null, String.valueOf(e));
                }
            }
        }).start();
    }

    private void deliver(final RequestCallback callback, final String body, final String error) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (error == null) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * A null stream gives "", since getErrorStream may return null when the server sent no body.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Always decoded as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }
}
