// Stand-in for the download library's listener base class
// (lib.download.core.listener.base.DownloadListenerAdapter; shortened as l.d.a.m.f.a), which no
// registry serves.
package lib.download.core.listener.base;

import lib.download.core.listener.DownloadStatus;

/** A listener that does nothing; subclasses override the events they need. */
public abstract class DownloadListenerAdapter implements DownloadStatus {
}
