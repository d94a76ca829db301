package com.belbera.imageeditorsdk.activity;

import android.content.pm.PackageManager;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor screens: full-screen window and the answer to a permission request.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void makeFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Called with the user's answer to a permission asked through PermissionsUtils.
     */
    public abstract void isPermissionGranted(boolean isGranted, String permission);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }
}
