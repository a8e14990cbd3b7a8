/*
 * Mutable permission request made of a title, a message and a list of permission names, built with
 * chained setters. isGranted checks the list against a context. writeToParcel and readFromParcel
 * carry the request to the request screen as flat Parcel fields.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionRequest {

    public String title;
    public String message;
    public ArrayList<String> permissions;

    public PermissionRequest() {
        permissions = new ArrayList<>();
        title = "";
        message = "";
    }

    public String[] getPermissions() {
        return permissions.toArray(new String[0]);
    }

    public PermissionRequest setTitleRes(Context context, int res) {
        return setTitle(context.getString(res));
    }

    public PermissionRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionRequest setMessageRes(Context context, int res) {
        return setMessage(context.getString(res));
    }

    public PermissionRequest setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionRequest addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public boolean isGranted(Context context) {
        // Runtime permissions start at API 23 (M); older devices grant at install time, so this
        // reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // Stops at the first denied permission; an empty list falls through and returns true.
        for (String perm : permissions)
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    public void writeToParcel(Parcel dest) {
        dest.writeString(title);
        dest.writeString(message);
        // The layout is title, message, count, then each name; readFromParcel must keep the same
        // order.
        dest.writeInt(permissions.size());
        for (String perm : permissions) {
            dest.writeString(perm);
        }
    }

    public void readFromParcel(Parcel source) {
        title = source.readString();
        message = source.readString();
        // Cleared first so that reusing an instance replaces its permissions instead of appending
        // to them.
        permissions.clear();
        int permCount = source.readInt();
        for (int i = 0; i < permCount; ++i) {
            permissions.add(source.readString());
        }
    }

}
