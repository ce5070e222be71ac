/*
 * Scans a QR code through the camera preview. surfaceCreated opens the camera and asks for one
 * preview frame, and onPreviewFrame decodes it; on failure it asks for the next frame, so only one
 * frame is handled at a time. A successful decode sets the result and finishes. The camera opens
 * when the surface appears or on resume, and is released when the surface goes away or on pause;
 * camera is null whenever it is closed.
 */
package com.zaldara.pda.zxingscan.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.zaldara.pda.Global;
import com.zaldara.pda.R;
import com.zaldara.pda.common.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描界面：打开摄像头预览，逐帧用 zxing 解码二维码，解出后以 RESULT_OK 返回，
 * 结果放在 extra "scan_result"（Global.SCAN_RESULT）中。
 */
public class ScanActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_activity_capture);
        SurfaceView previewView = (SurfaceView) findViewById(R.id.preview_view);
        previewView.getHolder().addCallback(this);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open opens the first back-facing camera; any failure here is only logged, and
            // the screen stays without a preview.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            LogUtil.e("ScanActivityCapture", "打开摄像头失败：" + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // After a pause the surface may survive, in which case surfaceCreated is not called again;
        // the camera is reopened here when it is closed and the surface is still valid.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void closeCamera() {
        if (camera != null) {
            // The frame callback is cleared before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 摄像头预览帧（NV21）：取亮度平面解码，解不出则等下一帧。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // NV21 data starts with width*height luminance bytes, and this source reads that part over
        // the full frame; false means no horizontal flip.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        // The callback is re-armed only while the camera is open, so a frame that arrives after
        // closeCamera asks for no more.
        if (decode(source) == null && camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    private String decode(LuminanceSource source) {
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
        Intent data = new Intent();
        data.putExtra(Global.SCAN_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
        return text;
    }
}
