/*
 * Performs one blocking HTTP GET on a background-priority thread that the caller starts, then
 * reports to the listener from that same thread. A failure while parsing the URL, opening the
 * connection or connecting ends the run early with an empty body. Otherwise the status code is
 * read, the body is collected only for 200, and the connection is closed before reporting.
 */
package remoteconfig;

import android.os.Process;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches a URL on its own thread and reports the status code and body to the listener; -1 means
 * no response code was obtained, or the body of a 200 response could not be read.
 */
public class HttpFetcher extends Thread {

    public final String url;
    public final ResultListener listener;

    public HttpFetcher(String url, ResultListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Without a listener there is nobody to report to, so no request is made at all.
        if (listener == null) {
            return;
        }

        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            listener.onResult(-1, "");
            return;
        }

        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) u.openConnection();
        } catch (IOException e) {
            listener.onResult(-1, "");
            return;
        }

        connection.setRequestProperty("Keep-Alive", "300");
        connection.setRequestProperty("Connection", "keep-alive");
        // Each timeout is 20000 ms: 20 seconds to connect and 20 seconds for each read.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        try {
            connection.connect();
        } catch (Exception e) {
            listener.onResult(-1, "");
            return;
        }

        int code = -1;
        try {
            code = connection.getResponseCode();
        } catch (IOException e) {
        }

        String data = "";
        // Non-200 codes such as 404 are reported with an empty body.
        if (code == HttpURLConnection.HTTP_OK) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuilder strBuilder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine drops line endings, so each one is restored as '\n'; a body
                    // "a\r\nb" becomes "a\nb\n".
                    strBuilder.append(line).append('\n');
                }
                data = strBuilder.toString();
            } catch (Exception e) {
                code = -1;
            }
        }

        connection.disconnect();

        listener.onResult(code, data);
    }

    public interface ResultListener {
        void onResult(int code, String data);
    }
}
