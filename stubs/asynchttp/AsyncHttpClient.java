/*
 * Replacement for the asynchttp client, which no registry serves: a real HTTP GET with
 * HttpURLConnection on a worker thread, answering the handler on the main thread.
 */
package asynchttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncHttpClient {

    public void get(final String url, final RequestParams params, final AsyncHttpResponseHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int status = 0;
                String content = null;
                IOException error = null;
                try {
                    String query = params == null ? "" : params.toQuery();
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            query.isEmpty() ? url : url + "?" + query).openConnection();
                    try {
                        status = connection.getResponseCode();
                        if (status / 100 == 2) {
                            try (InputStream in = connection.getInputStream()) {
                                content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    error = e;
                }
                final int statusCode = status;
                final String body = content;
                final IOException failure = error;
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (body != null) {
                            handler.onSuccess(statusCode, body);
                        } else {
                            handler.onFailure(statusCode, failure);
                        }
                    }
                });
            }
        }).start();
    }
}
