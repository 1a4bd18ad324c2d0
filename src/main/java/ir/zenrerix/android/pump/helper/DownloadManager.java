package ir.zenrerix.android.pump.helper;

import ir.zenrerix.android.pump.global.G;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts each file download at most once per URL while the process lives.
 */
public class DownloadManager {
    public static ArrayList<String> urls = new ArrayList<>();

    /**
     * add a file url to download list
     * @param file_url file url
     * @param listener A callback function as defined by the caller to inform on the file download
     *                 and progress. See {@link OnDownloadCompleteListener}
     */
    public static void addToDownloadList(final String file_url, OnDownloadCompleteListener listener) {
        // The file name is the text after the last "/". For example, ".../files/a.pdf" gives
        // "a.pdf".
        String[] file = file_url.split("/");
        // Skipped if this URL is already listed or the file is already in DIR_APP. The download
        // goes to DIR_APP_TEMP, and URLs are never removed from the list.
        if (!urls.contains(file_url) &&
                !(new File(G.DIR_APP + "/" + file[file.length - 1])).exists()) {
            urls.add(file_url);
            FileDownloader.download(file_url,G.DIR_APP_TEMP + "/" + file[file.length - 1],listener);
        }
    }
}
