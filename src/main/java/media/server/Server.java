/*
 * Abstracts a startable media server. ServerFactoryImpl chooses the implementation from its
 * retryOnBind flag, and the one-argument constructor sets that flag to true. That yields a
 * JettyServer, which moves to the next port when binding fails.
 */
package media.server;

public interface Server {

    void start();

    interface ServerFactory {

        int getPort();

        Server createServer();

        final class ServerFactoryImpl implements ServerFactory {

            public final int port;
            public final boolean retryOnBind;

            public ServerFactoryImpl(int port) {
                this(port, true);
            }

            public ServerFactoryImpl(int port, boolean retryOnBind) {
                this.port = port;
                this.retryOnBind = retryOnBind;
            }

            @Override
            public int getPort() {
                return port;
            }


            @Override
            public Server createServer() {
                if (retryOnBind) {
                    return new JettyServer(port);
                }
                // With retryOnBind false, the factory builds a SingleAttemptServer on the given
                // port instead.
                return new SingleAttemptServer(port);
            }
        }
    }

}
