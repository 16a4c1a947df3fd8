/*
 * Hosts a camera preview surface and a focus indicator, passing the container's calls through to
 * CameraSurfaceView. When a touch lifts, the surface focuses at that point and the indicator is
 * shown there; autoFocusCallback then marks success or failure. capturePhoto stores the caller's
 * callback and hands pictureCallback to the surface. When the image bytes arrive they are decoded,
 * the preview is restarted, and the bitmap goes to the stored callback.
 */
package com.fenronor.activity.comstoncamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenronor.activity.R;

/**
 * 拍摄页面中的container，包含照相机界面和对焦图标
 */
public class CameraLayout extends RelativeLayout {

    private CameraSurfaceView surfaceView;
    private FocusImageView focusView;
    private Context context;
    private CaptureCallback captureListener;

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setOnTouchListener(new FocusTouchListener());
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_camera_container, this);
        surfaceView = (CameraSurfaceView) findViewById(R.id.cameraView);
        focusView = (FocusImageView) findViewById(R.id.focusImageView);
    }

    public void openCamera() {
        surfaceView.startPreview();
    }

    public void capturePhoto(CaptureCallback callback) {
        this.captureListener = callback;
        takePicture(pictureCallback, this.captureListener);
    }

    public void takePicture(Camera.PictureCallback callback, CaptureCallback listener) {
        surfaceView.takePicture(callback, listener);
    }

    public void closeCamera() {
        surfaceView.releaseCamera();
    }

    /**
     * These two switch the torch through the surface; openCamera is what starts the preview.
     */
    public void startPreview() {
        surfaceView.enableTorch();
    }

    public void stopPreview() {
        surfaceView.disableTorch();
    }

    private final class FocusTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masking drops the pointer index bits; returning true for every event keeps the down
            // event, which is needed to receive the later up.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    final Point point = new Point((int) event.getX(), (int) event.getY());
                    surfaceView.focusAt(point, autoFocusCallback);
                    focusView.showAt(point);
                default:
                    break;
            }
            return true;
        }
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                focusView.showSuccess();
            } else {
                focusView.showFailure();
            }
        }
    };

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // If decoding throws, the callback still runs and receives null.
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The camera stops its preview after taking a picture, so it is restarted here for the
            // next shot.
            camera.startPreview();

            if (captureListener != null) {
                captureListener.onCaptured(bitmap);
            }
        }
    };
}
