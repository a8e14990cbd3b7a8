/*
 * Runs an embedded Jetty HTTP server that serves media-store files under /video, /audio and
 * /image. start builds the servlet context on a new thread and starts Jetty there. If binding
 * fails, startJetty swaps in a server on the next port and calls start again, repeating for each
 * port that fails to bind. The port field always holds the current server's port.
 */
package media.server;

import android.util.Log;

import com.common.log.LogUtils;

import org.eclipse.jetty.servlet.ServletContextHandler;

import java.io.IOException;

public final class JettyServer implements Server {

    public int port;
    public org.eclipse.jetty.server.Server server;

    public JettyServer(int port) {
        this.port = port;
        server = new org.eclipse.jetty.server.Server(this.port);
        server.setStopTimeout(1000);
    }

    @Override
    public synchronized void start() {

        // Skipped when Jetty is already running or starting, so repeated start calls do not spawn
        // a second setup thread.
        if (!server.isStarted() && !server.isStarting()) {
            Thread staticFileServerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ServletContextHandler context = new ServletContextHandler();

                    context.setContextPath("/");

                    // Turns off DefaultServlet's gzip option for every servlet in this context.
                    context.setInitParameter("org.eclipse.jetty.servlet.Default.gzip", "false");

                    context.addServlet(VideoFileProvider.class, "/video/*");
                    context.addServlet(AudioFileProvider.class, "/audio/*");
                    context.addServlet(ImageFileProvider.class, "/image/*");

                    server.setHandler(context);

                    LogUtils.log("JettyServer start.");

                    startJetty();
                }
            });

            staticFileServerThread.start();
        }


    }

    public synchronized void startJetty() {
        try {
            if (!server.isStarted() && !server.isStarting()) {
                Log.d("touping", "Starting JettyResourceServer");
                server.start();
            }
        } catch (IOException e) {
            // port in use (Jetty reports it as an IOException caused by a BindException): retry on the next port
            this.server = new org.eclipse.jetty.server.Server(++port);
            this.server.setStopTimeout(1000);
            this.start();
            Log.d("touping", "端口被占用，端口自动加1 :" + port);
        } catch (Exception e) {
            Log.d("touping", "Couldn't start Jetty server: " + e);
            // Any other startup failure is rethrown on the background setup thread.
            throw new RuntimeException(e);
        }
    }
}
