/*
 * Serves video, audio and image files from a Jetty server on one fixed port, with each kind under
 * its own path. The server is built in the constructor. The servlet context is attached only when
 * start() runs.
 */
package media.server;

import android.util.Log;

import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * The media server on one port only: when the port is taken it logs the failure and stays down,
 * where JettyServer moves on to the next port.
 */
public final class SingleAttemptServer implements Server {

    public final int port;
    public final org.eclipse.jetty.server.Server server;

    public SingleAttemptServer(int port) {
        this.port = port;
        server = new org.eclipse.jetty.server.Server(port);
        server.setStopTimeout(1000);
    }

    @Override
    public synchronized void start() {
        // Because start() is synchronized, a second caller returns here and does not attach a
        // second context to a server that is already running or starting.
        if (server.isStarted() || server.isStarting()) {
            return;
        }
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.setInitParameter("org.eclipse.jetty.servlet.Default.gzip", "false");
        context.addServlet(VideoFileProvider.class, "/video/*");
        context.addServlet(AudioFileProvider.class, "/audio/*");
        context.addServlet(ImageFileProvider.class, "/image/*");
        server.setHandler(context);
        try {
            server.start();
        } catch (Exception e) {
            // A failure is only logged, so the caller cannot tell it happened. The server is then
            // not started, so a later start() tries the same port again.
            Log.d("touping", "Couldn't start Jetty server on port " + port + ": " + e);
        }
    }
}
