/*
 * Builds a centred vertical column of icon, message and button in code, sized by the subclass's
 * dimensions, and fills it through showContent. Every other show and set method forwards to
 * showContent, either directly or through showError. The many names are aliases with fixed
 * arguments: error variants never pass an icon and turn a retry listener into a button with the
 * retry label, while empty variants may pass an icon and their own action. Each call replaces all
 * three parts at once and makes the controller visible.
 */
package com.dranetor.consumer.widget.temptyview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vijayadiagnostic.app.R;

/**
 * The empty, error and retry state shown in place of a list: an optional icon, a message and an
 * optional action button. Every show call makes the view visible; the screens hide it themselves.
 */
public abstract class EmptyViewController extends LinearLayout {

    private final ImageView iconView;
    private final TextView messageView;
    private final Button actionButton;
    /**
     * Lets a screen suppress the icon even when a show call supplies one; it takes effect from the
     * next showContent on.
     */
    private boolean showIcon = true;

    public EmptyViewController(Context context) {
        this(context, null);
    }

    public EmptyViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The sizing methods are abstract and run from this constructor, before a subclass's own
        // fields are initialised, so overrides cannot rely on those fields; MinorTEmptyView and
        // TEmptyView return fixed numbers.
        int padding = dp(getContentPaddingDp());
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        // The icon is square, for example 120 by 120 dp in TEmptyView, with 16dp of space below it
        // before the message.
        LayoutParams iconParams = new LayoutParams(dp(getIconSizeDp()), dp(getIconSizeDp()));
        iconParams.bottomMargin = dp(16);
        addView(iconView, iconParams);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getMessageTextSizeSp());
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        addView(actionButton, buttonParams);

        // Icon and button start hidden, so until the first show call only the empty message view
        // remains.
        iconView.setVisibility(GONE);
        actionButton.setVisibility(GONE);
    }

    protected abstract int getIconSizeDp();

    protected abstract int getContentPaddingDp();

    protected abstract float getMessageTextSizeSp();

    /**
     * Truncates like ViewUtils.dpToPx: 16dp at density 2.625 becomes 42 pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Fills the view and shows it; a null icon, action text or listener leaves that part hidden. */
    public void showContent(Drawable icon, CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        iconView.setImageDrawable(icon);
        // The drawable is set even when it stays hidden; setShowIcon(true) alone does not bring it
        // back, but the next showContent does.
        iconView.setVisibility(showIcon && icon != null ? VISIBLE : GONE);
        messageView.setText(message);
        // TextUtils.isEmpty treats null and an empty string alike, and both hide the message.
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        actionButton.setText(actionText);
        // The listener is always replaced, so a click handler from an earlier call does not
        // survive a later call that passes null.
        actionButton.setOnClickListener(listener);
        // Both a text and a listener are needed for the button. showError gets its label from
        // retryText, so a null listener there gives null text and a hidden button.
        actionButton.setVisibility(!TextUtils.isEmpty(actionText) && listener != null ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    private CharSequence retryText(View.OnClickListener listener) {
        // Supplies the label only when there is a listener for it, which keeps the button's text
        // and click handler paired.
        return listener == null ? null : getContext().getString(R.string.lbl_alert_retry);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        // Turning the icon off hides it at once; turning it on waits for the next show call.
        if (!showIcon) {
            iconView.setVisibility(GONE);
        }
    }

    // Errors: the message, with a retry button when a listener is given.

    public void showError(CharSequence message) {
        // With no listener, retryText gives no label, so the error appears without a button.
        showError(message, null);
    }

    public void showError(CharSequence message, View.OnClickListener retryListener) {
        showContent(null, message, retryText(retryListener), retryListener);
    }

    /** The message with an action button of its own title. */
    public void showError(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    /**
     * Identical in effect to the three-argument showError.
     */
    public void showErrorWithAction(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    /**
     * showRetry, showErrorState, show, setErrorResponse and setErrorWithRetry all forward to
     * showError, so in each of them a null listener means no button.
     */
    public void showRetry(CharSequence message) {
        showError(message, null);
    }

    public void showRetry(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    public void showErrorState(CharSequence message) {
        showError(message, null);
    }

    public void showErrorState(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    public void show(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    public void setErrorResponse(CharSequence message) {
        showError(message, null);
    }

    public void setErrorResponse(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    public void showAction(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    public void setErrorWithRetry(CharSequence message) {
        showError(message, null);
    }

    public void setErrorWithRetry(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    // Messages and empty states.

    public void showMessage(CharSequence message) {
        // Messages behave exactly as errors: with a listener, showMessage also shows the retry
        // button.
        showError(message, null);
    }

    public void showMessage(CharSequence message, View.OnClickListener retryListener) {
        showError(message, retryListener);
    }

    public void showMessage(Drawable icon, CharSequence message, CharSequence actionText) {
        // No listener is passed, so the button stays hidden whatever actionText is.
        showContent(icon, message, actionText, null);
    }

    public void showMessage(Drawable icon, CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(icon, message, actionText, listener);
    }

    public void showEmptyMessage(CharSequence message) {
        // The message alone: icon and button are hidden.
        showContent(null, message, null, null);
    }

    public void showEmptyMessage(CharSequence message, View.OnClickListener retryListener) {
        // Unlike the one-argument form, this goes through showError, so a listener here adds the
        // retry button.
        showError(message, retryListener);
    }

    public void setEmptyResponse(CharSequence message) {
        showContent(null, message, null, null);
    }

    public void setEmptyResponseWithAction(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    /** The empty state with the general "no data" message. */
    public void showEmpty() {
        // Reads the no-data string from resources on each call.
        showContent(null, getContext().getString(R.string.lbl_msg_no_data_found), null, null);
    }

    public void showEmptyView() {
        showEmpty();
    }

    public void showEmpty(Drawable icon, CharSequence message) {
        showContent(icon, message, null, null);
    }

    public void showEmpty(Drawable icon, CharSequence message, CharSequence actionText) {
        // Without a listener the button stays hidden; the four-argument form is the one that can
        // show it.
        showContent(icon, message, actionText, null);
    }

    public void showEmpty(Drawable icon, CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(icon, message, actionText, listener);
    }

    public void showEmpty(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    public void showEmptyState(Drawable icon, CharSequence message) {
        showContent(icon, message, null, null);
    }

    public void showEmptyState(Drawable icon, CharSequence message, CharSequence actionText) {
        showContent(icon, message, actionText, null);
    }

    public void showEmptyState(Drawable icon, CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(icon, message, actionText, listener);
    }

    public void showEmptyState(CharSequence message, CharSequence actionText) {
        // As with the other forms that take no listener, actionText here never makes the button
        // appear.
        showContent(null, message, actionText, null);
    }

    public void showEmptyState(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    public void showEmptyWithImage(Drawable icon, CharSequence message) {
        showContent(icon, message, null, null);
    }

    public void showWithAction(CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(null, message, actionText, listener);
    }

    /**
     * setContent and setEmptyContent behave like showEmpty: they make the view visible as well as
     * filling it.
     */
    public void setContent(Drawable icon, CharSequence message) {
        showContent(icon, message, null, null);
    }

    public void setEmptyContent(Drawable icon, CharSequence message, CharSequence actionText) {
        showContent(icon, message, actionText, null);
    }

    public void setEmptyContent(Drawable icon, CharSequence message, CharSequence actionText, View.OnClickListener listener) {
        showContent(icon, message, actionText, listener);
    }
}
