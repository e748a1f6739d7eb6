/*
 * A PdfViewerFragment subclass whose factory sets both a file URL and a result callback on each
 * new instance. createDefault lets callers omit either argument: mask bit 1 nulls the URL and bit
 * 2 nulls the callback, so mask 1 keeps the callback but passes a null URL.
 */
package com.dranetor.consumer.labtest;

import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.dranetor.consumer.ResultCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RemotePdfFragment extends PdfViewerFragment implements com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener, OnPageChangeListener {
    public static final Factory Companion = new Factory(null);
    /**
     * Integer-keyed view map that clearViewCache empties in onDestroyView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both values go to setters inherited from PdfViewerFragment before the fragment is
         * returned to the caller.
         */
        public final RemotePdfFragment newInstance(String fileUrl, ResultCallback<String> callback) {
            RemotePdfFragment fragment = new RemotePdfFragment();
            fragment.setFileUrl(fileUrl);
            fragment.setResultCallback(callback);
            return fragment;
        }

        /**
         * marker is ignored; only the two low bits of mask are read.
         */
        public static RemotePdfFragment createDefault(Factory factory, String fileUrl, ResultCallback callback, int mask, Object marker) {
            if ((mask & 1) != 0) {
                fileUrl = null;
            }

            if ((mask & 2) != 0) {
                callback = null;
            }

            return factory.newInstance(fileUrl, callback);
        }
    }
}
