/*
 * Builds the asset paths for the sticker pages. Each page is a folder under stickers holding files
 * 1.png to 4.png, and each named method returns one page index from 0 to 9 in the order of PAGES.
 */
package com.belbera.imageeditorsdk.sticker;

import java.util.ArrayList;
import java.util.List;

/** The asset paths of the ten sticker pages, in the pager's order. */
public class AssetStickes {

    private static final String[] PAGES = {"emojy", "flag", "boom", "mask", "crown",
            "glasse", "hatman", "hatwoman", "snap", "asse"};
    /**
     * Each page's list has exactly this many paths.
     */
    private static final int PER_PAGE = 4;

    /** The asset paths of page 0 to 9. */
    public static List<String> page(int index) {
        // A new list is made on each call. An index outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException when PAGES is read. For example, page(1) gives
        // stickers/flag/1.png through stickers/flag/4.png.
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= PER_PAGE; i++) {
            paths.add("stickers/" + PAGES[index] + "/" + i + ".png");
        }
        return paths;
    }

    public static List<String> mListEmojy() {
        return page(0);
    }

    public static List<String> mListFlag() {
        return page(1);
    }

    public static List<String> mListBoom() {
        return page(2);
    }

    public static List<String> mListMask() {
        return page(3);
    }

    public static List<String> mListCrown() {
        return page(4);
    }

    public static List<String> mListGlasse() {
        return page(5);
    }

    public static List<String> mListHatman() {
        return page(6);
    }

    public static List<String> mListHatwoman() {
        return page(7);
    }

    public static List<String> mListSnap() {
        return page(8);
    }

    public static List<String> mListAsse() {
        return page(9);
    }
}
