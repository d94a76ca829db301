// Working replacement for the MediaLoader library's result (not served by any registry here): the
// photo folders found.
package com.jiajunhui.xapp.medialoader.bean;

import java.util.List;

public class PhotoResult {

    private final List<PhotoFolder> folders;

    public PhotoResult(List<PhotoFolder> folders) {
        this.folders = folders;
    }

    public List<PhotoFolder> getFolders() {
        return folders;
    }
}
