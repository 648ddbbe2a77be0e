/*
 * Holds one app's icon, display label and package name, as shown and used by a picker row.
 */
package app.music.picker;

import android.graphics.drawable.Drawable;

public class MusicAppInfo {
    public Drawable icon;
    public String name;
    public String packageName;

    public MusicAppInfo(Drawable icon, String name, String packageName) {
        this.icon = icon;
        this.name = name;
        this.packageName = packageName;
    }
}
