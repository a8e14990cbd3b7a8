/*
 * Gson model for a JSON object whose "hand_list" array is read into, and written from, a list of
 * HandInfo entries.
 */
package tech.torletia.tp.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileHand {
    @SerializedName("hand_list")
    private List<HandInfo> handInfo;

    public List<HandInfo> getHandList() {
        return handInfo;
    }

    public void setHandList(List<HandInfo> handList) {
        this.handInfo = handList;
    }
}
