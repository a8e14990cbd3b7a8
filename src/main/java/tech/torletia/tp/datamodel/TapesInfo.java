package tech.torletia.tp.datamodel;

import c.g.b.y.c_2;

import java.util.List;

/**
 * One entry of a tapes list, with the same shape as HandInfo. Fields stay null or false until set.
 */
public class TapesInfo {
    @c_2("files")
    private List<String> files;

    @c_2("preview")
    private String preview;

    @c_2("free")
    private boolean free;

    public List<String> getFiles() {
        return files;
    }

    public String getPreview() {
        return preview;
    }

    public boolean isFree() {
        return free;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
