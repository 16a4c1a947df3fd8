/*
 * Shows image thumbnails from a list of paths and keeps at most one of them checked. checkedList
 * holds one flag per path, in the same order, and supplies each row's checked state when the row
 * is bound. The constructor checks the initial selectedPosition. A tap first tells the optional
 * listener, then records the position, resets every flag through selectItem and checks the tapped
 * view directly.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.activity.R;
import com.fenronor.component.CarThumbView;
import com.fenronor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarImgThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> imagePaths;
    private List<Boolean> checkedList;
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    private OnItemClickListener listener;

    public CarImgThumbAdapter(Context context, List<String> imagePaths, int selectedPosition) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.checkedList = new ArrayList<>(imagePaths.size());
        checkedList = new ArrayList<>();
        this.selectedPosition = selectedPosition;
        // Adds one flag per path: three paths with selectedPosition 1 give [false, true, false],
        // and a position outside the list, such as -1, leaves all of them false.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i == selectedPosition) {
                checkedList.add(true);
            } else {
                checkedList.add(false);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Changes only the stored index, not checkedList; call selectItem to move the check mark.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_image_thumb_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        // The click listener is attached once per holder and reads the holder's adapter position
        // at click time.
        bindClick(view, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same placeholder drawable is shown while loading and on error, and images are cached
        // on disk and in memory.
        final ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
                .loadingImage(R.drawable.image_replace)
                .setErrorResId(R.drawable.image_replace)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
        // The checked state comes from checkedList, so a recycled view takes the flag of its new
        // position.
        ImageLoader.displayImage(imagePaths.get(position), ((ImageViewHolder)holder).imageView, options);
        ((ImageViewHolder)holder).imageView.setChecked(checkedList.get(position));
    }

    /**
     * Sets only the flags and does not notify the adapter, so other visible rows keep their old
     * check mark until they are bound again.
     */
    public void selectItem(int position) {
        for (int i = 0; i < checkedList.size(); i++) {
            if (i == position) {
                checkedList.set(i, true);
            } else {
                checkedList.set(i, false);
            }
        }
    }

    public List<Boolean> getCheckedList() {
        return checkedList;
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    static public class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv)
        public  CarThumbView imageView;
        public ImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The listener sees the new position before selectedPosition and the flags are updated.
     */
    private void bindClick(View view, final ImageViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null) {
                    listener.onItemClick(holder.imageView, position);
                }
                selectedPosition = position;
                selectItem(position);
                // Only the tapped view is redrawn as checked here; the previously checked view
                // clears on its next bind.
                holder.imageView.setChecked(true);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
