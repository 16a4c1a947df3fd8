/*
 * Shows a live back-camera preview on this SurfaceView through the legacy android.hardware.Camera
 * API and offers capture, torch and tap-to-focus calls. startPreview registers surfaceCallback.
 * When the surface is created, that callback opens the camera, applies JPEG, focus and flash
 * defaults, picks preview and picture sizes through findBestSize, sets rotation and starts the
 * preview. surfaceDestroyed releases the camera. The camera field is the one shared handle: it is
 * null before the surface exists and after releaseCamera, so size, torch and focus calls only take
 * effect between those points. A failed open ends in a dialog whose buttons finish the host
 * Activity.
 */
package com.fenronor.activity.comstoncamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.fenronor.util.DialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView {
    /**
     * Used for the toast and the dialog; showPermissionDialog casts it to Activity, so the view
     * must be built with an Activity context.
     */
    private Context context;
    private Camera camera;

    public CameraSurfaceView(Context context) {
        super(context);
        this.context = context;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Registered by startPreview, so the camera's lifetime follows the surface: it opens on
     * creation and is released on destruction.
     */
    @SuppressLint("NewApi")
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
                // The order matters: parameters and sizes are set before the preview starts, and
                // setPreviewDisplay comes before startPreview so frames have a target. Any
                // exception, including one from a null camera after a failed open, releases the
                // camera, shows a toast and opens the permission dialog.
                try {
                    if (camera==null) {
                        openCamera();
                    }
                    configureParameters();
                    configureSizes();
                    // Sets the saved picture rotation to 90 degrees; applyRotation also fixes the
                    // display orientation at 90.
                    setOrientation(90);
                    camera.setPreviewDisplay(getHolder());
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    releaseCamera();
                    Toast.makeText(context, "相机打开异常", Toast.LENGTH_SHORT).show();
                    showPermissionDialog();
                }
        }

        // Size changes do not reconfigure the camera; sizes are chosen once, in surfaceCreated.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Frees the device camera while no surface exists to show its frames.
            releaseCamera();
        }
    };

    /**
     * The first call only registers the callback, and the camera opens later in surfaceCreated.
     * With a camera already open, it just restarts the preview, for example after takePicture,
     * which stops it.
     */
    public void startPreview() {
        if (camera == null) {
            getHolder().addCallback(surfaceCallback);
            // Camera is still null here, so applyRotation does nothing on this path; surfaceCreated
            // applies the rotation once the camera is open.
            setOrientation(90);
        } else {
            camera.startPreview();
        }
    }

    /**
     * 释放camera
     */
    public void releaseCamera() {
        // Stops the preview before release and nulls the field so later calls see a closed camera.
        // On API 14+ it also releases the holder's Surface. Exceptions are swallowed so error
        // paths can keep going.
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                if (android.os.Build.VERSION.SDK_INT >= 14) {
                    getHolder().getSurface().release();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 打开camera
     */
    private boolean openCamera() {
        boolean opened = true;
        try {
            // Releases any open handle first, because only one client may hold the camera.
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The result is true unless open throws, and surfaceCreated ignores it.
            releaseCamera();
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
            opened = false;
        }
        return opened;
    }


    /**
     * 打开闪光灯
     */
    void enableTorch() {
        // With a null camera, getParameters throws and the exception is only printed, so the call
        // does nothing.
        try {
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭闪光灯
     */
    void disableTorch() {
        // Same null handling as enableTorch: a closed camera only prints the exception.
        try {
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(mParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍摄照片
     */
    public void takePicture(Camera.PictureCallback pictureCallback,CameraLayout.CaptureCallback captureCallback) {
        // Only the JPEG callback is registered; the shutter and raw callbacks are null. Nothing
        // happens when the camera is closed.
        if (camera != null) {
                camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Builds one 600 by 600 focus area centred on point, in the camera's -1000..1000 area space,
     * then starts autofocus, which reports through callback. point must already be in that space,
     * because no conversion from view pixels happens here. On API 14+ with a closed camera, the
     * callback is never called.
     */
    @SuppressLint("NewApi")
    protected void focusAt(Point point, Camera.AutoFocusCallback callback) {

        // Focus is using camera areas available only in ICS+. For older
        // devices we just return the callback without waiting on focus.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();

                if (params.getMaxNumFocusAreas() <= 0) {
                    // focus areas are not supported, just autofocus
                    camera.autoFocus(callback);
                    return;
                }

                // area for metering and focus
                List<Camera.Area> targetAreas = new ArrayList<Camera.Area>();

                // xy coords need to be between -1000 and 1000
                int right = (point.x + 300);
                int left = (point.x - 300);
                int bottom = (point.y - 300);
                int top = (point.y + 300);


                // Each edge is clamped only on the side it can overflow. For example, point (900,
                // -800) gives right 1200 clamped to 1000, left 600, bottom -1100 clamped to -1000,
                // and top -500.
                if (right > 1000)
                    right = 1000;
                if (bottom < -1000)
                    bottom = -1000;
                if (left < -1000)
                    left = -1000;
                if (top > 1000)
                    top = 1000;
                // Rect takes (left, top, right, bottom), so the smaller y held in bottom becomes
                // the rect's top. The example above yields Rect(600, -1000, 1000, -500) with
                // weight 100.
                Rect targetRect = new Rect(left, bottom, right, top);
                targetAreas.add(new Camera.Area(targetRect, 100));

                params.setFocusAreas(targetAreas);

                // set params and callback
                try {
                    // A rejected area is only logged; autofocus still runs with whatever
                    // parameters the camera kept.
                    camera.setParameters(params);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                camera.autoFocus(callback);
            }
        } else {
            // Reports failure at once, so a caller waiting on the callback still gets one.
            callback.onAutoFocus(false, camera);
        }
    }

    /**
     * 设置Camera参数
     */
    private void configureParameters() {
        // Runs in surfaceCreated before the sizes are set. Auto focus and flash off are applied
        // only when the device lists them, because setParameters throws on unsupported values.
        Camera.Parameters mParameters = camera.getParameters();
        mParameters.setPictureFormat(ImageFormat.JPEG);
        mParameters.setJpegQuality(100);
        List<String> focusModes = mParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        camera.setParameters(mParameters);
    }

    /**
     * 设置SetPreviewSize
     *
     * @param width
     * @param height
     */
    public Camera.Size setPreviewSize(int width, int height) {
        // Throws when the camera is closed. The chosen size is returned so configureSizes can
        // match the picture to it.
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size previewSize = findBestSize(parameters.getSupportedPreviewSizes(), width, height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        return previewSize;
    }

    /**
     * 设置SetPictureSize 为了统一拍摄照片的比例
     *
     * @param width
     * @param height
     */
    public void setPictureSize(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        // The picture size uses the same selection rule, so stills keep the preview's aspect
        // ratio.
        Camera.Size pictureSize = findBestSize(parameters.getSupportedPictureSizes(), width, height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);
    }



    /**
     * 设置旋转角度
     */
    public void setOrientation(int angle) {
        // Delegates to applyRotation, so it has no effect until a camera is open.
        applyRotation(angle);
    }

    /**
     * 选取最佳尺寸 1.排序 宽度、高度升序 2.判断是否有预设尺寸完全符合要求的 3.判断是否有比例一样且不小于期望尺寸的 4.判断是否有不小于期望尺寸的 5.取出最大的预设尺寸
     *
     * @param sizes        格式大小列表
     * @param desiredWidth 希望的宽度大小
     * @param desiredHeight 希望的高度大小
     * @return 返回计算后的预设大小
     */
    public Camera.Size findBestSize(List<Camera.Size> sizes, int desiredWidth, int desiredHeight) {
        // sort their heights
        Collections.sort(sizes, new HeightComparator());
        // sort widths. Result size list widths ascend and heights ascend
        Collections.sort(sizes, new WidthComparator());
        // Sorting by height and then by width with the stable Collections.sort leaves widths
        // ascending, with ties ordered by height. Each loop therefore returns the smallest fitting
        // candidate. The caller's list is reordered in place.
        for (Camera.Size size : sizes) {
            if (desiredWidth == size.width && desiredHeight == size.height) {
                return size;
            }
        }
        List<Camera.Size> matchSizes = new ArrayList<>();
        for (Camera.Size size:sizes) {
            // Tests for the same aspect ratio by cross-multiplying, which avoids float error. For
            // example, desired 2560x1920 against 2592x1944 gives 1944*2560 = 2592*1920 = 4976640,
            // so it matches and, being no smaller, is returned by the next loop.
            if(size.height*desiredWidth ==size.width*desiredHeight){
                matchSizes.add(size);
            }
        }
        for (Camera.Size size:matchSizes) {
            if (desiredWidth <= size.width && desiredHeight <= size.height) {
                return size;
            }
        }
        // Falls back to any size at least as large in both dimensions, ignoring the ratio.
        for (Camera.Size size:sizes) {
            if (desiredWidth <= size.width && desiredHeight <= size.height) {
                return size;
            }
        }

        // Otherwise returns the widest size; an empty list makes get(-1) throw
        // IndexOutOfBoundsException.
        return sizes.get((sizes.size() - 1));
    }

    /**
     * 设置照片旋转角度，预览固定旋转90度
     */

    public void applyRotation(int rotation) {
        // setRotation only tags the saved JPEG; the on-screen preview is turned 90 degrees
        // whatever rotation is passed. Does nothing with a closed camera.
        if (camera != null) {
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setRotation(rotation);
            camera.setDisplayOrientation(90);
            camera.setParameters(mParameters);
        }
    }

    /**
     * 配置预设
     */
    public void configureSizes() {
        // Requests 2560x1920 (4:3). The preview size actually chosen then drives the picture size,
        // so both share one ratio.
        Camera.Size preViewSize = setPreviewSize(2560, 1920);
        setPictureSize(preViewSize.width, preViewSize.height);
    }

    //宽度比较，按宽度升序排列
    public class WidthComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            // The raw Comparator casts, so any element that is not a Camera.Size throws
            // ClassCastException.
            Camera.Size one = (Camera.Size) lhs;
            Camera.Size other = (Camera.Size) rhs;
            return one.width - other.width;
        }
    }

    //高度比较，按高度升序排列
    public class HeightComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Camera.Size one = (Camera.Size) lhs;
            Camera.Size other = (Camera.Size) rhs;
            return one.height - other.height;
        }
    }

    private void showPermissionDialog() {
        // Both buttons finish the host Activity, so leaving the dialog closes the camera screen.
        new DialogBuilder((Activity) context)
                .setMessage("请到设置中打开应用的相机权限")
                .setTitle("提示")
                .setCancelable(false)
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                })
                .setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                })
                .build()
                .show();

    }

    /**
     * Package-level access to the live handle, which is null while the camera is closed.
     */
    Camera getmCamera() {
        return camera;
    }
}
