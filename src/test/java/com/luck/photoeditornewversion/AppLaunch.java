package com.luck.photoeditornewversion;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * What Android does for the app at start and Robolectric leaves out, plus a screen grab.
 * Not a test: the start (StartApp) and the tests use it.
 */
public final class AppLaunch {

    private AppLaunch() {
    }

    /**
     * Creates each content provider of the manifest with its ProviderInfo, as Android does at start,
     * in a fresh process: no activity counted by the process lifecycle, no FileProvider roots kept
     * from an earlier start (Robolectric keeps static state between tests).
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            Object owner = ProcessLifecycleOwner.get();
            for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(owner, name.endsWith("Sent") ? (Object) true : (Object) 0);
            }
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name))
                        .create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into target/screenshots/NAME.png (real pixels need NATIVE graphics). */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshots.dir", "target/screenshots"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsoluteFile();
    }
}
