/*
 * Keeps the untrimmed text in fullText and renders either it or a trimmed copy: setText records
 * each new text, and showText writes the chosen version back through setText with updating raised
 * so it is not taken as new content.
 */
package com.dranetor.consumer.social.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows only the first trimLength characters of a longer text, followed by an
 * ellipsis; a tap shows the whole text, and another tap trims it again.
 */
public class ReadMoreTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "\u2026";

    private CharSequence fullText;
    /**
     * Integer.MAX_VALUE means nothing is trimmed until setTrimLength is called.
     */
    private int trimLength = Integer.MAX_VALUE;
    private boolean trimmed = true;
    private boolean updating;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            trimmed = !trimmed;
            showText();
        });
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        showText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!updating) {
            fullText = text;
        }
        super.setText(text, type);
        if (!updating) {
            showText();
        }
    }

    private void showText() {
        if (fullText == null) {
            return;
        }
        CharSequence shown = fullText;
        if (trimmed && fullText.length() > trimLength) {
            // Example: with trimLength 5, "Hello world" becomes "Hello" plus the ellipsis, while a
            // text of exactly 5 characters stays whole; trimLength must not be negative.
            shown = fullText.subSequence(0, trimLength) + ELLIPSIS;
        }
        updating = true;
        setText(shown);
        updating = false;
    }
}
