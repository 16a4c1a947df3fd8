/*
 * Shows a car's images as a ViewPager of large pictures above a horizontal strip of thumbnails.
 * loadImages fetches the image lists on a worker thread and posts the result to imageHandler,
 * which builds both adapters and opens the page given by the "imgIndex" extra, falling back to 0
 * when it is past the last thumbnail. Pager swipes go through selectPage, and thumbnail clicks
 * move the pager. Both keep the thumbnail adapter's checked list and selected position in step
 * with the checked state of the visible thumbnail views. The strip's scroll listener reapplies
 * that checked list to whichever thumbnails come into view.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.fenronor.R;
import com.fenronor.adapter.BannerImageAdapter;
import com.fenronor.adapter.CarImgThumbAdapter;
import com.fenronor.adapter.CarImgThumbAdapter.ImageViewHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.data.CarImagesInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;

import java.util.List;

/**车源图片*/
public class CarImageActivity extends AnalyticsActivity{
	@BindView(R.id.vp)
	ViewPager vp_;
	@BindView(R.id.rv_gallery)
	RecyclerView gallery;
	@BindView(R.id.net_hint)
	NetHintView netHintView;

	/**
	 * Page to open first, read from the "imgIndex" string extra and reset to 0 by imageHandler
	 * when past the last thumbnail.
	 */
	private int imageIndex;
	private String carId,carSource;
	private CarImgThumbAdapter thumbAdapter;
	/**是否是点击的缩略图*/
	private boolean fromThumbClick;
	/**
	 * Last page synced while the strip showed its final thumbnail, or -1 after a page was selected
	 * with the strip not at its end; selectPage reads it to decide whether to clear the previously
	 * selected thumbnail.
	 */
	int currentPosition;

	@Override
	@OnClick({R.id.icon1,R.id.reload})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon1:
			finish();
			break;
		case R.id.reload:
			loadImages();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_image);
		setTitleWithLeftIcon("车源图片",R.drawable.left_arrow,0);
		// Binding must come before initGallery, which uses the bound gallery field.
		ButterKnife.bind(this);
		initGallery();
		Intent intent=getIntent();
		carId = intent.getStringExtra("carId");
		carSource = intent.getStringExtra("carSource");
		imageIndex =CarloanUtils.parseIntSafe(intent.getStringExtra("imgIndex"));
		loadImages();
	}

	@OnPageChange(R.id.vp)
	void onPageSelected(int position) {
		selectPage(position);
	}

	/**同步缩略图列表的选中状态与当前页*/
	private void selectPage(int position) {
		if(null!=thumbAdapter){
			thumbAdapter.getCheckedList().set(position, true);
			((LinearLayoutManager) gallery.getLayoutManager()).scrollToPositionWithOffset(position, 0);
			int size=thumbAdapter.getItemCount()-1;
			int last=((LinearLayoutManager) gallery.getLayoutManager()).findLastVisibleItemPosition();
			int selectedPosition = thumbAdapter.getSelectedPosition();
			if(!fromThumbClick&&this.currentPosition>=size-2){
				thumbAdapter.setSelectedPosition(position);
				thumbAdapter.getCheckedList().set(selectedPosition, false);
				thumbAdapter.selectItem(position);
				ImageViewHolder holder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(position);
				ImageViewHolder currentViewHolder =  (ImageViewHolder) gallery.findViewHolderForAdapterPosition(this.currentPosition);
				if(null!=holder)
					holder.imageView.setChecked(true);
				if(null!=currentViewHolder)
					currentViewHolder.imageView.setChecked(false);
			}
			if(last==size){
				this.currentPosition = position;
				ImageViewHolder holder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(position);
				ImageViewHolder currentViewHolder =  (ImageViewHolder) gallery.findViewHolderForAdapterPosition(selectedPosition);
				thumbAdapter.setSelectedPosition(position);
				thumbAdapter.selectItem(position);
				thumbAdapter.getCheckedList().set(selectedPosition, false);
				if(null!=holder){
					holder.imageView.setChecked(true);
					if(null!=currentViewHolder)
						currentViewHolder.imageView.setChecked(false);
				}
			}else {
				this.currentPosition = -1;
			}
			// Cleared here so the next page change is treated as a swipe unless another thumbnail
			// click sets it again.
			fromThumbClick=false;
		}
	}

	private void setupThumbs(List<String> pics, int index) {
		thumbAdapter = new CarImgThumbAdapter(this, pics,index);
		thumbAdapter.setOnItemClickListener(new CarImgThumbAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Set before setCurrentItem, so the selectPage call reached from the resulting
				// page change sees that the change came from a thumbnail.
				fromThumbClick = true;
				vp_.setCurrentItem(position);
				int selectedPosition = thumbAdapter.getSelectedPosition();
				// Unchecks the view of the thumbnail that was selected before this click, if it is
				// on screen.
				ImageViewHolder holder =  (ImageViewHolder) gallery.findViewHolderForAdapterPosition(selectedPosition);
				if(null!=holder)
					holder.imageView.setChecked(false);
			}
		});
		gallery.setAdapter(thumbAdapter);
	}

	private void initGallery() {
		gallery.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		gallery.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Views are recycled while the strip scrolls, so each visible thumbnail's checked
				// state is rebuilt from the adapter's checked list; a checked entry also becomes
				// the selected position.
				int last=((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				int first=((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
				for(int i=first;i<=last;i++){
					ImageViewHolder holder = (ImageViewHolder) gallery.findViewHolderForAdapterPosition(i);
					if(null!=holder){
						if(thumbAdapter.getCheckedList().get(i)){
								holder.imageView.setChecked(true);
								thumbAdapter.setSelectedPosition(i);
								thumbAdapter.selectItem(i);
						}else{
							holder.imageView.setChecked(false);
							thumbAdapter.getCheckedList().set(i, false);
						}
					}
				}
			}
		});
	}

	/**
	 * Also called by the reload button.
	 */
	public void loadImages(){
		netHintView.showLoading();
		// The network call runs off the main thread; results are posted to imageHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult result=dataLoader.getCarImgs(carId,carSource);
				// Success posts what 0 with the CarImagesInfo; failure posts what 1 with the error
				// message text.
				if(result.isSuccess())
					imageHandler.obtainMessage(0, result.getData()).sendToTarget();
				else
					imageHandler.obtainMessage(1, result.getMessage()).sendToTarget();
			}
		}).start();
	}

	private Handler imageHandler=new Handler() {
        public void handleMessage(Message msg) {
        	// Results that arrive after the activity has started finishing are dropped.
        	if(!isFinishing()){
				netHintView.setVisibility(View.GONE);
				switch (msg.what) {//数据加载成功 
				case 0:
					CarImagesInfo data=(CarImagesInfo) msg.obj;
					List<String> pics = data.getThumbs();
	        		BannerImageAdapter bannerAdapter = new BannerImageAdapter(CarImageActivity.this,data.getBigImgs());
	        		vp_.setAdapter(bannerAdapter);
	        		// The index is checked against the thumbnail count only; the large image list
	        		// is paged with the same index.
	        		if(imageIndex>=pics.size())
	        			imageIndex = 0;
					// setupThumbs must come first, because selectPage does nothing without a
					// thumbnail adapter; the pager is moved last.
					setupThumbs(pics, imageIndex);
					selectPage(imageIndex);
					vp_.setCurrentItem(imageIndex);
					break;
           		case 1:
           			// The error text in msg.obj is not shown; only the bad-network view with its
           			// reload button appears.
           			netHintView.showBadNetwork();
                	break;
                default:
                	break;
                }
        	}
        };
	};
}
