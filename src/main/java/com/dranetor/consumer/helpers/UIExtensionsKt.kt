/*
 * Helpers for Android views: character filtering for text fields, visibility and enabled state,
 * required-field asterisks, text and search listeners, toasts, a small-text span and a timed
 * auto-scroll for RecyclerView lists. Many helpers take a nullable view and do nothing when it is
 * null. Several pairs of an extension and a plain function share a Kotlin name and would have the
 * same JVM signature, so @JvmName gives one of each pair a distinct name. autoScroll keeps one
 * teardown per list in autoScrollStops, so a later call on the same list first removes the earlier
 * one.
 */
@file:JvmName("UIExtensionsKt")

package com.dranetor.consumer.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.dranetor.consumer.HSApplication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.WeakHashMap

fun EditText.setAllowedCharacters() {
    // Assigning the array replaces every filter already on the field, such as a length limit, with
    // this single one.
    filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        filterAllowedCharacters(source, start, end, dest, dstart, dend)
    })
}

// Rejects the whole input chunk if it contains anything outside the allowed character set
private fun filterAllowedCharacters(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
    var allowedInput: CharSequence? = source
    // Allowed are space, ASCII letters, digits and _ @ . / # & + - (the trailing hyphen is
    // literal). The whole chunk is tested, so pasting "ab$c" drops all four characters, not just
    // the $.
    if (!source.toString().matches("^[ A-Za-z0-9_@./#&+-]*\$".toRegex())) {
        // An empty result tells the InputFilter to insert nothing. Returning the source unchanged
        // keeps the typed text as it is.
        allowedInput = ""
    }
    return allowedInput
}

// Stops the auto-scroll currently set up on a list, if any.
private val autoScrollStops = WeakHashMap<RecyclerView, (RecyclerView) -> Unit>()

@SuppressLint("ClickableViewAccessibility")
fun RecyclerView.autoScroll(scrollInterval: Long = 5000L, loop: Boolean = true, finished: (() -> Unit)? = null) {
    val weakReference = WeakReference(this)
    weakReference.get()?.let { recyclerView ->
        // A new call replaces any earlier auto-scroll on this list.
        autoScrollStops.remove(recyclerView)?.invoke(recyclerView)
        var scroll = true
        // The count is read once here. Items added or removed later do not change the wrap-around
        // point.
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count <= 1) return
        // The loop starts one item past the first visible one. If nothing is visible,
        // findFirstVisibleItemPosition gives -1 and the loop starts at 0.
        var position = ((recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0) + 1
        // A dedicated scope on the main thread: the loop is stopped while the view is detached and
        // started again on reattach, until it breaks on a non-looping finish.
        val scope = CoroutineScope(Job() + Dispatchers.Main)
        var done = false
        // Advances one item per interval while the user is not dragging
        fun startLoop(): Job = scope.launch {
            while (isActive) {
                if (scroll) {
                    weakReference.get()?.smoothScrollToPosition(position)
                    position = (position + 1) % count
                    if (position == 0 && !loop) {
                        done = true
                        finished?.invoke()
                        break
                    }
                }
                // The delay also runs while dragging pauses scrolling, so a paused tick only skips
                // that interval.
                delay(scrollInterval)
            }
        }
        var job = startLoop()

        // Pause auto scrolling while the user drags, resume once idle
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Only idle and dragging change the flag. Settling, including settling
                        // caused by the loop's own smooth scroll, leaves it as it is.
                        scroll = true
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scroll = false
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(scrollListener)

        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Resumes ticking when the view is back on screen, unless a non-looping run has
                // finished.
                scroll = true
                // done blocks a restart after a non-looping run has called finished. An active job
                // is never doubled.
                if (!job.isActive && !done) job = startLoop()
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Stops ticking while off screen; the loop starts again on reattach.
                job.cancel()
            }
        }
        recyclerView.addOnAttachStateChangeListener(attachListener)

        // The stored teardown is what the next autoScroll call on this list runs: it cancels the
        // current job and removes both listeners.
        autoScrollStops[recyclerView] = { view ->
            job.cancel()
            view.removeOnScrollListener(scrollListener)
            view.removeOnAttachStateChangeListener(attachListener)
        }
    }
}

fun setEnabledWithAlpha(view: View?, enabled: Boolean?) {
    view?.apply {
        // A null enabled value counts as disabled, giving alpha 0.5 and isEnabled false.
        alpha = if (enabled == true) {
            1f
        } else 0.5f
        isEnabled = enabled == true
    }
}

/**
 * Passing false for attach uses the parent's layout params but leaves adding the view to the
 * caller, as RecyclerView adapters need.
 */
fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(this.context).inflate(layoutId, this, false)

fun appendAsterisk(view: TextView?) {
    view?.apply {
        // "Name" becomes "Name *". Each call appends another asterisk, and any styled spans are
        // lost because the text is rebuilt as a plain string.
        this@apply.text="${this@apply.text} *"
    }
}

fun appendAsteriskToHint(textLayout: TextInputLayout?)
{
    textLayout?.apply {
        // A null hint is rendered by the template as "null *".
        this@apply.hint="${this@apply.hint} *"
    }
}

