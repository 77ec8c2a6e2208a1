/*
 * Static HTTP helpers that fetch a url into a file or a string. Each asks for gzip and wraps the
 * body in a GZIPInputStream when the response's Content-encoding header says gzip. downloadFile
 * streams the body through a 50 KB buffer, reports to an optional listener and maps every failure
 * to DownloadException; downloadFileAndUnZip chains it with UnZipper and then deletes the archive.
 * The string and market-file readers join the body line by line with no separators, and
 * writeMarketsJsonToFile sends conditional headers and returns the ETag and Last-Modified values
 * to pass on its next call.
 */
package com.landefen.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class Downloader {

    /**
     * 51200 bytes, used for both stream buffers and the read array, so each read returns at most
     * this many bytes and the listener is consulted once per read.
     */
    public final static int BUFFER_SIZE = (50 * 1024);
    /**
     * 206 Partial Content means the body continues a file already on disk.
     */
    private static final int HTTP_PARTIAL_CONTENT_RESPONSE_CODE = 206;

    /**
     * Downloads the specified url to the given file.
     *
     * @param url
     *          url to download.
     * @param toDownloadTo
     *          file to write the content to.
     * @throws DownloadException
     *           for non-2XX responses and I/O errors
     */
    public static void downloadFile(String url, File toDownloadTo) throws DownloadException {
        downloadFile(url, toDownloadTo, null);
    }

    /**
     * Downloads the specified url to the given file, reporting progress to the listener.
     *
     * @param url
     *          url to download.
     * @param toDownloadTo
     *          file to write the content to.
     * @param progressListener
     *          listener to notify, may be null.
     * @throws DownloadException
     *           for non-2XX responses, cancellation and I/O errors
     */
    public static void downloadFile(String url, File toDownloadTo, ProgressListener progressListener) throws DownloadException {
        // The streams are declared outside the try so the finally block can close whichever of
        // them was opened.
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        // Read by the EOFException handler to decide whether an early end of stream is an error.
        boolean bUnzip = false;
        try {
            // Only spaces are encoded
            URL realUrl = new URL(url.replace(" ", "%20"));
            // The cast needs an http or https url; another scheme throws ClassCastException, which
            // the generic catch wraps as DownloadException.
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // 10 second read timeout. A stall surfaces as SocketTimeoutException, which
            // DownloadException.isRecoverable reports as recoverable.
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

            long downloaded = 0;
            long totalSize = 0;

            // getResponseCode sends the request. Integer division maps the code to its class: 200
            // and 206 give 2 and go on, while 304 gives 3 and 404 gives 4 and throw with the code
            // and url.
            int responseCode = conn.getResponseCode();
            // 2XX response range is success
            if (responseCode / 100 != 2) {
                throw new DownloadException(responseCode, url);
            }

            InputStream stream = conn.getInputStream();

            if (progressListener != null) {
                // getContentLength gives -1 when the header is absent, and for a gzip body it is
                // the compressed size, while the progress counts below are decompressed bytes.
                totalSize = conn.getContentLength();
                progressListener.onContentLengthRetrieved(totalSize);
            }

            // If Content-encoding is gzip
            if (conn.getHeaderField("Content-encoding") != null && conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
                // The header match ignores case and surrounding whitespace.
                stream = new GZIPInputStream(stream);
                bUnzip = true;
            } else {
                bUnzip = false;
            }

            is = new BufferedInputStream(stream, BUFFER_SIZE);

            // Check for partial download continuation
            if (responseCode == HTTP_PARTIAL_CONTENT_RESPONSE_CODE) {
                // Opens in append mode so the partial body extends the existing file.
                os = new BufferedOutputStream(new FileOutputStream(toDownloadTo, true), BUFFER_SIZE);
            } else {
                // Any other 2XX code truncates the file before writing.
                os = new BufferedOutputStream(new FileOutputStream(toDownloadTo), BUFFER_SIZE);

                downloaded = 0;
            }

            byte[] buf = new byte[BUFFER_SIZE];

            int bytesRead;
            while ((bytesRead = is.read(buf)) != -1) {
                // downloaded is cumulative; after two full reads it is 102400.
                downloaded += bytesRead;

                if (progressListener != null) {
                    // Cancellation is checked before the chunk is written, so a canceled chunk
                    // never reaches the file. The DownloadCanceledException passes unchanged
                    // through the generic catch because it is a DownloadException.
                    if (progressListener.isCanceled()) {
                        throw new DownloadCanceledException();
                    }
                    progressListener.onProgressUpdate(downloaded);
                }

                os.write(buf, 0, bytesRead);
            }
            // Closes the possibly gzip-wrapped stream; the finally block closes the buffered
            // stream around it as well.
            stream.close();

        } catch (EOFException e) {
            // An early end of stream is tolerated for gzip content
            if (!bUnzip) {
                // With gzip the method returns normally, and the finally block still flushes the
                // bytes already buffered into the file.
                throw new DownloadException(e);
            }
        } catch (Exception e) {
            // Exceptions thrown inside the try as DownloadException, including status-code and
            // cancel ones, are rethrown as they are. Anything else, such as IOException,
            // MalformedURLException or ClassCastException, becomes the cause of a new one.
            if (e instanceof DownloadException) {
                throw (DownloadException) e;
            }
            throw new DownloadException(e);
        } finally {
            // Close errors are printed rather than thrown, so they do not replace an exception
            // already propagating. Closing os flushes its buffered bytes to disk.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    public static void downloadFile(String url, String toDownloadTo) throws DownloadException {
        downloadFile(url, toDownloadTo, null);
    }

    public static void downloadFile(String url, String toDownloadTo, ProgressListener progressListener) throws DownloadException {
        downloadFile(url, new File(toDownloadTo), progressListener);
    }

    /**
     * Downloads to the archive path, extracts into the directory, then deletes the archive. If the
     * download or the unzip throws, the delete is not reached.
     */
    public static void downloadFileAndUnZip(String url, String filenameToDownloadTo, String directoryToExtractTo) throws DownloadException, IOException {
        downloadFile(url, filenameToDownloadTo);
        UnZipper.unZip(filenameToDownloadTo, directoryToExtractTo);
        File file = new File(filenameToDownloadTo);
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    /**
     * return a Json String
     *
     * @param urlStr
     *          url to fetch
     * @return the response body, empty unless the response code is 200
     * @throws MalformedURLException
     * @throws IOException
     */
    public static String downloadJsonString(String urlStr) throws MalformedURLException, IOException {

        URL url = new URL(urlStr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

        // Only 200 reads a body; any other code, including 206 or 304, returns an empty string.
        int responseCode = conn.getResponseCode();
        StringBuilder sb = new StringBuilder();
        if (responseCode == HttpURLConnection.HTTP_OK) {

            InputStream is = conn.getInputStream();

            if (conn.getHeaderField("Content-encoding") != null && conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
                is = new GZIPInputStream(is);
            }

            // Decodes with the platform default charset, since none is given.
            InputStreamReader streamReader = new InputStreamReader(is);

            BufferedReader br = new BufferedReader(streamReader); // Read in all the text returned by the server

            String jsonString;

            try {
                // readLine drops line terminators, so a multi-line body is joined with no
                // separator.
                while ((jsonString = br.readLine()) != null) {
                    sb.append(jsonString);
                }
            } finally {
                // Closing br also closes streamReader and is, so the two closes after it repeat
                // that.
                br.close();
            }
            streamReader.close();
            is.close();

        }


        return sb.toString();

    }

    /**
     * Reads a 200 body the same way as downloadJsonString. I/O failures inside the try are printed
     * and then rethrown, while failures building the URL, opening the connection or getting the
     * response code happen outside it and are thrown without printing.
     */
    public static String fetchMarketsJsonToString(String urlStr) throws MalformedURLException, IOException {

        URL url = new URL(urlStr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");

        int responseCode = conn.getResponseCode();
        StringBuilder sb = new StringBuilder();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            try {
                InputStream is = conn.getInputStream();

                if (conn.getHeaderField("Content-encoding") != null && conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
                    is = new GZIPInputStream(is);
                }

                InputStreamReader streamReader = new InputStreamReader(is);

                BufferedReader br = new BufferedReader(streamReader); // Read in all the text returned by the server

                String jsonString;

                try {
                    while ((jsonString = br.readLine()) != null) {
                        sb.append(jsonString);
                    }
                } finally {
                    br.close();
                }
                streamReader.close();
                is.close();
            } catch (MalformedURLException m) {
                m.printStackTrace();
                throw m;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }


        return sb.toString();

    }

    public static String getFilename(String filenameToHash) {

        // Only strings starting with http in any case are hashed; other names come back unchanged.
        if (filenameToHash.toLowerCase().startsWith("http")) {
            // The extension comes from the last path segment; a url whose file has none gets none.
            int dot = filenameToHash.lastIndexOf(".");
            String extension = dot > filenameToHash.lastIndexOf("/") ? filenameToHash.substring(dot, filenameToHash.length()) : "";
            filenameToHash = filenameToHash.hashCode() + extension;
        }

        return filenameToHash;
    }

    public static void writeMarketsJsonToFile(String urlStr, File file) throws MalformedURLException, IOException {
        // Null etag and lastMod make the call unconditional and its result is discarded.
        writeMarketsJsonToFile(urlStr, file, null, null);
    }

    public static String[] writeMarketsJsonToFile(String urlStr, File file, String etag, String lastMod) throws MalformedURLException, IOException {
        URL url = new URL(urlStr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 5 second read timeout, shorter than the one in downloadFile.
        conn.setReadTimeout(5000);
        conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        // A null etag or lastMod still sends the header, with an empty value.
        conn.setRequestProperty("If-None-Match", etag != null ? etag : "");
        conn.setRequestProperty("If-Modified-Since", lastMod != null ? lastMod : "");

        int responseCode = conn.getResponseCode();
        String[] results = new String[2];
        // On 304 the file is left untouched and the values passed in are returned. On 200 the file
        // is rewritten and the results come from the response headers. Any other code returns two
        // null entries.
        if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            results[0] = etag;
            results[1] = lastMod;
        } else if (responseCode == HttpURLConnection.HTTP_OK) {

            try {

                InputStream is = conn.getInputStream();

                if (conn.getHeaderField("Content-encoding") != null && conn.getHeaderField("Content-encoding").trim().toLowerCase().equals("gzip")) {
                    is = new GZIPInputStream(is);
                }

                InputStreamReader streamReader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(streamReader); // Read in all the text returned by the server

                String jsonString;

                // FileWriter truncates the file and uses the default charset; lines are written
                // with no separators between them.
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));

                try {
                    while ((jsonString = br.readLine()) != null) {
                        bw.write(jsonString);
                    }
                } finally {
                    bw.close();
                    br.close();
                }
                streamReader.close();
                is.close();

                // getHeaderField returns null for a header the server did not send.
                results[0] = conn.getHeaderField("ETag");
                results[1] = conn.getHeaderField("Last-Modified");

            } catch (MalformedURLException m) {
                m.printStackTrace();
                throw m;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

        return results;

    }

    /**
     * downloadFile calls onContentLengthRetrieved once before reading, then for each chunk calls
     * isCanceled and, if it returns false, onProgressUpdate with the running total, all on the
     * downloading thread.
     */
    public interface ProgressListener {
        /**
         * On content length retrieved.
         *
         * @param contentLengthBytes
         *          byte size of content to be downloaded
         */
        void onContentLengthRetrieved(long contentLengthBytes);

        /**
         * Called during file download
         *
         * @param downloadedBytes
         *          current download size
         */
        void onProgressUpdate(long downloadedBytes);

        /**
         * Called for each chunk read during the download.  Mainly used to cancel long downloads.
         *
         * @return <code>true</code> to cancel, <code>false</code> to continue
         */
        boolean isCanceled();
    }
}
