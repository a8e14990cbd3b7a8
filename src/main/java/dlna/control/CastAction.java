/*
 * Names the three transport actions whose results are tracked separately.
 */
package dlna.control;

/**
 * Keys of the callbacks map that CastController reads: the result of SetAVTransportURI, Play and
 * Stop.
 */
public enum CastAction {
    CAST,
    PLAY,
    STOP
}
