/*
 * Gson model for a JSON object whose "tapes_list" array maps to a list of TapesInfo entries; the
 * setter stores the given list reference.
 */
package tech.torletia.tp.datamodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FileTapes {
    @SerializedName("tapes_list")
    private List<TapesInfo> tapesInfo;

    public List<TapesInfo> getTapesList() {
        return tapesInfo;
    }

    public void setTapesList(List<TapesInfo> tapesList) {
        this.tapesInfo = tapesList;
    }
}
