package com.gallator.workspace.utils;

import android.graphics.ImageFormat;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Hands its delegate only the centred box of each camera frame, so a code is read only where the
 * scanner screen frames it.
 */
public class BoxDetector extends Detector<Barcode> {
    private final BarcodeDetector delegate;
    private final int boxWidth, boxHeight;

    public BoxDetector(BarcodeDetector delegate, int boxWidth, int boxHeight) {
        this.delegate = delegate;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    /**
     * Crops the grey (luminance) plane of the frame to the box and passes it on as an NV21 frame
     * with neutral colour. The box is given upright, so it is turned with a frame rotated by 90 or
     * 270 degrees. Sizes are kept even, as NV21 needs.
     */
    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        int rotation = frame.getMetadata().getRotation();
        boolean isTurned = rotation == Frame.ROTATION_90 || rotation == Frame.ROTATION_270;
        int cropWidth = Math.min(isTurned ? boxHeight : boxWidth, width) & ~1;
        int cropHeight = Math.min(isTurned ? boxWidth : boxHeight, height) & ~1;
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;

        ByteBuffer grey = frame.getGrayscaleImageData();
        byte[] cropped = new byte[cropWidth * cropHeight * 3 / 2];
        for (int row = 0; row < cropHeight; row++) {
            grey.position((top + row) * width + left);
            grey.get(cropped, row * cropWidth, cropWidth);
        }
        Arrays.fill(cropped, cropWidth * cropHeight, cropped.length, (byte) 128);

        Frame croppedFrame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(cropped), cropWidth, cropHeight, ImageFormat.NV21)
                .setId(frame.getMetadata().getId())
                .setTimestampMillis(frame.getMetadata().getTimestampMillis())
                .setRotation(rotation)
                .build();
        return delegate.detect(croppedFrame);
    }

    @Override
    public boolean isOperational() {
        return delegate.isOperational();
    }

    @Override
    public boolean setFocus(int id) {
        return delegate.setFocus(id);
    }

    @Override
    public void release() {
        delegate.release();
        super.release();
    }
}