fun setSearchListener(searchView: androidx.appcompat.widget.SearchView?,onSearch:((String)->Unit?)) {
    searchView?.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false leaves submit handling to the SearchView. Only text changes reach
            // onSearch.
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            // The callback's return value is ignored. It runs on every change, including when the
            // query is cleared.
            onSearch(newText)
            return false
        }
    })
}

fun setTypeCharacterListener(searchView: EditText?,onTypeCharacter:((String)->Unit?)) {
    // Each call adds one more watcher, so calling twice on the same field fires the callback twice
    // per change.
    searchView?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // This fires for programmatic setText as well as for typing.
            onTypeCharacter(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    })
}

fun openWhatsApp(context: Context, message: String) {
    try {
        val sendIntent = Intent("android.intent.action.VIEW")
        // URLEncoder encodes in form style, so spaces become '+'. A newline is appended to the
        // message before encoding.
        val url = "whatsapp://send?phone=+*910000000000&text=" + URLEncoder.encode("$message\n", "UTF-8")
        sendIntent.data = Uri.parse(url)
        context.startActivity(sendIntent)
    } catch (e: Exception) {
        Toast.makeText(context, "Whatsapp not installed!", Toast.LENGTH_LONG).show()
    }
}

fun <T : RecyclerView> T.clearItemDecorations() {
    while (itemDecorationCount > 0) {
        // Removing index 0 repeatedly empties the list of decorations whatever their count.
        removeItemDecorationAt(0)
    }
}

fun removeAsterisk(view: TextView?)
{
    view?.apply {
        // Every '*' is removed, even ones in the original text, but the space before it stays:
        // "Name *" becomes "Name ".
        this@apply.text="${this@apply.text}".replace("*","")
    }
}

fun createSmallSpan(fContent: String): SpannableString {
    val span = SpannableString(fContent)
    val fontSize12sp = AbsoluteSizeSpan(12, true)
    // Characters from index 4 to the end are shown at 12 sp. For "ABCD1234", "1234" is small and
    // "ABCD" keeps the view's size.
    span.setSpan(fontSize12sp, 4, fContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return span
}

fun showToast(messageRes:Int,duration:Int)
{
    // The application instance is used as the context, so this works without an Activity.
    Toast.makeText(HSApplication.getInstance(),messageRes,duration).show()
}

fun showToast(message:String?,duration:Int)
{
    // A null message shows no toast.
    message?.apply {
        Toast.makeText(HSApplication.getInstance(),this,duration).show()
    }
}

@JvmName("setVisibilityOf")
fun View.setVisibility(visibility: Int) {
    this.visibility = visibility
}

fun setVisibleOrGone(view:View?,visible:Boolean?)
{
    view?.apply {
        // A null value counts as not visible and gives GONE, not INVISIBLE.
        visibility=if(visible==true)
        {
            View.VISIBLE
        } else View.GONE
    }
}

fun setVisibility(view: View?, visibility: Int) {
    view?.visibility = visibility
}

@JvmName("setVisibleOrGoneOf")
fun View?.setVisibleOrGone(isVisible: Boolean?) {
    setVisibleOrGone(this, isVisible)
}

@JvmName("setEnabledWithAlphaOf")
fun View?.setEnabledWithAlpha(enabled: Boolean?) {
    setEnabledWithAlpha(this, enabled)
}

@JvmName("setAllowedCharactersOf")
fun setAllowedCharacters(editText: EditText?) {
    editText?.setAllowedCharacters()
}

fun View?.setViewVisibility(visibility: Int) {
    this?.visibility = visibility
}

fun View?.updateVisibility(visibility: Int) {
    this?.visibility = visibility
}

fun View?.changeVisibility(visibility: Int) {
    this?.visibility = visibility
}

fun View?.applyVisibility(visibility: Int) {
    this?.visibility = visibility
}

fun show(view: View?, visibility: Int) {
    view?.visibility = visibility
}

fun setVisible(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun showIf(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun visibleOrGone(view: View?, visible: Boolean) {
    view?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun setEnabledState(view: View?, enabled: Boolean) {
    view?.isEnabled = enabled
}

/** Calls the action with the new text after every change. */
fun EditText?.afterTextChanged(action: (String) -> Unit) {
    this?.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is passed on as an empty string.
            action(s?.toString() ?: "")
        }
    })
}

/** A name field: letters, digits and the few allowed signs only. */
fun prepareEditText(editText: EditText?) {
    editText?.setAllowedCharacters()
}

/** Marks the field as required. */
fun prepareInputLayout(layout: TextInputLayout?) {
    appendAsteriskToHint(layout)
}

fun showToastRes(@StringRes messageRes: Int, duration: Int) {
    showToast(messageRes, duration)
}

fun showMessageToast(message: String?, duration: Int) {
    showToast(message, duration)
}

/**
 * ContextCompat.getColor resolves the resource on every API level, using the context's theme where
 * the platform supports it.
 */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

fun getColor(context: Context, @ColorRes colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

@JvmName("clearItemDecorationsOf")
fun clearItemDecorations(recyclerView: RecyclerView?) {
    recyclerView?.clearItemDecorations()
}
