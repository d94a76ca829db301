// Working replacement for the MediaLoader library's folder (not served by any registry here): a
// folder name and its photos.
package com.jiajunhui.xapp.medialoader.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolder {

    private final String name;
    private final List<PhotoItem> items = new ArrayList<>();

    public PhotoFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhotoItem> getItems() {
        return items;
    }
}
