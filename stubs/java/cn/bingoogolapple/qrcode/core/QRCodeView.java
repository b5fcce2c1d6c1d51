// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView: a scanner view. There is no camera here: the
// camera "opens" when the app holds the CAMERA permission (else the delegate hears of an open error), and once
// spotting starts it sees the text of the system property qrcode.scan (default: none, so nothing is scanned),
// delivered once per view to the delegate from the main thread. decodeQRCode(path) decodes a picture file for real.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class QRCodeView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean scanDelivered;
    private final Runnable deliverScan = () -> {
        String scan = System.getProperty("qrcode.scan");
        if (cameraOpen && scan != null && !scanDelivered && delegate != null) {
            scanDelivered = true;
            delegate.onScanQRCodeSuccess(scan);
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void startCamera() {
        cameraOpen = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (!cameraOpen) {
            handler.post(() -> {
                if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            });
        }
    }

    public void startSpotAndShowRect() {
        scanBoxView.setVisibility(VISIBLE);
        handler.post(deliverScan);
    }

    /** Shows the square frame for QR codes (the only style the stand-in draws). */
    public void changeToScanQRCodeStyle() {
        scanBoxView.invalidate();
    }

    public void stopCamera() {
        cameraOpen = false;
        handler.removeCallbacks(deliverScan);
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the picture at path and tells the delegate its text, or null when it holds no code. */
    public void decodeQRCode(String path) {
        String result = null;
        try (InputStream in = new FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) result = decode(bitmap);
        } catch (IOException e) {
            result = null;
        }
        if (delegate != null) delegate.onScanQRCodeSuccess(result);
    }

    protected abstract String decode(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
