/*
 * Sends each FeedbackRequest as a JSON POST to the server URL with the request's module name
 * appended, and hands the parsed JSON answer back to the request. One worker thread runs the
 * requests one at a time in the order they were submitted. Each answer is posted to the main
 * looper, so onResult runs on the main thread. Any failure, such as a bad URL, a network error, an
 * HTTP error status or a body that is not JSON, is reported and delivered as result false with a
 * null json.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests to the app's server off the main thread and answers on the main thread. The
 * server's address is the setting server_url, by default R.string.server_url.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void submit(final FeedbackRequest request) {
        // The server URL is read on the calling thread at submit time, so a change to server_url
        // affects only later submits.
        final String server = ContactStore.getServerUrl(SuperBoostApplication.getAppContext().getString(R.string.server_url));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // The module name is appended with no separator. A base URL without a trailing
                    // slash joins straight onto the module name.
                    answer = post(new URL(server + request.getModuleName()), request.getParams().toString());
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                final JSONObject json = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        request.onResult(json != null, json);
                    }
                });
            }
        });
    }

    private static JSONObject post(URL url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read answers -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            // disconnect runs even when writing, reading or parsing throws.
            connection.disconnect();
        }
    }
}
