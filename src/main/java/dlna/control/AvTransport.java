/*
 * The AVTransport actions a renderer exposes, each reporting its outcome to a Callback.
 */
package dlna.control;

public interface AvTransport {

    void stop(Callback<Void> callback);

    void play(Callback<Void> callback);

    void setAvTransportUri(Callback<String> callback, String uri, String metaData);
}
