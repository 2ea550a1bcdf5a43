/*
 * Scans one QR code or one linear barcode with the camera and returns its text to the caller as an
 * activity result. The "SCANNER_TYPE" extra picks both the layout and the detector setup. A
 * BarcodeDetector is wrapped by a BoxDetector, which the CameraSource feeds. setUpInsideCamera
 * starts the camera once the preview surface exists and stops it when the surface goes. Its
 * processor returns the first detected value under "QR_DATA" with RESULT_OK and finishes.
 * onDestroy releases the camera.
 */
package com.gallator.workspace.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.gallator.workspace.R;
import com.gallator.workspace.utils.BoxDetector;
import com.gallator.workspace.viewmodel.ApprovalViewModel;
import com.gallator.workspace.views.base.BaseActivity;

import java.io.IOException;

public class QrCodeScannerActivity extends BaseActivity{


    /**
     * Defaults to QR; only a "SCANNER_TYPE" value other than "QR", compared without case, switches
     * to linear-barcode mode.
     */
    boolean isQR = true;
    @BindView(R.id.camera_inside) SurfaceView surfaceViewInside;
    @BindView(R.id.scan_indicator) LinearLayout indicator;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSourceInside;
    BoxDetector boxDetector;
    public static ApprovalViewModel approvalViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // isQR is settled before super.onCreate, so any call to getLayoutResourceId made from
        // there returns the layout for the chosen mode.
        if(!getIntent().getStringExtra("SCANNER_TYPE").equalsIgnoreCase("QR")) isQR = false;

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

        if(isQR){

            // 2D formats
            barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(6416)
                    .build();

            // The QR box arguments are equal (250, 250), while the linear mode below passes 400
            // and 250.
            boxDetector = new BoxDetector(barcodeDetector,250,250);//wrap the detector to scan only a central box

            cameraSourceInside = new CameraSource.Builder(this, boxDetector)
                    .setAutoFocusEnabled(true)
                    .build();

        } else{

            // 1D formats
            barcodeDetector = new BarcodeDetector.Builder(this)
                    .setBarcodeFormats(1775)
                    .build();

            boxDetector = new BoxDetector(barcodeDetector,400,250);//wrap the detector to scan only a central box

            cameraSourceInside = new CameraSource.Builder(this, boxDetector)
                    .setAutoFocusEnabled(true)
                    .build();


        }

        setUpInsideCamera();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera is stopped in surfaceDestroyed and released here; release ends its use for
        // good.
        cameraSourceInside.release();
    }

    @Override
    protected int getLayoutResourceId() {

        if(isQR) return R.layout.activity_qr_code_scanner;
        else return R.layout.activity_barcode_scanner;

    }

    public interface OnQrScanListener{
        void onQrScanned(String json);
    }

    public static OnQrScanListener onQrScanListener;
    /**
     * Stores the listener in a static field and returns the same listener.
     */
    public static OnQrScanListener setOnQrScanListener(OnQrScanListener listener) {
        return onQrScanListener = listener;
    }

    private void setUpInsideCamera(){


        //set camera
        surfaceViewInside.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // Starting needs a live surface holder, which is why this happens in
                    // surfaceCreated; the scan line animates with "scan" for QR and "scan_right"
                    // for linear codes.
                    cameraSourceInside.start(holder);
                    Animation a;
                    if(isQR){
                        a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.scan);
                    } else{
                        a = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.scan_right);
                    }

                    indicator.startAnimation(a);
                } catch (IOException e) {
                    // If starting fails, the error is printed: no animation runs and the
                    // activity finishes without a result.
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping here without releasing lets a recreated surface start the same camera
                // source again in surfaceCreated.
                cameraSourceInside.stop();
            }
        });

        boxDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {

                final SparseArray<Barcode> qrcodes = detections.getDetectedItems();
                // When several codes appear in one frame, only the first entry of the SparseArray
                // is returned.
                if (qrcodes.size() != 0) {

                    Intent qrIntent = new Intent();
                    // The "QR_DATA" key holds the decoded text in both QR and linear-barcode
                    // modes.
                    qrIntent.putExtra("QR_DATA", qrcodes.valueAt(0).displayValue);
                    setResult(RESULT_OK, qrIntent);
                    finish();

                }




            }
        });

    }
}
