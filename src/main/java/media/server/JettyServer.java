package media.server;

import android.util.Log;

import com.common.log.LogUtils;

import i.a.a.f.s;
import i.a.a.g.e_2;

import java.net.BindException;

public final class JettyServer implements Server {

    public int port;
    public s server;

    public JettyServer(int port) {
        this.port = port;
        server = new s(this.port);
        server.Z0(1000);
    }

    @Override
    public synchronized void start2() {

        if (!server.f0() && !server.I()) {
            Thread staticFileServerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    e_2 context = new e_2();

                    context.w1("/");

                    context.z1("org.eclipse.jetty.servlet.Default.gzip", "false");

                    context.C1(VideoFileProvider.class, "/video/*");
                    context.C1(AudioFileProvider.class, "/audio/*");
                    context.C1(ImageFileProvider.class, "/image/*");

                    server.I0(context);

                    LogUtils.log("JettyServer start.");

                    startJetty();
                }
            });

            staticFileServerThread.start();
        }


    }

    public synchronized void startJetty() {
        try {
            if (!server.f0() && !server.I()) {
                Log.d("touping", "Starting JettyResourceServer");
                server.start();
            }
        } catch (BindException e) {
            // port in use: retry on the next port
            this.server = new s(++port);
            this.server.Z0(1000);
            this.start2();
            Log.d("touping", "端口被占用，端口自动加1 :" + port);
        } catch (Exception e) {
            Log.d("touping", "Couldn't start Jetty server: " + e);
            throw new RuntimeException(e);
        }
    }
}
