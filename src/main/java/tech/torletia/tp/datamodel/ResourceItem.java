/*
 * Holds one media file picked in ResourceListActivity: its media type code, name, URI string, a
 * selected flag and an add time. All fields are plain and mutable, and nothing here copies or
 * checks values.
 */
package tech.torletia.tp.datamodel;

public class ResourceItem {
    private int flag;
    private String fileName;
    private String fileUri;
    private boolean selected;
    /**
     * The constructor does not set this, so it stays 0 until setAddTime is called.
     */
    private long addTime;

    /**
     * flag takes the media type code read from EXTRA_FLAG in ResourceListActivity, and
     * castToDevice later passes it to CastUtils.
     */
    public ResourceItem(int flag, String name, String uri, boolean isSelected) {
        this.flag = flag;
        this.fileName = name;
        this.fileUri = uri;
        this.selected = isSelected;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUri() {
        return fileUri;
    }

    public int getFlag() {
        return flag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
