/*
 * Base of the cast media kinds. It holds three values fixed at construction, readable as public
 * final fields or through getters, and subclasses set them through the protected constructor.
 */
package com.cast.sdk.media.model;

/**
 * A file to cast: the URL the renderer fetches it from, its media id and its file name.
 * The kinds are in {@link CastObject}.
 */
public abstract class MediaItem {

    public final String uri;
    public final String id;
    public final String name;

    protected MediaItem(String uri, String id, String name) {
        this.uri = uri;
        this.id = id;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
