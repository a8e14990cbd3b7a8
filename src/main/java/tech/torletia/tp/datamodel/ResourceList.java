/*
 * Generic holder pairing an int flag with a list of items of type T; it keeps the list reference
 * it is given rather than a copy.
 */
package tech.torletia.tp.datamodel;

import java.util.List;

public class ResourceList<T> {
    private int flag;
    private List<T> resList;

    public ResourceList(int flag, List<T> resItem) {
        this.flag = flag;
        this.resList = resItem;
    }

    public int getFlag() {
        return flag;
    }

    public List<T> getResList() {
        return resList;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setResList(List<T> resList) {
        this.resList = resList;
    }
}
