/*
 * Turns a MediaItem into DIDL-Lite XML. It picks a MIME type, wraps the URL in one http-get
 * resource, chooses the item class by media kind, and serialises a single-item DIDLContent with
 * jupnp's parser. Any failure while serialising becomes an IllegalStateException that names the
 * URL.
 */
package com.cast.sdk.media.model;

import android.webkit.MimeTypeMap;

import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.support.model.item.VideoItem;

/**
 * DIDL-Lite metadata for SetAVTransportURI: one image, video or audio item with one resource,
 * the item's URL.
 */
public final class DidlBuilder {

    private DidlBuilder() {
    }

    public static String build(MediaItem item) {
        String mime = mimeType(item);
        // The protocol info has the form http-get:*:<mime>:*, for example http-get:*:video/mp4:*
        // for a .mp4 URL.
        Res res = new Res(new ProtocolInfo("http-get:*:" + mime + ":*"), null, item.getUri());
        // A null or empty name falls back to the id as the title.
        String title = item.getName() == null || item.getName().isEmpty() ? item.getId() : item.getName();
        Item didlItem;
        if (item instanceof CastObject.CastVideo) {
            // Every item gets parent id 0 and an empty creator or album.
            didlItem = new VideoItem(item.getId(), "0", title, "", res);
        } else if (item instanceof CastObject.CastAudio) {
            String artist = ((CastObject.CastAudio) item).artist;
            didlItem = new MusicTrack(item.getId(), "0", title, artist, "", artist, res);
        } else {
            didlItem = new ImageItem(item.getId(), "0", title, "", res);
        }
        DIDLContent content = new DIDLContent();
        content.addItem(didlItem);
        try {
            return new DIDLParser().generate(content);
        } catch (Exception e) {
            throw new IllegalStateException("DIDL-Lite for " + item.getUri(), e);
        }
    }

    /** The MIME type by the URL's extension, else the kind's wildcard type. */
    static String mimeType(MediaItem item) {
        String uri = item.getUri();
        // Everything after the last dot is the extension, so .../clip.MP4 gives mp4. With no dot,
        // lastIndexOf returns -1 and the whole lower-cased URL is looked up.
        String ext = uri.substring(uri.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) {
            return mime;
        }
        if (item instanceof CastObject.CastVideo) {
            return "video/*";
        }
        return item instanceof CastObject.CastAudio ? "audio/*" : "image/*";
    }
}
