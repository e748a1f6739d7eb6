// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer), which no registry serves here.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    /** Called once the document is open, with its page count. */
    void loadComplete(int nbPages);
}
