/*
 * Gson model for one entry of the "hand_list" array, with a list of file strings, a preview string
 * and a free flag, each bound to its JSON key.
 */
package tech.torletia.tp.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HandInfo {
    @SerializedName("files")
    private List<String> files;

    @SerializedName("preview")
    private String preview;

    @SerializedName("free")
    private boolean free;

    public List<String> getFiles() {
        return files;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * Stays false when the JSON entry has no "free" key.
     */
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
