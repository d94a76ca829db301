// Working replacement for the MediaLoader library's photo (not served by any registry here): a file
// path and display name.
package com.jiajunhui.xapp.medialoader.bean;

public class PhotoItem {

    private final String path;
    private final String displayName;

    public PhotoItem(String path, String displayName) {
        this.path = path;
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return "PhotoItem{path=" + path + ", displayName=" + displayName + "}";
    }
}
