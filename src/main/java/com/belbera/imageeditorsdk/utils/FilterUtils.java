/*
 * Produces filtered copies of Android bitmaps through the CGE image library. Each method creates a
 * SharedContext, makes it current, builds a CGEImageHandler from the source bitmap and applies one
 * or more config strings. It then runs processFilters, reads back the result, and releases the
 * handler before the context. Two preset tables of config strings feed the batch methods, whose
 * output lists follow table order. Apart from those static tables, calls share no state.
 */
package com.belbera.imageeditorsdk.utils;

import android.graphics.Bitmap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.common.SharedContext;
import org.wysaid.nativePort.CGEImageHandler;

/**
 * Holds only static members, and each method creates and tears down its own context and handler,
 * so no call depends on an earlier one having run.
 */
public class FilterUtils {

    /**
     * Pairs a CGE config string with a label; the methods here read only the config, which is
     * passed as-is to CGEImageHandler.setFilterWithConfig.
     */
    public static class FilterBean {
        /**
         * Filter config in the library's text syntax; for the table entries it embeds a relative
         * image path that this class hands on without loading or checking it.
         */
        private String config;
        /**
         * Label for the preset; no method in this class reads it.
         */
        private String name;

        /**
         * Package-private, so only code in this package can create beans; it stores both values
         * without any checks, including null.
         */
        FilterBean(String config, String name) {
            this.config = config;
            this.name = name;
        }

        public String getConfig() {
            return config;
        }

