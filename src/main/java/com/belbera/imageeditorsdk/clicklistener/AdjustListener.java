/*
 * Receives the AdjustModel chosen in AdjustAdapter, on every tap, including a repeat tap on the
 * already-selected control.
 */
package com.belbera.imageeditorsdk.clicklistener;

import com.belbera.imageeditorsdk.adapters.AdjustAdapter;

public interface AdjustListener {
    void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel);
}
