/*
 * Reports a failed download either by wrapping a cause or by carrying an HTTP response code and
 * url; which constructor was used decides the message and whether the failure is recoverable.
 */
package com.landefen.util;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class DownloadException extends Exception {

	private static final long serialVersionUID = 5412378290815370690L;

	public static final int HTTP_404 = 404;

	private int responseCode;
	private String url;

	public DownloadException(Exception ex) {
		super(ex);
	}

	public DownloadException(int responseCode, String url) {
		this.responseCode = responseCode;
		this.url = url;
	}

	@Override
	public String getMessage() {
		// With a cause, the message is the Throwable default built from the cause. Otherwise code
		// 404 and url x give "Response code: 404 url: [x]".
		return getCause() != null ? super.getMessage() : "Response code: " + responseCode + " url: [" + url + "]";
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRecoverable() {
		// Only socket-level causes count as recoverable, such as the read timeout set in
		// Downloader. Status-code failures have no cause, so they return false.
		return getCause() instanceof SocketTimeoutException || getCause() instanceof SocketException;
	}

}
