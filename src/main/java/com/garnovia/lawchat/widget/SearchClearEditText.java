package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * The search field: a ClearEditText on one line whose keyboard action is "search".
 */
public class SearchClearEditText extends ClearEditText {

    public SearchClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
