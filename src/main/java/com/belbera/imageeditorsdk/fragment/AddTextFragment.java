/*
 * show builds the dialog around the given properties, or fresh ones, and shows it under TAG; the
 * caller then sets the TextEditor listener, which may stay null. onCreateView fills the text field
 * and adds a row of round swatches, each tagged with its colour. It then marks the starting colour
 * through selectColor, which also holds the choice in textColor. Back, back press and Done each
 * dismiss and report once; Done sends a new TextProperties with the text, the chosen colour and
 * the starting size.
 */
package com.belbera.imageeditorsdk.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.belbera.imageeditorsdk.R;
import com.belbera.imageeditorsdk.add.TextProperties;

/**
 * Full-screen text editor: the text and a colour. Done hands new properties to onDone; an empty
 * text hands nothing on and counts as back.
 */
public class AddTextFragment extends DialogFragment {

    public static final String TAG = "AddTextFragment";
    private static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFE53935, 0xFFFDD835,
            0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};

    public interface TextEditor {
        void onDone(TextProperties textProperties);

        void onBackButton();
    }

    private TextProperties properties;
    private TextEditor textEditor;
    private EditText editText;
    private LinearLayout colorList;
    private int textColor;

    public static AddTextFragment show(@NonNull AppCompatActivity activity) {
        return show(activity, new TextProperties());
    }

    public static AddTextFragment show(@NonNull AppCompatActivity activity, TextProperties properties) {
        AddTextFragment fragment = new AddTextFragment();
        // Kept in a plain field, not in the arguments, so a fragment the system recreates has none
        // and onCreateView falls back to new properties.
        fragment.properties = properties;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature must be requested before the dialog's content is set.
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        if (properties == null) properties = new TextProperties();
        editText = view.findViewById(R.id.edit_text_add_text);
        editText.setText(properties.getText());
        editText.setSelection(editText.length());
        colorList = view.findViewById(R.id.linear_layout_text_colors);
        // Swatches are 36dp square with a sixth of that, 6dp, on each side: at density 2 that is
        // 72 px with 12 px margins.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 6, 0, size / 6, 0);
            // The tag carries the colour so selectColor can repaint and compare each swatch.
            swatch.setTag(color);
            swatch.setOnClickListener(v -> selectColor(color));
            colorList.addView(swatch, params);
        }
        // A starting colour not in COLORS still colours the text, but no swatch gets the selected
        // ring.
        selectColor(properties.getTextColor());
        view.findViewById(R.id.text_view_back_add_text).setOnClickListener(v -> {
            dismiss();
            if (textEditor != null) textEditor.onBackButton();
        });
        view.findViewById(R.id.text_view_done_add_text).setOnClickListener(v -> done());
        return view;
    }

    /**
     * Each call rebuilds every swatch's background: a filled oval with a 4dp cyan ring for the
     * matching colour and a 1dp grey ring for the rest.
     */
    private void selectColor(int color) {
        textColor = color;
        editText.setTextColor(color);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < colorList.getChildCount(); i++) {
            View swatch = colorList.getChildAt(i);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor((int) swatch.getTag());
            boolean selected = (int) swatch.getTag() == color;
            shape.setStroke((int) ((selected ? 4 : 1) * density), selected ? 0xFF00E5FF : 0xFF9E9E9E);
            swatch.setBackground(shape);
        }
    }

    private void done() {
        String text = editText.getText().toString();
        dismiss();
        // Without a listener the dialog only closes.
        if (textEditor == null) return;
        // Text of only spaces counts as empty and is reported as back; any other text is kept as
        // typed, spaces included.
        if (text.trim().isEmpty()) {
            textEditor.onBackButton();
            return;
        }
        // A new object, so the properties passed to show are never changed.
        TextProperties result = new TextProperties();
        result.setText(text);
        result.setTextColor(textColor);
        result.setTextSize(properties.getTextSize());
        textEditor.onDone(result);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        editText.requestFocus();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press cancels the dialog; the Back button's dismiss does not reach here, so the
        // listener hears of each close once.
        if (textEditor != null) textEditor.onBackButton();
    }
}
