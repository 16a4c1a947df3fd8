/*
 * Shows the images of one album folder in a grid, lets the user tick images, previews them full
 * screen in a pager, and saves the picked images as photo files. onCreate wires the views and
 * takes selectedPaths and resultPaths from the AlbumLoader singleton. It then reads intent options
 * into static fields and asks the loader to load images with handler; message 100 fills
 * folderItems and calls showGrid. In this class selectedPaths is changed only by
 * CheckedChangeListener, which applies the single/replace or multiple rules and keeps the finish
 * and preview buttons in step. Grid and pager share one screen, and the pager's and grid's
 * visibility decide what goBack does. saveSelected decodes each selected URI on a pool thread and
 * writes it either to savePath or to a new photo path, finishing when done.
 */
package com.fenronor.activity.comstoncamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.activity.ToolbarActivity;
import com.fenronor.component.ZoomableViewPager;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public class AlbumDetailActivity extends ToolbarActivity implements View.OnClickListener {


    GridView gridView;
    TextView finishButton;
    /**
     * Filled from AlbumLoader.getDirNames() in onCreate; holds the path strings stored as checkbox
     * tags, and its size drives the finish button label and the preview button.
     */
    List<String> selectedPaths;
    List<AlbumLoader.AlbumImage> folderItems;
    /**
     * Static, so a mode from an earlier launch stays when the intent has no "mode" extra; any
     * value other than singleMode and replaceMode gets the multiple-selection rules in
     * CheckedChangeListener.
     */
    public static String selectMode;
    public final String singleMode = "single";
    public final String replaceMode = "replace";
    public final String multipleMode = "mutiple";
    /**
     * Static limit for multiple selection, overwritten only by a nonzero "maxindex" extra; while
     * it is 0, every tick in multiple mode hits the limit check, since 0 >= 0.
     */
    public static int maxCount;
    /**
     * Static; replaced only by a nonzero "index" extra and reset to 20 when the finish button is
     * clicked.
     */
    public static int startIndex = 20;
    /**
     * Target file for replace mode; saveSelected writes there only when this is not blank and the
     * mode is replaceMode.
     */
    public static String savePath;

    /**
     * Static folder whose images are shown and whose name is the title; handler may change it to
     * the fixed fallback folder.
     */
    public static String folderName;

    /**
     * The list last given to the grid; showPreview pages over it, so grid positions and pager
     * positions match.
     */
    List<AlbumLoader.AlbumImage> currentItems = null;
    /**
     * 所选照片存放的路径
     */
    List<String> resultPaths;
    private Activity activity;

    ZoomableViewPager previewPager;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity; message
     * 100 reads the loaded images from AlbumLoader and shows the grid.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Prefers the named folder when one is set.
                    if (!CarloanUtils.isBlank(folderName)) {
                        folderItems = AlbumLoader.getInstance(getApplicationContext()).getImagesInDir(folderName);
                    }
                    // An unset folder or one with no images falls back to the fixed all-images
                    // name and its list, e.g. an empty folder is replaced rather than shown as an
                    // empty grid.
                    if (folderItems==null || folderItems.size()==0) {
                        folderName = "所有图片";
                        folderItems = AlbumLoader.getInstance(getApplicationContext()).getImagesInDir(folderName);
                    }
                    // Set after the fallback so the title names the folder actually shown.
                    titleBar.setTitle(folderName);
                    showGrid();
                default:
                    break;
            }
        }
    };
    /**
     * Shared by both pager adapters; built in initTitleBar, which onCreate runs before any preview
     * can open.
     */
    private ImageLoader.ImageOptions displayOptions;
    private ImageView loadingImage;
    private LinearLayout loadingLayout;


    /**
     * 是否正处于图片预览状态
     */
    private boolean previewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.local_album_detail);
        activity = this;
        initTitleBar2();
        initTitleBar();
        initViews2();
        selectedPaths = AlbumLoader.getInstance(getApplicationContext()).getDirNames();
        resultPaths = AlbumLoader.getInstance(getApplicationContext()).getPaths();
        readIntent();
        AlbumLoader.getInstance(getApplicationContext()).setRefreshing(false);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {


    }


    /**
     * Grid position of the one ticked cell in single or replace mode, or -1 when none is ticked.
     */
    private int selectedPosition = -1;

    /**
     * Builds displayOptions: stub and error drawables, with caching in memory and on disk.
     */
    public void initTitleBar() {

        displayOptions = new ImageLoader.ImageOptions.Builder().setErrorResId(R.drawable.pic_error_report)
                .setStubResId(R.drawable.pic_default_report).cacheInMemory(true).cacheOnDisk(true).build();

    }

    /**
     * The right button closes through the overridden finish, so it returns RESULT_OK; the left
     * button goes back one view state via goBack.
     */
    private void initTitleBar2() {
        titleBar.setTitle(folderName);
        titleBar.showButtons();
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * The loading spinner keeps animating until showGrid hides loadingLayout.
     */
    private void initViews2() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading_ll);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        Animation load_animation= AnimationUtils.loadAnimation(this,R.anim.assess_loading);
        loadingImage.startAnimation(load_animation);
        finishButton = (TextView) findViewById(R.id.album_finish);
        gridView = (GridView) findViewById(R.id.gridview);
        previewPager = (ZoomableViewPager) findViewById(R.id.albumviewpager);
        finishButton.setOnClickListener(this);
        findViewById(R.id.album_preview).setOnClickListener(this);
    }

    /**
     * Each extra overwrites its static field only when it is present and not blank or zero, so
     * otherwise the value from a previous launch remains.
     */
    private void readIntent() {
        if (!CarloanUtils.isBlank(getIntent().getStringExtra("mode"))) {
            selectMode = getIntent().getStringExtra("mode");
        }
        if (getIntent().getIntExtra("maxindex", 0) != 0) {
            maxCount = getIntent().getIntExtra("maxindex", 0);
        }
        if (getIntent().getIntExtra("index", 0) != 0) {
            startIndex = getIntent().getIntExtra("index", 0);
        }
        if (!CarloanUtils.isBlank(getIntent().getStringExtra("url"))) {
            savePath = getIntent().getStringExtra("url");
        }
        if (!CarloanUtils.isBlank(getIntent().getStringExtra("foldername"))) {
            folderName = getIntent().getStringExtra("foldername");
            titleBar.setTitle(folderName);
        }
        // Started last, after folderName is read, because handler uses folderName when loading
        // finishes.
        AlbumLoader.getInstance(getApplicationContext()).loadImages(handler);
    }

    /**
     * Creates a fresh adapter each time and sets the button state the same way
     * CheckedChangeListener does; e.g. 2 selected with maxCount 9 gives the label with "(2/9)".
     * Buttons change only when folderItems is not null.
     */
    public void showGrid() {
        loadingLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        if (folderItems != null) {
            currentItems = folderItems;
            AlbumGridAdapter adapter = new AlbumGridAdapter(this, folderItems);
            gridView.setAdapter(adapter);
            if (selectedPaths.size() > 0) {
                finishButton.setText("确定(" + selectedPaths.size() + "/" + maxCount + ")");
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.album_finish);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_finish);
            } else {
                finishButton.setText("确定");
                finishButton.setEnabled(false);
                finishButton.setBackgroundResource(R.drawable.album_bg);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_bg);
            }
        }
    }

    /**
     * 显示预览画面
     */
    private void showPreview(int position) {
        // The previewing flag blocks a second open while a preview is showing; hidePreview clears
        // it.
        if (!previewing) {
            previewing = true;
            gridView.setVisibility(View.GONE);
            previewPager.setVisibility(View.VISIBLE);
            previewPager.setAdapter(new MediaPreviewAdapter(currentItems));
            previewPager.setCurrentItem(position);
            previewPager.setOnPageChangeListener(pageChangeListener);
            // Titles the page as one-based index over total, e.g. position 0 of 12 items gives
            // "1/12".
            titleBar.setTitle(position + 1 + "/" + currentItems.size());
            titleBar.getRightButton().setText("");
            AnimationSet as = new AnimationSet(true);
            // Grows from 90% to full size about the pager's center while fading in, which gives an
            // opening zoom effect.
            ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, previewPager.getWidth() / 2,
                previewPager.getHeight() / 2);
            sa.setDuration(300);
            as.addAnimation(sa);
            AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
            aa.setDuration(200);
            as.addAnimation(aa);
            previewPager.startAnimation(as);
        }
    }

    /**
     * Previews only the ticked paths, starting at page 0; with nothing ticked it shows a toast
     * instead.
     */
    private void showSelectedPreview() {
        if (selectedPaths.size() == 0) {
            ToastHelper.showToast(activity, "请选择照片");
        } else {
            if (!previewing) {
                previewing = true;
                gridView.setVisibility(View.GONE);
                previewPager.setVisibility(View.VISIBLE);
                previewPager.setAdapter(new PathPreviewAdapter(selectedPaths));
                previewPager.setCurrentItem(0);
                previewPager.setOnPageChangeListener(pageChangeListener);
                titleBar.setTitle("1/" + selectedPaths.size());
                titleBar.getRightButton().setText("");
                AnimationSet as = new AnimationSet(true);
                ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, previewPager.getWidth() / 2,
                    previewPager.getHeight() / 2);
                sa.setDuration(300);
                as.addAnimation(sa);
                AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
                aa.setDuration(200);
                as.addAnimation(aa);
                previewPager.startAnimation(as);
            }
        }
    }

    /**
     * 隐藏预览画面
     */
    private void hidePreview() {
        // Clears the flag first so showPreview and showSelectedPreview can open again.
        previewing = false;
        previewPager.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        titleBar.getRightButton().setText("取消");
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, previewPager.getWidth() / 2,
            previewPager.getHeight() / 2);
        sa.setDuration(200);
        as.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        as.addAnimation(aa);
        // A shrink and fade-out matching the opening animation.
        previewPager.startAnimation(as);
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_preview:
                showSelectedPreview();
                break;
            case R.id.album_finish:

                ToastHelper.showToast(activity, "处理图像中");
                // Resets startIndex to its default before saving.
                startIndex = 20;
                saveSelected();

                break;

        }
    }

    /**
     * Runs on a pool thread because Picasso's get() loads each image synchronously, scaled to 2560
     * by 1920.
     */
    public void saveSelected() {

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (final String str : selectedPaths) {
                    Uri uri = Uri.parse(str);
                    try {
                        final Bitmap bitmap = com.squareup.picasso.Picasso.with(getApplication()).load(uri).resize(2560, 1920).get();
                        // Replace mode with a target writes that file and finishes right away.
                        if (!CarloanUtils.isBlank(savePath) && selectMode.equals(replaceMode)) {
                            PhotoFileUtil.saveBitmap(bitmap, savePath);
                            finish();
                        } else {
                            // Otherwise each bitmap is written by its own submitted task to a new
                            // path, which is added to resultPaths; with resultPaths starting empty
                            // and 3 images selected, the third completed save makes the sizes
                            // equal and finishes.
                            final String newPath = PhotoFileUtil.getNewPhotoPath(activity);
                            ThreadPoolUtils.submitForResult(new Callable<Object>() {
                                @Override
                                public Object call() throws Exception {
                                    PhotoFileUtil.saveBitmap(bitmap, newPath);
                                    resultPaths.add(newPath);
                                    if (resultPaths.size() == selectedPaths.size()) {
                                        finish();
                                    }
                                    return null;
                                }
                            });


                        }
                    } catch (IOException e) {
                        // The toast is posted to the main looper because this code runs on a pool
                        // thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToast(activity, "获取图像失败，请重新选择");
                            }
                        });
                    }

                }
            }
        });

    }


    /**
     * Three states: from preview it returns to the grid and restores the folder title; from the
     * grid it opens LocalAlbumAcitivity; otherwise it finishes.
     */
    public void goBack() {
        if (previewPager.getVisibility() == View.VISIBLE) {
            titleBar.setTitle(folderName);
            hidePreview();
        } else if (gridView.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent();
            intent.setClass(activity, LocalAlbumAcitivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Width of one of three grid columns after 50 dp of spacing; e.g. a 1080 px screen where
     * dpToPx gives 150 px yields (1080 - 150) / 3 = 310.
     */
    public int getItemWidth() {
        return (ViewHelper.getDisplayMetrics(activity).widthPixels - ViewHelper.dpToPx(activity, 50.0F)) / 3;
    }

    /**
     * Every exit reports RESULT_OK with an empty intent; the saved paths are added to resultPaths
     * and are not put in this intent.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK, new Intent());
        super.finish();
    }


    /**
     * 媒体预览适配器
     */
    public class MediaPreviewAdapter extends PagerAdapter {

        /**
         * Pages over the same AlbumImage list the grid shows.
         */
        private List<AlbumLoader.AlbumImage> items;

        public MediaPreviewAdapter(List<AlbumLoader.AlbumImage> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View v = View.inflate(activity, R.layout.preview_imgaeview, null);
            container.addView(v);
            assert v != null;
            final ImageView imageView = (ImageView) v.findViewById(R.id.pre_img);
            ImageLoader.display(items.get(position).getPath(), imageView, displayOptions, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.getParent().bringChildToFront(imageView);
                }

                @Override
                public void onLoadFailed() {

                }
            });
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page when the data set changes.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }
    }

    /**
     * Same paging as MediaPreviewAdapter, but over plain path strings from selectedPaths.
     */
    public class PathPreviewAdapter extends PagerAdapter {

        private List<String> paths;

        public PathPreviewAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(activity, R.layout.preview_imgaeview, null);
            container.addView(v);
            assert v != null;
            final ImageView imageView = (ImageView) v.findViewById(R.id.pre_img);
            ImageLoader.display(paths.get(position), imageView, displayOptions, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.getParent().bringChildToFront(imageView);
                }

                @Override
                public void onLoadFailed() {

                }
            });
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public class AlbumGridAdapter extends BaseAdapter {

        List<AlbumLoader.AlbumImage> items;
        ImageLoader.ImageOptions imageOptions;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public AlbumGridAdapter(Context context, List<AlbumLoader.AlbumImage> items) {
            this.items = items;
            imageOptions = new ImageLoader.ImageOptions.Builder().setErrorResId(R.drawable.pic_error_report)
                    .setStubResId(R.drawable.pic_default_report).cacheInMemory(true).cacheOnDisk(true).build();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public AlbumLoader.AlbumImage getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses cells through ViewHolder; every per-item value is reset here because a recycled
         * cell still carries the previous item's state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder currentHolder;
            if (convertView == null) {
                currentHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.simple_list_item,null);
                currentHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                currentHolder.frameLayout = (FrameLayout) convertView.findViewById(R.id.fl_content);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder)convertView.getTag();
            }
            // Attached before setChecked below, so restoring the check state also runs
            // onCheckedChanged for this position; in multiple mode a path already in selectedPaths
            // is not added twice.
            currentHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(position));
            // Undoes a hidden checkbox and disabled image left by a failed load in a recycled
            // cell.
            currentHolder.checkBox.setVisibility(View.VISIBLE);
            currentHolder.imageView.setEnabled(true);
            final AlbumLoader.AlbumImage albumImage = items.get(position);
            // Decodes the thumbnail at the square column width; on failure the cell cannot be
            // ticked or opened.
            ImageLoader.displayResized(albumImage.getPath(), currentHolder.imageView, true, getItemWidth(), getItemWidth(), null, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess() {

                }

                @Override
                public void onLoadFailed() {
                    currentHolder.checkBox.setVisibility(View.GONE);
                    currentHolder.imageView.setEnabled(false);
                }
            });
            // The listener reads this tag to know which path to add or remove.
            currentHolder.checkBox.setTag(albumImage.getPath());
            currentHolder.checkBox.setChecked(selectedPaths.contains(albumImage.getPath()));

            currentHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showPreview(position);

                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            CheckBox checkBox;
            FrameLayout frameLayout;
        }
    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        int position;

        public CheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Single and replace modes keep at most one path: the list is cleared and the
                // previously ticked cell is unticked if it is on screen.
                if (selectMode.equals(singleMode) || selectMode.equals(replaceMode)) {
                    selectedPaths.clear();
                    if (selectedPosition != -1) {
                        View child = gridView
                                .getChildAt(selectedPosition - gridView.getFirstVisiblePosition());
                        if (child != null) {
                            CheckBox checkbox = (CheckBox) child.findViewById(R.id.checkbox);
                            checkbox.setChecked(false);
                        }
                    }
                    selectedPosition = position;
                    selectedPaths.add((String) buttonView.getTag());
                } else if (!selectedPaths.contains(buttonView.getTag())) {
                    if (selectedPaths.size() >= maxCount) {
                        ViewHelper.showConfirmDialog("", "您最多只能选择" + maxCount + "张照片", true, "", "我知道了", activity, new ViewHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        // Unticking re-enters this listener with false; the path is not in the
                        // list, so only the buttons are refreshed.
                        buttonView.setChecked(false);
                        return;
                    } else if (selectedPaths.size() >= 8) {
                        ViewHelper.showConfirmDialog("", "单次最多选择8张图片", true, "", "我知道了", activity, new ViewHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        buttonView.setChecked(false);
                        return;
                    }
                    selectedPaths.add((String) buttonView.getTag());
                }
            } else if (selectedPaths.contains(buttonView.getTag())) {
                selectedPaths.remove(buttonView.getTag());
                if (selectMode.equals(singleMode) || selectMode.equals(replaceMode)) {
                    selectedPosition = -1;
                }
            }

            // Enables the finish and preview buttons only while something is selected, with the
            // count over maxCount in the label.
            if (selectedPaths.size() > 0) {
                finishButton.setText("确定(" + selectedPaths.size() + "/" + maxCount + ")");
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.album_finish);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_finish);
            } else {
                finishButton.setText("确定");
                finishButton.setEnabled(false);
                finishButton.setBackgroundResource(R.drawable.album_bg);
                findViewById(R.id.album_preview).setBackgroundResource(R.drawable.album_bg);
            }
        }
    }

    /**
     * Keeps the title as one-based page over the current adapter's count for whichever preview is
     * open.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (previewPager.getAdapter() != null) {
                String title = position + 1 + "/" + previewPager.getAdapter().getCount();
                titleBar.setTitle(title);
            } else {
                titleBar.setTitle("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
