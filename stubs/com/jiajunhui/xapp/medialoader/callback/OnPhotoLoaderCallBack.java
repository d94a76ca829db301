// Working replacement for the MediaLoader library's callback (not served by any registry here):
// receives the loaded photos on the main thread.
package com.jiajunhui.xapp.medialoader.callback;

import com.jiajunhui.xapp.medialoader.bean.PhotoResult;

public interface OnPhotoLoaderCallBack {
    void onResult(PhotoResult result);
}
