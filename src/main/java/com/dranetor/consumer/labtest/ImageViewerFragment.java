/*
 * Shows a zoomable image loaded from a file path, with the file name as the action bar title and a
 * share item in the options menu. onCreateView resolves the path to a Uri and asks ImageLoader for
 * a bitmap sized to the activity's display metrics. It then sets the bitmap once it arrives, or
 * shows a toast with the error message. When the fragment is destroyed, the callback given to the
 * Factory receives the path, or an empty string if the path is null.
 */
package com.dranetor.consumer.labtest;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.ResultCallback;
import com.dranetor.consumer.helpers.UIExtensionsKt;
import com.dranetor.consumer.helpers.UriUtils;
import com.dranetor.consumer.reports.model.FileInfo;
import com.dranetor.consumer.util.ConsumerUtils;
import com.dranetor.consumer.util.ImageLoader;
import com.vijayadiagnostic.app.R;

import io.reactivex.disposables.CompositeDisposable;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ImageViewerFragment extends BaseFragment {
    public static final Factory FACTORY = new Factory();
    private String filePath;
    private ResultCallback<String> resultCallback;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        logScreenView("Image page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imageviewer, container, false);

        setActionBarTitleText(FileInfo.fileName(filePath));

        ImageViewTouch imageViewTouch = view.findViewById(R.id.imageview_touch);
        Activity activity = getActivity();
        // dm stays null when there is no activity, and then ImageLoader receives null for both
        // width and height.
        DisplayMetrics dm = null;
        Resources resources;
        if (activity != null && (resources = activity.getResources()) != null) {
            dm = resources.getDisplayMetrics();
        }

        if (filePath != null) {
            Uri uri = UriUtils.getUri(filePath);
            // Nothing is loaded when the path is null or UriUtils returns no Uri, so the viewer
            // stays blank without an error.
            if (uri != null) {
                CompositeDisposable disposables = getDisposables();

                // The subscription is added to the fragment's CompositeDisposable rather than
                // dropped.
                disposables.add(new ImageLoader()
                                .getBitmap(uri.toString(), dm != null ? dm.widthPixels : null, dm != null ? dm.heightPixels : null)
                                .subscribe(bitmap -> {
                                            // The bitmap can arrive after the fragment is
                                            // detached; it is applied only while the fragment is
                                            // added. FIT_IF_BIGGER scales down an image larger
                                            // than the view and leaves a smaller one at its own
                                            // size.
                                            if (isAdded()) {
                                                imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
                                                imageViewTouch.setImageBitmap(bitmap);
                                            }
                                        },
                                        e -> UIExtensionsKt.showToast(e != null ? e.getMessage() : null, Toast.LENGTH_LONG))
                );
            }
        }
        // The options menu callbacks below run only after this flag is set.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy rather than onDestroyView, so the callback fires when the fragment
        // itself is destroyed, not when its view alone is recreated.
        if (resultCallback != null)
            resultCallback.onResult(filePath != null ? filePath : "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_share_pdf, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_pdf) {
            logScreenView("Share File", "Button Click");
            ConsumerUtils.sharePdfFile(getContext(), filePath);
        }
        // Sharing does not consume the event; the result of the superclass call is returned either
        // way.
        return super.onOptionsItemSelected(item);
    }

    public static final class Factory {
        private Factory() {
        }

        public final ImageViewerFragment newInstance(String path, ResultCallback<String> resultCallback) {
            ImageViewerFragment fragment = new ImageViewerFragment();
            fragment.filePath = path;
            fragment.resultCallback = resultCallback;
            return fragment;
        }
    }
}
