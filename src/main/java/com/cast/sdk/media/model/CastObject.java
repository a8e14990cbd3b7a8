/*
 * Groups the three media-item kinds as nested subclasses of MediaItem. Their constructors are
 * private, so each is made only through its newInstance factory. DidlBuilder tells them apart by
 * class to choose the DIDL item type and the fallback MIME type.
 */
package com.cast.sdk.media.model;

/**
 * The kinds of media item: a photo, a video and an audio file.
 */
public final class CastObject {

    private CastObject() {
    }

    public static final class CastImage extends MediaItem {

        private CastImage(String uri, String id, String name) {
            super(uri, id, name);
        }

        public static CastImage newInstance(String uri, String id, String name) {
            return new CastImage(uri, id, name);
        }
    }

    public static final class CastVideo extends MediaItem {

        private CastVideo(String uri, String id, String name) {
            super(uri, id, name);
        }

        public static CastVideo newInstance(String uri, String id, String name) {
            return new CastVideo(uri, id, name);
        }
    }

    public static final class CastAudio extends MediaItem {

        /**
         * Only the audio kind has an artist. It stays null until setArtist is called, and
         * DidlBuilder writes it as both creator and artist.
         */
        public String artist;

        private CastAudio(String uri, String id, String name) {
            super(uri, id, name);
        }

        public static CastAudio newInstance(String uri, String id, String name) {
            return new CastAudio(uri, id, name);
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }
    }
}
