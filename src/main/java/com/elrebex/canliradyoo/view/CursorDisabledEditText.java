/*
 * EditText that moves the cursor to a fixed offset from the end of the text whenever the selection
 * changes. The offset comes from the length of a string resource named by the prefix XML
 * attribute. The constructors that receive attributes store that resource id in prefixRes, and
 * onSelectionChanged then repositions the cursor.
 */
package com.elrebex.canliradyoo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elrebex.canliradyoo.R;

public class CursorDisabledEditText extends AppCompatEditText {
    private int prefixRes = -1;

    public CursorDisabledEditText(Context context) {
        super(context);
    }

    public CursorDisabledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(attrs != null)
            setAttrs(attrs);
    }

    public CursorDisabledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if(attrs != null)
            setAttrs(attrs);
    }

    private void setAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.CursorDisabledEditText,
            0, 0);

        try {
            // When the attribute is absent, -1 keeps the default.
            int prefixRes = a.getResourceId(R.styleable.CursorDisabledEditText_prefix, -1);

            if(prefixRes != -1)
                this.prefixRes = prefixRes;
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Example: a 3-character prefix gives prefixLength 4, so with 10 characters of text the
        // cursor goes to index 6; text shorter than 4 characters leaves the selection untouched.
        // Both 0 and -1 mean no prefix resource.
        if(prefixRes != 0 && prefixRes != -1) {
            final String prefix = getContext().getString(prefixRes);
            final String text = getText().toString();
            final int textLength = text.length();
            final int prefixLength = prefix.length() + 1;

            if (textLength >= prefixLength)
                setSelection(textLength - (prefixLength));
        }
    }
}
