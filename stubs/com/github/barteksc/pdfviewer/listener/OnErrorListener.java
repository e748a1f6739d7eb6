// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    /** Called when the document can't be opened or drawn. */
    void onError(Throwable t);
}
