/*
 * On creation the activity loads the report with its saved filter and renders it, and afterwards
 * the filter sheet's callback and the download button start further work. provideReport asks the
 * view model for a PDF response. Its observer either warns or hands the body to renderPages, which
 * copies and rasterises the PDF on a worker thread and posts the bitmaps to showPages on the main
 * thread. The loader opened by provideReport stays up until showPages or an error branch dismisses
 * it. The broadcast receiver lives from onCreate to onDestroy and only shows a toast when a
 * download finishes.
 */
package com.gallator.workspace.views.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallator.workspace.R;
import com.gallator.workspace.enums.Modules;
import com.gallator.workspace.model.GlobalReportList;
import com.gallator.workspace.model.ReportPreviewResponse;
import com.gallator.workspace.model.ReportsFilter;
import com.gallator.workspace.model.ReportsFilterDTO;
import com.gallator.workspace.service.download_manager.DownloadReportService;
import com.gallator.workspace.utils.CustomToastDialog;
import com.gallator.workspace.utils.ReportsFilterBottomSheetDialog;
import com.gallator.workspace.viewmodel.GlobalReportsViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

/**
 * Shows the report of the "reportsItem" extra as PDF pages, with its saved filter applied. The
 * filter button edits that filter in ReportsFilterBottomSheetDialog and previews the result; the
 * download button saves the PDF to Downloads through DownloadReportService.
 */
