/*
 * Serves as the app's error screen and, when the shared G.appUpdate flag is set, as its
 * forced-update screen. In error mode, Retry restarts from Splash and Exit closes the screen. In
 * update mode, Download fetches the package through DownloadManager, shows progress, and then
 * hands the file to the system installer. Back is disabled, so the buttons or a finished install
 * are the only ways out.
 */
package ir.zenrerix.android.pump.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;

import ir.zenrerix.android.pump.R;
import ir.zenrerix.android.pump.global.G;
import ir.zenrerix.android.pump.helper.DownloadManager;
import ir.zenrerix.android.pump.helper.IranSansButton;
import ir.zenrerix.android.pump.helper.IranSansTextView;
import ir.zenrerix.android.pump.helper.OnDownloadCompleteListener;

import java.io.File;

public class Error extends Activity implements View.OnClickListener {
    private IranSansButton btnRetry, btnExit, btnDownload;
    private IranSansTextView txtErrorTitle, txtErrorDesc;
    private NumberProgressBar pb;
    private Intent start, install;
    private Uri uri;
    /**
     * These hold the first two entries of the "params" string array extra and stay empty when no
     * extras arrive.
     */
    private String referedActivity = "";
    private String referedParam = "";
    private String[] params;
    private OnDownloadCompleteListener donwloadCompleteListener;
    public File downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        xmlIni();
        activitySet();
    }

    private void xmlIni() {
        btnRetry = (IranSansButton) findViewById(R.id.btnRetry);
        btnExit = (IranSansButton) findViewById(R.id.btnExit);
        btnDownload = (IranSansButton) findViewById(R.id.btnDownload);
        txtErrorTitle = (IranSansTextView) findViewById(R.id.txtErrorTitle);
        txtErrorDesc = (IranSansTextView) findViewById(R.id.txtErrorDesc);
        pb = (NumberProgressBar) findViewById(R.id.pb);
    }

    private void activitySet() {
        btnRetry.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        // Update mode swaps Retry for Download.
        if(G.appUpdate){
            txtErrorTitle.setText("به روز رسانی نرم افزار");
            txtErrorDesc.setText("نسخه جدید نرم افزار منتشر شده است لطفا بر روی دکمه دانلود کلیک کنید");
            btnRetry.setVisibility(View.GONE);
            btnDownload.setVisibility(View.VISIBLE);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            params = extras.getStringArray("params");
            // The entries are read only when the array is non-empty: index 0 goes to
            // referedActivity and index 1 to referedParam.
            if(params.length != 0){
                referedActivity = params[0];
                referedParam = params[1];
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnExit:
                this.finish();
                break;
            case R.id.btnRetry:
                // Retry restarts the launch flow at Splash and closes this screen.
                start = new Intent(Error.this,Splash.class);
                startActivity(start);
                this.finish();
                break;
            case R.id.btnDownload:
                downloadUpdate();
                break;
        }
    }

    private void downloadUpdate(){
        // Download and Exit are hidden so the download cannot be started twice or abandoned; the
        // progress bar is the only feedback.
        pb.setVisibility(View.VISIBLE);
        btnDownload.setVisibility(View.GONE);
        btnExit.setVisibility(View.GONE);
        downloadFile = new File(G.DIR_APP + "/pumpco.apk");
        // An existing copy at the target path is deleted first, so the installer gets the freshly
        // downloaded package.
        if(downloadFile.exists()){downloadFile.delete();}
        donwloadCompleteListener = new OnDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(String url, String localPath) {
                // move the finished download out of the temp folder, then install it
                G.copyFile(localPath , localPath.replace("/temp/","/"));
                // The copy target is the downloaded path with "/temp/" replaced by "/"; for
                // example, .../temp/pumpco.apk becomes .../pumpco.apk. The installer is given
                // downloadFile, so the two paths must match.
                new File(localPath).delete();
                install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This MIME type routes the intent to the system package installer.
                install.setDataAndType(Uri.fromFile(downloadFile), "application/vnd.android.package-archive");
                startActivity(install);
                Error.this.finish();
            }
            @Override
            public void onProgressDownload(int percent) {
                // DownloadManager reports progress as a percent, which goes straight into the bar.
                pb.setProgress(percent);
            }
        };
        // The download is queued only when G.appUpdateUrl is non-empty.
        if(!G.appUpdateUrl.equals("")){
            DownloadManager.addToDownloadList(G.appUpdateUrl , donwloadCompleteListener);
        }
    }

    /**
     * Back is swallowed, so the user cannot dismiss this screen with the back key.
     */
    @Override
    public void onBackPressed() {

    }
}
