/*
 * Plain settings for one swipe menu button, which SwipeMenuLayout reads once when it builds the
 * button's TextView: title, text size, color, background and width.
 */
package com.garnovia.lawchatlib.listview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, so many px wide.
 */
public class SwipeMenuItem {

    private final Context context;
    /**
     * Set as the view id of the built button.
     */
    private int id;
    private String title;
    /**
     * Defaults: 16 sp text in opaque white.
     */
    private int titleSize = 16;
    private int titleColor = 0xffffffff;
    private Drawable background;
    /**
     * In px, used as the button's LayoutParams width; it stays 0 until set, which gives a
     * zero-width button.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