public class ViewReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked in onRequestPermissionsResult; the download starts only once it is
     * granted.
     */
    public static final int REQUEST_READ_WRITE = 3000;

    /**
     * Read from the intent in onCreate and used by every request; it must be present, since its
     * name is shown at once.
     */
    private GlobalReportList reportsItem;
    private GlobalReportsViewModel globalReportsViewModel;
    private LinearLayout pdfPagesContainer;
    private CustomToastDialog toastDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while the
     * activity exists.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * The device's zone id, for example "Europe/London", sent with every PDF request.
     */
    private String timeZone = TimeZone.getDefault().getID();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_view_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.report_color));

        reportsItem = getIntent().getParcelableExtra("reportsItem");
        globalReportsViewModel = ViewModelProviders.of(this).get(GlobalReportsViewModel.class);
        pdfPagesContainer = findViewById(R.id.pdfPagesContainer);
        ((TextView) findViewById(R.id.toolbarLabel)).setText(reportsItem.getName());
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.filter_button).setOnClickListener(this);
        findViewById(R.id.downloadBtn).setOnClickListener(this);

        // DownloadReportService announces a finished file with this local broadcast.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                toastDialog = new CustomToastDialog(activity);
                toastDialog.showToast(false, ContextCompat.getDrawable(activity, R.drawable.ic_toast_check), "Report downloaded", "", Modules.REPORT);
            }
        };
        // Only intents sent through LocalBroadcastManager in this process with this exact action
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("REPORT_DOWNLOADS_PROGRESS"));

        // Null means the first preview uses the report's saved filter.
        provideReport(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.filter_button:
                ReportsFilterBottomSheetDialog reportsFilterSettings = new ReportsFilterBottomSheetDialog(activity, activity, globalReportsViewModel, reportsItem);
                // Update mode: callers open this screen only for a report whose filter is saved.
                reportsFilterSettings.showReportsBottomSheetSettings(true);
                // Runs each time the sheet hands back a filter, so every applied change fetches
                // and renders a fresh preview that replaces the pages shown.
                reportsFilterSettings.setClickListener(new ReportsFilterBottomSheetDialog.onClickListener() {
                    @Override
                    public void onClickListener(ReportsFilter reportsFilter) {
                        provideReport(reportsFilter);
                    }
                });
                break;
            case R.id.downloadBtn:
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The answer arrives in onRequestPermissionsResult under REQUEST_READ_WRITE;
                // nothing is downloaded here.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_WRITE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array comes back when the prompt is cancelled, and then nothing happens
        // at all.
        if (requestCode == REQUEST_READ_WRITE && grantResults.length > 0) {
            // Only the first entry, for READ_EXTERNAL_STORAGE, decides between downloading and
            // warning.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The service is given only the report's id, its name and the zone; a filter
                // picked in the sheet is not passed on.
                startService(DownloadReportService.getDownloadService(activity, reportsItem.getId(), reportsItem.getName(), timeZone));
            } else {
                showWarning("Permission is required to continue operation");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no toast is attempted for an activity being torn
        // down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * With no filter the server applies the report's saved filter; a filter from the sheet is
     * sent along, so the preview shows the settings just chosen.
     */
    private void provideReport(ReportsFilter reportsFilter) {
        // The loader stays up across the network call and the page rendering; the error branches
        // below and showPages dismiss it.
        setProgressDialog("Loading...");
        MutableLiveData<ReportPreviewResponse> reportPDF;
        if (reportsFilter == null) {
            reportPDF = globalReportsViewModel.getReportPDF(reportsItem.getId(), timeZone);
        } else {
            ReportsFilterDTO reportsFilterDTO = new ReportsFilterDTO();
            reportsFilterDTO.setReportId(reportsItem.getId());
            reportsFilterDTO.setFilterSettings(reportsFilter.getFilterSettings());
            reportPDF = globalReportsViewModel.getReportPDF(reportsItem.getId(), reportsFilterDTO, timeZone);
        }
        // With this activity as owner, delivery stops once the activity is destroyed, and a value
        // that arrives before it has started is held until then.
        reportPDF.observe(this, new Observer<ReportPreviewResponse>() {
            @Override
            public void onChanged(ReportPreviewResponse reportPreviewResponse) {
                // A null value gets a general warning, since there is no message to show.
                if (reportPreviewResponse == null) {
                    dismissLoader();
                    showWarning("Something went wrong");
                } else if (!reportPreviewResponse.getCode().equals("200")) {
                    dismissLoader();
                    showWarning(reportPreviewResponse.getMessage());
                } else {
                    renderPages(reportPreviewResponse.getResponse());
                }
            }
        });
    }

    /**
     * The body is streamed, so it is read off the main thread. PdfRenderer needs a seekable file,
     * so the PDF is copied to the cache first; each page is drawn at the screen's width.
     */
    private void renderPages(ResponseBody body) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Every preview uses the same cache file, which FileOutputStream truncates, so only the
        // latest PDF is kept there.
        File file = new File(getCacheDir(), "report.pdf");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> pages = new ArrayList<>();
                try {
                    // Try-with-resources closes the file, the stream and the body in reverse
                    // order, even when the copy fails, so the file is complete and closed before
                    // PdfRenderer opens it.
                    try (ResponseBody responseBody = body;
                         InputStream inputStream = responseBody.byteStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] b = new byte[1024];
                        int data;
                        // read returns how many bytes it filled, possibly fewer than 1024, or -1
                        // at the end, so only that many bytes are written on each pass.
                        while ((data = inputStream.read(b)) != -1) {
                            fos.write(b, 0, data);
                        }
                    }

                    try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                         PdfRenderer renderer = new PdfRenderer(descriptor)) {
                        // Pages are opened one at a time and each is closed before the next, since
                        // PdfRenderer allows only one open page.
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            try (PdfRenderer.Page page = renderer.openPage(i)) {
                                // The height keeps the page's aspect ratio through integer
                                // division: a 1080-pixel screen and a 612 by 792 page give 1080 *
                                // 792 / 612 = 1397 pixels.
                                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                                // A PDF page has no background of its own.
                                bitmap.eraseColor(Color.WHITE);
                                // A null clip and a null transform make the page fill the whole
                                // bitmap.
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                pages.add(bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Views may only be touched on the main thread, so the list is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPages(pages);
                    }
                });
            }
        });
        // shutdown refuses new tasks but lets the queued one run, after which the worker thread
        // ends.
        executor.shutdown();
    }

    private void showPages(List<Bitmap> pages) {
        dismissLoader();
        // Clearing first makes a new preview replace the old pages rather than add to them.
        pdfPagesContainer.removeAllViews();
        if (pages.isEmpty()) {
            showWarning("Cannot preview pdf.");
        }
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(activity);
            // With full width and wrap-content height, adjustViewBounds sizes the view to the
            // bitmap's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page);
            pdfPagesContainer.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showWarning(String message) {
        // Warnings pass true with the warning icon, while the download receiver passes false with
        // the check icon.
        toastDialog = new CustomToastDialog(activity);
        toastDialog.showToast(true, ContextCompat.getDrawable(activity, R.drawable.ic_msgbox__warning), message, "", Modules.REPORT);
    }
}
