/*
 * Signals a download stopped by its listener. Without a cause, getMessage reports response code 0
 * and a null url.
 */
package com.landefen.util;

public class DownloadCanceledException extends DownloadException {

	private static final long serialVersionUID = -4227311259205699182L;

	public DownloadCanceledException() {
		super(null);
	}

	public DownloadCanceledException(Exception ex) {
		super(ex);
	}
}