        /**
         * The tables below hold these very objects, so calling this on a table entry changes what
         * every later batch call applies to that slot.
         */
        public void setConfig(String config) {
            this.config = config;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    /**
     * Holds 88 presets: index 0 is "Original" with an empty config, and indices 1 to 87 each hold
     * a LUT config whose file number matches its label. Table order sets the order of
     * getLstBitmapWithFilter's results. The array reference is final, but its slots and their
     * beans can still be changed.
     */
    public static final FilterBean[] FILTERS_CONFIGS = {
            new FilterBean("", "Original"),
            new FilterBean("@adjust lut filters/filter_1.webp", "filter 1"),
            new FilterBean("@adjust lut filters/filter_2.webp", "filter 2"),
            new FilterBean("@adjust lut filters/filter_3.webp", "filter 3"),
            new FilterBean("@adjust lut filters/filter_4.webp", "filter 4"),
            new FilterBean("@adjust lut filters/filter_5.webp", "filter 5"),
            new FilterBean("@adjust lut filters/filter_6.webp", "filter 6"),
            new FilterBean("@adjust lut filters/filter_7.webp", "filter 7"),
            new FilterBean("@adjust lut filters/filter_8.webp", "filter 8"),
            new FilterBean("@adjust lut filters/filter_9.webp", "filter 9"),
            new FilterBean("@adjust lut filters/filter_10.webp", "filter 10"),
            new FilterBean("@adjust lut filters/filter_11.webp", "filter 11"),
            new FilterBean("@adjust lut filters/filter_12.webp", "filter 12"),
            new FilterBean("@adjust lut filters/filter_13.webp", "filter 13"),
            new FilterBean("@adjust lut filters/filter_14.webp", "filter 14"),
            new FilterBean("@adjust lut filters/filter_15.webp", "filter 15"),
            new FilterBean("@adjust lut filters/filter_16.webp", "filter 16"),
            new FilterBean("@adjust lut filters/filter_17.webp", "filter 17"),
            new FilterBean("@adjust lut filters/filter_18.webp", "filter 18"),
            new FilterBean("@adjust lut filters/filter_19.webp", "filter 19"),
            new FilterBean("@adjust lut filters/filter_20.webp", "filter 20"),
            new FilterBean("@adjust lut filters/filter_21.webp", "filter 21"),
            new FilterBean("@adjust lut filters/filter_22.webp", "filter 22"),
            new FilterBean("@adjust lut filters/filter_23.webp", "filter 23"),
            new FilterBean("@adjust lut filters/filter_24.webp", "filter 24"),
            new FilterBean("@adjust lut filters/filter_25.webp", "filter 25"),
            new FilterBean("@adjust lut filters/filter_26.webp", "filter 26"),
            new FilterBean("@adjust lut filters/filter_27.webp", "filter 27"),
            new FilterBean("@adjust lut filters/filter_28.webp", "filter 28"),
            new FilterBean("@adjust lut filters/filter_29.webp", "filter 29"),
            new FilterBean("@adjust lut filters/filter_30.webp", "filter 30"),
            new FilterBean("@adjust lut filters/filter_31.webp", "filter 31"),
            new FilterBean("@adjust lut filters/filter_32.webp", "filter 32"),
            new FilterBean("@adjust lut filters/filter_33.webp", "filter 33"),
            new FilterBean("@adjust lut filters/filter_34.webp", "filter 34"),
            new FilterBean("@adjust lut filters/filter_35.webp", "filter 35"),
            new FilterBean("@adjust lut filters/filter_36.webp", "filter 36"),
            new FilterBean("@adjust lut filters/filter_37.webp", "filter 37"),
            new FilterBean("@adjust lut filters/filter_38.webp", "filter 38"),
            new FilterBean("@adjust lut filters/filter_39.webp", "filter 39"),
            new FilterBean("@adjust lut filters/filter_40.webp", "filter 40"),
            new FilterBean("@adjust lut filters/filter_41.webp", "filter 41"),
            new FilterBean("@adjust lut filters/filter_42.webp", "filter 42"),
            new FilterBean("@adjust lut filters/filter_43.webp", "filter 43"),
            new FilterBean("@adjust lut filters/filter_44.webp", "filter 44"),
            new FilterBean("@adjust lut filters/filter_45.webp", "filter 45"),
            new FilterBean("@adjust lut filters/filter_46.webp", "filter 46"),
            new FilterBean("@adjust lut filters/filter_47.webp", "filter 47"),
            new FilterBean("@adjust lut filters/filter_48.webp", "filter 48"),
            new FilterBean("@adjust lut filters/filter_49.webp", "filter 49"),
            new FilterBean("@adjust lut filters/filter_50.webp", "filter 50"),
            new FilterBean("@adjust lut filters/filter_51.webp", "filter 51"),
            new FilterBean("@adjust lut filters/filter_52.webp", "filter 52"),
            new FilterBean("@adjust lut filters/filter_53.webp", "filter 53"),
            new FilterBean("@adjust lut filters/filter_54.webp", "filter 54"),
            new FilterBean("@adjust lut filters/filter_55.webp", "filter 55"),
            new FilterBean("@adjust lut filters/filter_56.webp", "filter 56"),
            new FilterBean("@adjust lut filters/filter_57.webp", "filter 57"),
            new FilterBean("@adjust lut filters/filter_58.webp", "filter 58"),
            new FilterBean("@adjust lut filters/filter_59.webp", "filter 59"),
            new FilterBean("@adjust lut filters/filter_60.webp", "filter 60"),
            new FilterBean("@adjust lut filters/filter_61.webp", "filter 61"),
            new FilterBean("@adjust lut filters/filter_62.webp", "filter 62"),
            new FilterBean("@adjust lut filters/filter_63.webp", "filter 63"),
            new FilterBean("@adjust lut filters/filter_64.webp", "filter 64"),
            new FilterBean("@adjust lut filters/filter_65.webp", "filter 65"),
            new FilterBean("@adjust lut filters/filter_66.webp", "filter 66"),
            new FilterBean("@adjust lut filters/filter_67.webp", "filter 67"),
            new FilterBean("@adjust lut filters/filter_68.webp", "filter 68"),
            new FilterBean("@adjust lut filters/filter_69.webp", "filter 69"),
            new FilterBean("@adjust lut filters/filter_70.webp", "filter 70"),
            new FilterBean("@adjust lut filters/filter_71.webp", "filter 71"),
            new FilterBean("@adjust lut filters/filter_72.webp", "filter 72"),
            new FilterBean("@adjust lut filters/filter_73.webp", "filter 73"),
            new FilterBean("@adjust lut filters/filter_74.webp", "filter 74"),
            new FilterBean("@adjust lut filters/filter_75.webp", "filter 75"),
            new FilterBean("@adjust lut filters/filter_76.webp", "filter 76"),
            new FilterBean("@adjust lut filters/filter_77.webp", "filter 77"),
            new FilterBean("@adjust lut filters/filter_78.webp", "filter 78"),
            new FilterBean("@adjust lut filters/filter_79.webp", "filter 79"),
            new FilterBean("@adjust lut filters/filter_80.webp", "filter 80"),
            new FilterBean("@adjust lut filters/filter_81.webp", "filter 81"),
            new FilterBean("@adjust lut filters/filter_82.webp", "filter 82"),
            new FilterBean("@adjust lut filters/filter_83.webp", "filter 83"),
            new FilterBean("@adjust lut filters/filter_84.webp", "filter 84"),
            new FilterBean("@adjust lut filters/filter_85.webp", "filter 85"),
            new FilterBean("@adjust lut filters/filter_86.webp", "filter 86"),
            new FilterBean("@adjust lut filters/filter_87.webp", "filter 87")
    };

    /**
     * Holds 53 presets: index 0 is "Original" with an empty config, and indices 1 to 52 each hold
     * an overlay config numbered to match its label, all ending in the same 100. It feeds
     * getLstBitmapWithOverlay, whose result at index i comes from entry i here.
     */
    public static final FilterBean[] EFFECTS_CONFIGS = {
            new FilterBean("", "Original"),
            new FilterBean("#unpack @krblend sr overlay/overlay_1.webp 100", "Overlay 1"),
            new FilterBean("#unpack @krblend sr overlay/overlay_2.webp 100", "Overlay 2"),
            new FilterBean("#unpack @krblend sr overlay/overlay_3.webp 100", "Overlay 3"),
            new FilterBean("#unpack @krblend sr overlay/overlay_4.webp 100", "Overlay 4"),
            new FilterBean("#unpack @krblend sr overlay/overlay_5.webp 100", "Overlay 5"),
            new FilterBean("#unpack @krblend sr overlay/overlay_6.webp 100", "Overlay 6"),
            new FilterBean("#unpack @krblend sr overlay/overlay_7.webp 100", "Overlay 7"),
            new FilterBean("#unpack @krblend sr overlay/overlay_8.webp 100", "Overlay 8"),
            new FilterBean("#unpack @krblend sr overlay/overlay_9.webp 100", "Overlay 9"),
            new FilterBean("#unpack @krblend sr overlay/overlay_10.webp 100", "Overlay 10"),
            new FilterBean("#unpack @krblend sr overlay/overlay_11.webp 100", "Overlay 11"),
            new FilterBean("#unpack @krblend sr overlay/overlay_12.webp 100", "Overlay 12"),
            new FilterBean("#unpack @krblend sr overlay/overlay_13.webp 100", "Overlay 13"),
            new FilterBean("#unpack @krblend sr overlay/overlay_14.webp 100", "Overlay 14"),
            new FilterBean("#unpack @krblend sr overlay/overlay_15.webp 100", "Overlay 15"),
            new FilterBean("#unpack @krblend sr overlay/overlay_16.webp 100", "Overlay 16"),
            new FilterBean("#unpack @krblend sr overlay/overlay_17.webp 100", "Overlay 17"),
            new FilterBean("#unpack @krblend sr overlay/overlay_18.webp 100", "Overlay 18"),
            new FilterBean("#unpack @krblend sr overlay/overlay_19.webp 100", "Overlay 19"),
            new FilterBean("#unpack @krblend sr overlay/overlay_20.webp 100", "Overlay 20"),
            new FilterBean("#unpack @krblend sr overlay/overlay_21.webp 100", "Overlay 21"),
            new FilterBean("#unpack @krblend sr overlay/overlay_22.webp 100", "Overlay 22"),
            new FilterBean("#unpack @krblend sr overlay/overlay_23.webp 100", "Overlay 23"),
            new FilterBean("#unpack @krblend sr overlay/overlay_24.webp 100", "Overlay 24"),
            new FilterBean("#unpack @krblend sr overlay/overlay_25.webp 100", "Overlay 25"),
            new FilterBean("#unpack @krblend sr overlay/overlay_26.webp 100", "Overlay 26"),
            new FilterBean("#unpack @krblend sr overlay/overlay_27.webp 100", "Overlay 27"),
            new FilterBean("#unpack @krblend sr overlay/overlay_28.webp 100", "Overlay 28"),
            new FilterBean("#unpack @krblend sr overlay/overlay_29.webp 100", "Overlay 29"),
            new FilterBean("#unpack @krblend sr overlay/overlay_30.webp 100", "Overlay 30"),
            new FilterBean("#unpack @krblend sr overlay/overlay_31.webp 100", "Overlay 31"),
            new FilterBean("#unpack @krblend sr overlay/overlay_32.webp 100", "Overlay 32"),
            new FilterBean("#unpack @krblend sr overlay/overlay_33.webp 100", "Overlay 33"),
            new FilterBean("#unpack @krblend sr overlay/overlay_34.webp 100", "Overlay 34"),
            new FilterBean("#unpack @krblend sr overlay/overlay_35.webp 100", "Overlay 35"),
            new FilterBean("#unpack @krblend sr overlay/overlay_36.webp 100", "Overlay 36"),
            new FilterBean("#unpack @krblend sr overlay/overlay_37.webp 100", "Overlay 37"),
            new FilterBean("#unpack @krblend sr overlay/overlay_38.webp 100", "Overlay 38"),
            new FilterBean("#unpack @krblend sr overlay/overlay_39.webp 100", "Overlay 39"),
            new FilterBean("#unpack @krblend sr overlay/overlay_40.webp 100", "Overlay 40"),
            new FilterBean("#unpack @krblend sr overlay/overlay_41.webp 100", "Overlay 41"),
            new FilterBean("#unpack @krblend sr overlay/overlay_42.webp 100", "Overlay 42"),
            new FilterBean("#unpack @krblend sr overlay/overlay_43.webp 100", "Overlay 43"),
            new FilterBean("#unpack @krblend sr overlay/overlay_44.webp 100", "Overlay 44"),
            new FilterBean("#unpack @krblend sr overlay/overlay_45.webp 100", "Overlay 45"),
            new FilterBean("#unpack @krblend sr overlay/overlay_46.webp 100", "Overlay 46"),
            new FilterBean("#unpack @krblend sr overlay/overlay_47.webp 100", "Overlay 47"),
            new FilterBean("#unpack @krblend sr overlay/overlay_48.webp 100", "Overlay 48"),
            new FilterBean("#unpack @krblend sr overlay/overlay_49.webp 100", "Overlay 49"),
            new FilterBean("#unpack @krblend sr overlay/overlay_50.webp 100", "Overlay 50"),
            new FilterBean("#unpack @krblend sr overlay/overlay_51.webp 100", "Overlay 51"),
            new FilterBean("#unpack @krblend sr overlay/overlay_52.webp 100", "Overlay 52")
    };

    /**
     * Blurs with a fixed config, the same string the float overload builds when given 6.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap src) {
        // Each call builds its own context, so calls don't reuse GL state from one another.
        SharedContext context = SharedContext.create();
        // The context is made current before the handler is constructed, so the handler's setup
        // and processing run against it.
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        // Loads src into the handler; everything after this works on that loaded copy, not on src
        // itself.
        handler.initWithBitmap(src);
        handler.setFilterWithConfig("@blur lerp 0.6");
        handler.processFilters();
        // The result is read back while the handler is still alive, since release() follows on the
        // next line.
        Bitmap resBitmap = handler.getResultBitmap();
        // The handler goes first, while its context still exists; the context is released only
        // after that.
        handler.release();
        context.release();
        return resBitmap;
    }

    /**
     * Takes a value ten times larger than the one written into the blur config.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap src, float lerp) {
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        handler.initWithBitmap(src);
        // For example, 6 becomes 0.6 and yields "@blur lerp 0.6", matching the fixed overload,
        // while 10 becomes 1.0. No clamping happens here, so any float passes through.
        lerp /= 10f;
        // Appending "" turns the float into a String first, so MessageFormat inserts
        // Float.toString's text as-is. Without that, MessageFormat would format the number with
        // the default locale's NumberFormat, which can use a comma as the decimal mark.
        handler.setFilterWithConfig(MessageFormat.format("@blur lerp {0}", lerp + ""));
        handler.processFilters();
        Bitmap resBitmap = handler.getResultBitmap();
        handler.release();
        context.release();
        return resBitmap;
    }

    /**
     * Runs src through the same create, load, process, read and release sequence with an empty
     * config string, and returns whatever getResultBitmap yields.
     */
    public static Bitmap cloneBitmap(Bitmap src) {
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        handler.initWithBitmap(src);
        handler.setFilterWithConfig("");
        handler.processFilters();
        Bitmap resBitmap = handler.getResultBitmap();
        handler.release();
        context.release();
        return resBitmap;
    }


    /**
     * Same sequence as the other single-image methods, differing only in the config string.
     */
    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap src) {
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        handler.initWithBitmap(src);
        // Setting saturation to 0 removes color and leaves only luminance.
        handler.setFilterWithConfig("@adjust saturation 0");
        handler.processFilters();
        Bitmap resBitmap = handler.getResultBitmap();
        handler.release();
        context.release();
        return resBitmap;
    }

