// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
// A plain view that shows one page of a PDF file, drawn with the platform's PdfRenderer (no
// scrolling or zoom); where that renderer can't run, a plain white page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private Bitmap page;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts describing how to show this file; {@link Configurator#load()} shows it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        /**
         * Opens the file and shows the default page (the last page when the default is past the
         * end), then tells the load and page listeners. Where the platform's renderer can't run,
         * the page is plain white and the pages are counted from the file's page objects. A file
         * that can't be read goes to the error listener, or is logged when there is none.
         */
        public void load() {
            int pageCount;
            int shown;
            Bitmap bitmap;
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // All of this runs on the calling thread, so the listeners fire before load() returns,
            // unlike android-pdf-viewer, which opens the document on a background task and calls
            // them later.
            try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                try (PdfRenderer renderer = new PdfRenderer(descriptor)) {
                    pageCount = renderer.getPageCount();
                    shown = Math.max(0, Math.min(defaultPage, pageCount - 1));
                    try (PdfRenderer.Page pdfPage = renderer.openPage(shown)) {
                        int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        pdfPage.render(bitmap, null, null, annotationRendering
                                ? PdfRenderer.Page.RENDER_MODE_FOR_PRINT : PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    }
                } catch (RuntimeException | LinkageError platform) {
                    pageCount = countPages(file);
                    shown = Math.max(0, Math.min(defaultPage, pageCount - 1));
                    bitmap = Bitmap.createBitmap(width, width * 297 / 210, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                }
            } catch (IOException e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                } else {
                    Log.e("PDFView", "Cannot open " + file, e);
                }
                return;
            }
            page = bitmap;
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(shown, pageCount);
            }
        }
    }

    /** The file's page objects ("/Type /Page"), at least one. */
    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher pages = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(text);
        int count = 0;
        while (pages.find()) {
            count++;
        }
        return Math.max(1, count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            int height = getWidth() * page.getHeight() / Math.max(1, page.getWidth());
            canvas.drawBitmap(page, null, new Rect(0, 0, getWidth(), height), null);
        }
    }
}
