package ir.zenrerix.android.pump.helper;

/**
 * Receives progress and completion for a download started through
 * DownloadManager.addToDownloadList.
 */
public interface OnDownloadCompleteListener {

    /**
     * This function is called every time the file donwload progress changes
     * to inform the caller about how much the download is complete
     * @param percent the status of file download progress from 0 to 100
     */
    void onProgressDownload(int percent);

    /***
     * This function is called when the file was fully downloaded
     *
     * @param url  The url that has been downloded (<i>e.g.: https://files.example/file.mp4</i>)
     * @param path A local path to the downloaded file (<i>e.g.: "SDCard/myfile.mp4"</i>)
     */
    void onDownloadComplete(String url, String path);
}
