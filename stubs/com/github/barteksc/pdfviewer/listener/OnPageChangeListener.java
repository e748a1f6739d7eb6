// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** Called when the shown page changes (page counts from 0). */
    void onPageChanged(int page, int pageCount);
}
