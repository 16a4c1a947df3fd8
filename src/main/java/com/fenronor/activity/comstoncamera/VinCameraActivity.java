/*
 * Full-screen capture screen that shows a CameraLayout preview next to a guide image, lets the
 * user shoot or pick one album photo, and displays the result. On confirm, it hands the Bitmap to
 * VinRecognizer.bitmapCallback. ButterKnife binds the views, which switch between two states:
 * resetCameraView for the live preview and showCapturedView for a result. capturedBitmap decides
 * which state onResume restores. The camera opens in onResume and closes in onPause and onDestroy.
 * The preview, mosaic overlay and result image share one box: full screen height, with a width
 * that keeps the 2560:1920 ratio.
 */
package com.fenronor.activity.comstoncamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.activity.R;
import com.fenronor.activity.ToolbarActivity;
import com.fenronor.component.MosaicView;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.VinRecognizer;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class VinCameraActivity extends ToolbarActivity implements View.OnClickListener, CameraLayout.CaptureCallback {

    @BindView(R.id.index_tip)
    TextView indexTip;
    @BindView(R.id.index_img)
    ImageView indexImg;
    @BindView(R.id.camera_container)
    CameraLayout cameraContainer;
    @BindView(R.id.fl_cl)
    FrameLayout flCl;
    @BindView(R.id.temp_img)
    ImageView tempImg;
    @BindView(R.id.mosaic_View)
    MosaicView mosaicView;
    @BindView(R.id.re_camere)
    TextView reCamere;
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.flash_light)
    View flash;
    @BindView(R.id.album)
    View album;
    @BindView(R.id.camera)
    View camera;
    @BindView(R.id.sure)
    TextView sure;
    private ToastHelper loadingDialog;
    /**
     * The current result, from a capture or an album pick; while it is non-null, the result stays
     * on screen across onResume.
     */
    private Bitmap capturedBitmap;
    private boolean hasCaptured = false;
    /**
     * Flipped by the flash button and read before a capture and again in onCaptured.
     */
    boolean flashOn = false;
    @BindView(R.id.fr_pre)
    FrameLayout frPre;
    private ImageLoader.ImageOptions imageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态栏
        // titleBar and rootLayout come from ToolbarActivity; removing the bar lets the camera
        // layout fill the screen.
        rootLayout.removeView(titleBar);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.black)); //statusBar黑色
        setContentView(R.layout.activity_vin_camera);
        // Binding must come before initTitleBar, which uses the bound views.
        ButterKnife.bind(this);
        initImageOptions();
        initTitleBar();
        if(savedInstanceState !=null){
            Log.d("savedInstanceState","savedInstanceState");
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {

    }

    public void initTitleBar() {
        // Sizes mosaicView, the camera container and the result image to the same previewWidth x
        // screenHeight box, so a result lines up with the preview.
        mosaicView.setStrokeWidth(60);
        // 重新调整mosaicView的宽高
        ViewGroup.LayoutParams viewLayoutParams = mosaicView.getLayoutParams();
        viewLayoutParams.width = getPreviewWidth();
        viewLayoutParams.height = getScreenHeight();
        mosaicView.setLayoutParams(viewLayoutParams);
        indexImg.setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.drawable.pic_driving_license).into(indexImg);
        resetCameraView();
        //相机容器
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getPreviewWidth(), getScreenHeight());
        flCl.setLayoutParams(layoutParams);
        //调整相片显示高宽(同预览框一样大小)
        ViewGroup.LayoutParams imgLayoutParams = tempImg.getLayoutParams();
        imgLayoutParams.width = getPreviewWidth();
        imgLayoutParams.height = getScreenHeight();
        tempImg.setLayoutParams(imgLayoutParams);

        // The loading toast is created and shown during setup; onCaptured cancels it.
        loadingDialog = new ToastHelper(VinCameraActivity.this);
        loadingDialog.setGravity(Gravity.CENTER,0,0);
        loadingDialog.show();
        loadingDialog.setDuration(Toast.LENGTH_SHORT);
        loadingDialog.setMessage("图像处理中");

    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraContainer.openCamera();
        // A result still on screen is kept on return; the live view is restored only when there is
        // none.
        if (capturedBitmap == null) {
            resetCameraView();
        }

    }

    public void resetCameraView() {
        tempImg.setVisibility(View.GONE);
        reCamere.setVisibility(View.GONE);
        indexImg.setVisibility(View.VISIBLE);
        camera.setVisibility(View.VISIBLE);

        cameraContainer.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        tempImg.setImageBitmap(null);
        back.setVisibility(View.VISIBLE);
        flash.setVisibility(View.VISIBLE);
        // Re-enables the shutter that a camera click disables; this is the only place it is turned
        // back on.
        findViewById(R.id.camera).setClickable(true);
    }

    public void showCapturedView() {
        cameraContainer.setVisibility(View.GONE);
        tempImg.setVisibility(View.VISIBLE);
        reCamere.setVisibility(View.VISIBLE);
        indexImg.setVisibility(View.GONE);
        camera.setVisibility(View.GONE);
        sure.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume reopens it.
        cameraContainer.closeCamera();
        cameraContainer.setVisibility(View.GONE);
        indexImg.setVisibility(View.GONE);
    }

    @Override
    public void onCaptured(Bitmap data) {
        //确保关闭闪光灯效果
        if (flashOn) {
            // With flash on, the preview is stopped once the shot arrives.
            cameraContainer.stopPreview();
        }
        loadingDialog.cancel();
        // A null bitmap leaves the screen as it is, with the shutter still disabled.
        if (data != null) {
            this.capturedBitmap = data;
            camera.setVisibility(View.GONE);
            sure.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            flash.setVisibility(View.GONE);
            showCapturedView();
            // Camera shots fit inside the box, while album picks use CENTER_CROP instead.
            tempImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tempImg.setImageBitmap(data);
            loadingDialog.dismiss();
            hasCaptured = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraContainer.closeCamera();
        System.gc();
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取当前需要显示的预览宽度
     * 2560/1920 = previewWidth/screenHeight
     */
    public int getPreviewWidth() {
        // Keeps the 2560:1920 ratio at full screen height; the final /100 is integer division, so
        // the result truncates. For example, height 1080 gives 1440, and height 1000 gives 133333
        // / 100 = 1333.
        return Math.round(getScreenHeight() / 1920f * 2560f * 100) / 100;
    }

    @Override
    public void finish() {
        // loadingDialog is created in initTitleBar, so this relies on onCreate having run.
        loadingDialog.dismiss();
        super.finish();
    }


    public void initImageOptions(){
        this.imageOptions = new ImageLoader.ImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).build();
    }


    @Override
    @OnClick({R.id.flash_light, R.id.album, R.id.camera,R.id.back, R.id.re_camere, R.id.sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();

                break;
            case R.id.flash_light:
                //判断当前闪光灯状态
                if (flashOn) {
                    // The button only swaps its icon and flips flashOn.
                    findViewById(R.id.flash_light).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photograph_flashlight_close));
                    flashOn = false;
                } else {
                    findViewById(R.id.flash_light).setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_photograph_flashlight_open));
                    flashOn = true;
                }
                break;
            case R.id.album:
                // Opens a single-selection album pick. The result returns as request 1000, and the
                // chosen path is read from AlbumLoader rather than from the Intent.
                startActivityForResult(new Intent(context, AlbumDetailActivity.class).putExtra("mode","single").putExtra("maxindex",1), 1000);
                break;
            case R.id.camera:
                //闪光灯打开状态下，拍摄照片会关闭闪光灯效果，需要再次打开
                if (flashOn) {
                    cameraContainer.startPreview();
                }
                cameraContainer.capturePhoto(this);
                // Stays disabled until resetCameraView, so a second tap cannot start another
                // capture.
                findViewById(R.id.camera).setClickable(false);
                break;
            case R.id.re_camere:
                // Drops the result so both the view and onResume return to the live preview.
                capturedBitmap = null;
                resetCameraView();
                hasCaptured = false;
                break;
            case R.id.sure:
                // Without a registered callback, the button does nothing and the screen stays
                // open.
                if (VinRecognizer.bitmapCallback != null) {
                    // Delivery runs 50 ms later, after finish has been called; the Runnable keeps
                    // this activity and reads capturedBitmap at that point.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VinRecognizer.bitmapCallback.onBitmapReady(VinCameraActivity.this.capturedBitmap);
                        }
                    },50);
                    finish();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // AlbumDetailActivity's selection is shared through the AlbumLoader singleton,
                    // and only the first path is used.
                    List<String> paths = AlbumLoader.getInstance(getApplicationContext()).getPaths();
                    if(paths == null || paths.size() == 0){
                        break;
                    }
                    String photoPath = paths.get(0);
                    Log.d("photoPath",photoPath);
                    if(!CarloanUtils.isNullOrEmpty(photoPath)){
                        // The UI switch and the decode run 100 ms later on the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VinCameraActivity.this.camera.setVisibility(View.GONE);
                                VinCameraActivity.this.sure.setVisibility(View.VISIBLE);
                                // INVISIBLE keeps these buttons' layout space, unlike the GONE
                                // used after a camera shot.
                                VinCameraActivity.this.back.setVisibility(View.INVISIBLE);
                                VinCameraActivity.this.flash.setVisibility(View.INVISIBLE);
                                VinCameraActivity.this.showCapturedView();
                                VinCameraActivity.this.tempImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                VinCameraActivity.this.capturedBitmap = ImageLoader.decodeFile(new File(photoPath));
                                VinCameraActivity.this.tempImg.setImageBitmap(VinCameraActivity.this.capturedBitmap);
                                VinCameraActivity.this.loadingDialog.dismiss();
                                VinCameraActivity.this.hasCaptured = true;
                                // Clears the loader's shared selection so the next album pick
                                // starts empty.
                                AlbumLoader.getInstance(getApplicationContext()).getDirNames().clear();
                                AlbumLoader.getInstance(getApplicationContext()).getPaths().clear();
                            }
                        },100);
                    }
                    break;
            }

        }
    }
}