    /**
     * The caller supplies the config, for example FILTERS_CONFIGS[i].getConfig(), and it is
     * applied exactly as given.
     */
    public static Bitmap getBitmapWithFilter(Bitmap src, String config) {
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        handler.initWithBitmap(src);
        handler.setFilterWithConfig(config);
        // Intensity is set only after the config is applied. The batch methods never set an
        // intensity, so a thumbnail from getLstBitmapWithFilter and this method's output for the
        // same config can differ.
        handler.setFilterIntensity(0.8f);
        handler.processFilters();
        Bitmap resBitmap = handler.getResultBitmap();
        handler.release();
        context.release();
        return resBitmap;
    }


    /**
     * Get Bitmaps WithFilter
     */
    public static List<Bitmap> getLstBitmapWithFilter(Bitmap src) {
        // One context and one handler serve the whole table here, instead of one per config as
        // with repeated getBitmapWithFilter calls.
        List<Bitmap> lstBitmap = new ArrayList<>();
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        // src is loaded once; each loop pass then swaps in the next config, processes it and reads
        // back, starting again from the loaded image.
        handler.initWithBitmap(src);
        for (FilterBean filterBean : FILTERS_CONFIGS) {
            // Setting a new config replaces the previous filter, so effects do not pile up from
            // one entry to the next.
            handler.setFilterWithConfig(filterBean.getConfig());
            handler.processFilters();
            // Each result is read back before the next config replaces the filter. Entry i of the
            // list therefore matches FILTERS_CONFIGS[i], with index 0 being "Original".
            lstBitmap.add(handler.getResultBitmap());
        }
        // The handler and context are released only after every entry has been processed and
        // read back.
        handler.release();
        // Released only after the handler, following the same order as the single-image methods.
        context.release();
        // Holds 88 bitmaps at once, one per table entry, all produced from the same loaded source.
        return lstBitmap;
    }


    /**
     * Get Bitmaps WithOverlay
     */
    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap src) {
        // Mirrors getLstBitmapWithFilter but walks EFFECTS_CONFIGS, so the returned list has 53
        // entries in table order.
        List<Bitmap> lstBitmap = new ArrayList<>();
        SharedContext context = SharedContext.create();
        context.makeCurrent();
        CGEImageHandler handler = new CGEImageHandler();
        // src is loaded once for all 53 overlay passes.
        handler.initWithBitmap(src);
        for (FilterBean filterBean : EFFECTS_CONFIGS) {
            // Each overlay config replaces the previous one rather than stacking on it.
            handler.setFilterWithConfig(filterBean.getConfig());
            // Processing runs fresh for every entry, and its result is read into the list before
            // the loop moves on.
            handler.processFilters();
            lstBitmap.add(handler.getResultBitmap());
        }
        // As in the filter variant, teardown waits until every overlay result has been read back.
        handler.release();
        // The context is released last, after its handler.
        context.release();
        // Index 0 of the returned list comes from the "Original" entry with the empty config.
        return lstBitmap;
    }
}
