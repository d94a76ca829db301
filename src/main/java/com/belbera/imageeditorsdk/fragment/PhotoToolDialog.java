package com.belbera.imageeditorsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.belbera.imageeditorsdk.R;

/**
 * A full-screen dialog of one photo tool. Its cancel control closes it and leaves the photo as it
 * was; its save control hands the tool's result on and closes it.
 */
public abstract class PhotoToolDialog extends DialogFragment {

    abstract int getLayoutId();

    /** Binds the tool's own views. */
    abstract void bindViews(View view);

    /** Hands the result to the listener. */
    abstract void save();

    <T extends PhotoToolDialog> T showOn(AppCompatActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        //noinspection unchecked
        return (T) this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.findViewById(R.id.text_view_tool_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.text_view_tool_save).setOnClickListener(v -> {
            save();
            dismiss();
        });
        bindViews(view);
        return view;
    }
}
