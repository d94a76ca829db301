package com.belbera.imageeditorsdk.add;

/** What AddTextFragment edits and TextSticker draws: the text, its colour and its size in sp. */
public class TextProperties {

    private String text = "";
    private int textColor = 0xFFFFFFFF;
    private float textSize = 32;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
