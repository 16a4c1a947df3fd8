package com.fenronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.AddRemarkActivity;
import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.R;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.IndexSelectedListener;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.SwipeItemAdapter;
import com.fenronor.data.CarInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The car list of the search, subscription, favourite and browse-history screens. Rows, top to
 * bottom: an optional blank header that keeps the first car clear of the sort bar laid over the
 * list, an optional empty hint, the cars, and an optional footer.
 * <p>
 * Favourite and browse modes make the rows swipe-deletable from those lists, and favourite mode
 * shows each car's remark. In select mode every car row shows a check box; the checked adapter
 * positions are kept in a live list that the screens also change.
 */
public class CarListAdapter3 extends SwipeItemAdapter<RecyclerView.ViewHolder> implements CarDataSource {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_CAR = 2;
    private static final int TYPE_FOOTER = 3;

    private static ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .loadingImage(R.drawable.image_replace).errorImage(R.drawable.image_replace).build();

    private Context context;
    private List<CarInfo> cars = new ArrayList<>();

    private boolean hasHeader;
    /**
     * In dp. 41 is the sort bar alone; the screens set 86 when the filter tags show under it.
     */
    private int headerHeight = 41;
    private boolean hasFooter;
    private boolean loadComplete;
    private boolean emptyHintShown;
    /**
     * Which empty hint shows: false for a search without results, true for favourites that no
     * car passes the local filter of.
     */
    private boolean filterEmpty;

    private boolean favoriteMode;
    private boolean browseMode;
    private boolean selectMode;
    private boolean swipeEnabled;
    private boolean editingRemark;
    private List<Integer> checkedPositions = new ArrayList<>();

    private GoEnabledListener selectionListener;
    private IndexSelectedListener countListener;
    private View.OnClickListener emptyClickListener;

    /**
     * Answers of favourite deletes made on a pool thread: what 1 carries the deleted car, what 0
     * the error text.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    removeCar((CarInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public CarListAdapter3(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        int count = cars.size();
        if (hasHeader) {
            count++;
        }
        if (emptyHintShown) {
            count++;
        }
        if (hasFooter) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // The empty hint sits just before the first car, after the header if there is one. With a
        // header and the hint, the offset is 2 and the hint is position 1.
        if (emptyHintShown && position == getCarOffset() - 1) {
            return TYPE_EMPTY;
        }
        // The footer is always the last row. With a header, the hint and 3 cars the count is 6,
        // and the footer is position 5.
        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CAR;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a row, not a car. A car that moves keeps no id.
        return position;
    }

    /**
     * The adapter position of the first car: one for the header and one for the empty hint, when
     * they are shown.
     */
    private int getCarOffset() {
        int offset = 0;
        if (hasHeader) {
            offset++;
        }
        if (emptyHintShown) {
            offset++;
        }
        return offset;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.sl_car;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        switch (viewType) {
            case TYPE_HEADER:
                itemView = inflater.inflate(R.layout.car_list_header, parent, false);
                break;
            case TYPE_EMPTY:
                itemView = inflater.inflate(R.layout.car_list_empty, parent, false);
                break;
            case TYPE_FOOTER:
                itemView = inflater.inflate(R.layout.list_footer_item, parent, false);
                break;
            default:
                itemView = inflater.inflate(R.layout.car_list_item, parent, false);
                break;
        }
        // The view type decides which views the holder looks up; the other fields stay null.
        return new CarViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever makes CarViewHolder.
        CarViewHolder holder = (CarViewHolder) viewHolder;
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // The height is converted from dp on every bind, so setHeaderHeight takes effect
                // through notifyItemChanged(0).
                params.height = ViewHelper.dpToPx(context, headerHeight);
                holder.itemView.setLayoutParams(params);
                break;
            case TYPE_EMPTY:
                bindEmptyHint(holder);
                break;
            case TYPE_FOOTER:
                bindFooter(holder);
                break;
            default:
                bindCar(holder, position);
                break;
        }
    }

    private void bindEmptyHint(CarViewHolder holder) {
        if (filterEmpty) {
            holder.emptyText.setText("没有符合筛选条件的收藏车辆");
            holder.subscribeText.setVisibility(View.GONE);
        } else {
            holder.emptyText.setText("暂无符合条件的车源，为您推荐附近的车源");
            holder.subscribeText.setVisibility(View.VISIBLE);
            // Only the search hint wires the subscribe button; the filter hint hides it.
            holder.subscribeText.setOnClickListener(emptyClickListener);
        }
    }

    /**
     * Favourites and browse history come in one piece, so their footer only marks the end. A paged
     * list shows loading until setLoadComplete(true).
     */
    private void bindFooter(CarViewHolder holder) {
        // Favourite and browse lists always show the end marker, whatever loadComplete is.
        if (loadComplete || favoriteMode || browseMode) {
            holder.loadingImage.clearAnimation();
            holder.loadingImage.setVisibility(View.GONE);
            holder.footerText.setText("没有更多了");
        } else {
            holder.loadingImage.setVisibility(View.VISIBLE);
            // The spin restarts on every bind of a loading footer. It is cleared again once the
            // footer shows the end.
            holder.loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.footer_loading));
            holder.footerText.setText("正在加载...");
        }
    }

    private void bindCar(final CarViewHolder holder, int position) {
        // Adapter positions count the header and the hint. With both shown, position 2 is cars[0].
        final CarInfo car = cars.get(position - getCarOffset());
        helper.bindSwipeLayout(holder.itemView, position);
        // Rows are not swiped while their check boxes show.
        holder.swipeLayout.setSwipeEnabled(swipeEnabled && !selectMode);

        // The old listener goes first, so restoring the state below cannot change the checked
        // list. The new one reads the holder's position when it fires.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The checked list holds adapter positions, not car indices, so the entries are shifted by
        // the header and hint rows.
        holder.checkBox.setChecked(checkedPositions.contains(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer checkedPosition = holder.getAdapterPosition();
                if (isChecked) {
                    // The contains test keeps each position in the list at most once. The count
                    // check below depends on that.
                    if (!checkedPositions.contains(checkedPosition)) {
                        checkedPositions.add(checkedPosition);
                    }
                } else {
                    // checkedPosition is an Integer, so remove(Object) drops that value; a plain
                    // int would remove by index.
                    checkedPositions.remove(checkedPosition);
                }
                // Go is enabled once every car is checked.
                if (selectionListener != null) {
                    // Because positions are unique, the size equals the car count only when every
                    // car row is checked.
                    selectionListener.onGoEnabledChanged(checkedPositions.size() == cars.size());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap toggles the check box; an open row closes on the first tap.
                if (holder.checkBox.getVisibility() == View.VISIBLE) {
                    holder.checkBox.toggle();
                } else if (holder.swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    holder.swipeLayout.close(true);
                } else {
                    Intent intent = new Intent(context, CarBasicInfoActivity.class);
                    intent.putExtra("id", car.getCarID());
                    context.startActivity(intent);
                }
            }
        });
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured car is deleted, not a position, so the right car goes even after
                // rows have shifted.
                deleteCar(car);
            }
        });

        ImageLoader.display(car.getPicURL(), holder.carImage, imageOptions);
        holder.titleText.setText(car.getTitle());
        // The city is a city id in most feeds and a name in others; an id is shown as its name.
        String city = Data.getCityName(CarloanUtils.parseIntSafe(car.getCarCity()));
        if (city == null) {
            city = car.getCarCity();
        }
        // For example "2015-06上牌/3.5万公里/南京".
        holder.infoText.setText(MessageFormat.format("{0}上牌/{1}万公里/{2}", car.getRegisterDate(), car.getMiles(), city));
        holder.priceText.setText(car.getCarPrice() + "万");
        // With no usable source name, only the update time shows.
        holder.sourceText.setText(CarloanUtils.isValidText(car.getSource_name())
                ? car.getSource_name() + " " + car.getUpdateTime() : car.getUpdateTime());
        if (CarloanUtils.isValidText(car.getTag())) {
            holder.tagText.setText(car.getTag());
            holder.tagText.setVisibility(View.VISIBLE);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
        bindRemark(holder, car);
    }

    /**
     * Only favourites carry a remark. The remark screen adds one (type 84) or edits the existing
     * one (type 85); its answer comes back to the favourite screen as an event. While the list is
     * being edited for deletion the remark cannot be opened.
     */
    private void bindRemark(CarViewHolder holder, final CarInfo car) {
        if (!favoriteMode) {
            holder.remarkLayout.setVisibility(View.GONE);
            return;
        }
        holder.remarkLayout.setVisibility(View.VISIBLE);
        final boolean hasRemark = CarloanUtils.isValidText(car.getComments());
        holder.remarkText.setText(hasRemark ? car.getComments() : "");
        holder.remarkButton.setText(hasRemark ? "编辑备注" : "添加备注");
        holder.remarkButton.setVisibility(editingRemark ? View.GONE : View.VISIBLE);
        holder.remarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddRemarkActivity.class);
                intent.putExtra("type", hasRemark ? 85 : 84);
                intent.putExtra("carid", car.getCarID());
                intent.putExtra("comments", car.getComments());
                context.startActivity(intent);
            }
        });
    }

    /**
     * The swipe delete of a row: a favourite is deleted on the server first, a browse record only
     * on the device. Other lists never enable swiping.
     */
    private void deleteCar(final CarInfo car) {
        if (favoriteMode) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    RestResult result = DataLoader.getInstance(context).deleteFavorite(car.getCarID());
                    if (result.isSuccess()) {
                        // The pool thread never touches the list. The deleted car is passed back
                        // through the handler instead.
                        deleteHandler.obtainMessage(1, car).sendToTarget();
                    } else {
                        deleteHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                    }
                }
            });
        } else if (browseMode) {
            DataLoader.getInstance(context).removeBrowseHistory(car.getCarID());
            // A browse record is removed at once on the calling thread, with no server round trip
            // and no error case.
            removeCar(car);
        }
    }

    /**
     * Drops the car from the list and tells the count listener how many are left, so the screen
     * can show its empty state at 0.
     */
    private void removeCar(CarInfo car) {
        // This drops the first element equal to car. If none is equal the list stays the same, but
        // the rows are still refreshed and the count listener is still told.
        cars.remove(car);
        // Every row after the removed car shifts up one position, so open rows are closed before
        // they are rebound to other cars.
        closeAllItems();
        notifyDataSetChanged();
        if (countListener != null) {
            countListener.onIndexSelected(cars.size());
        }
    }

    @Override
    public List<CarInfo> getCars() {
        return cars;
    }

    /**
     * Appends after the cars already shown, before the footer.
     */
    @Override
    public void addCars(List<CarInfo> newCars) {
        // New cars go after the header, the hint and the existing cars, so the footer stays last.
        // With a header and 10 cars, insertion starts at 11.
        int start = getCarOffset() + cars.size();
        cars.addAll(newCars);
        notifyItemRangeInserted(start, newCars.size());
    }

    /**
     * Removes every car and every check. The empty hint and the header stay as they are; a cleared
     * list starts again with its footer loading.
     */
    @Override
    public void clear() {
        cars.clear();
        // The checks are adapter positions of cars that are gone, so they are dropped with them.
        checkedPositions.clear();
        // A refilled list starts paging again from its first page, so the footer goes back to
        // loading.
        loadComplete = false;
        notifyDataSetChanged();
    }

    /**
     * Turns the header on. The caller notifies, since it may have to keep the scroll position.
     */
    public void addHeader() {
        hasHeader = true;
    }

    /**
     * Same as addHeader; the search list calls it this way.
     */
    public void initHeader() {
        addHeader();
    }

    /**
     * Same as addHeader; the subscription and market lists call it this way.
     */
    public void showHeader() {
        addHeader();
    }

    /**
     * Turns the header off. The caller notifies.
     */
    public void removeHeader() {
        hasHeader = false;
    }

    public void setHeaderHeight(int dp) {
        headerHeight = dp;
        if (hasHeader) {
            // The header is always row 0, and exists only while hasHeader is set.
            notifyItemChanged(0);
        }
    }

    /**
     * Turns the footer on, the last row from then on.
     */
    public void addFooter() {
        hasFooter = true;
    }

    /**
     * Same as addFooter; the search list calls it this way.
     */
    public void initFooter() {
        addFooter();
    }

    /**
     * Same as addFooter; the paged lists call it this way.
     */
    public void enableLoadMore() {
        addFooter();
    }

    /**
     * true once the last page is in: the footer then shows the end instead of loading.
     */
    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
        if (hasFooter) {
            // The footer is the last row, so only that row is rebound.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Shows the hint that the search found nothing, with its subscribe button; nearby cars may be
     * added under it.
     */
    public void showEmptyHint() {
        emptyHintShown = true;
        // false selects the search hint with its subscribe button rather than the filter hint.
        filterEmpty = false;
        notifyDataSetChanged();
    }

    public void hideEmptyHint() {
        emptyHintShown = false;
        notifyDataSetChanged();
    }

    /**
     * Same as showEmptyHint; the subscription and market lists call it this way.
     */
    public void showFooter() {
        showEmptyHint();
    }

    /**
     * Same as hideEmptyHint; the subscription and market lists call it this way.
     */
    public void hideFooter() {
        hideEmptyHint();
    }

    /**
     * Shows the hint that no favourite passes the current filter.
     */
    public void showFilterEmpty() {
        emptyHintShown = true;
        filterEmpty = true;
        notifyDataSetChanged();
    }

    public void hideFilterEmpty() {
        hideEmptyHint();
    }

    /**
     * Listens to the subscribe button of the empty hint.
     */
    public void setEmptyClickListener(View.OnClickListener listener) {
        this.emptyClickListener = listener;
    }

    /**
     * Same as setEmptyClickListener; the search list calls it this way.
     */
    public void setClickListener(View.OnClickListener listener) {
        setEmptyClickListener(listener);
    }

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
    }

    public void setBrowseMode(boolean browseMode) {
        this.browseMode = browseMode;
    }

    /**
     * Turns the check boxes on or off for rows bound from now on; the screens update the rows on
     * screen themselves. The checked list is kept.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * true while the favourites are edited for deletion, which hides the remark buttons.
     */
    public void setEditingRemark(boolean editingRemark) {
        this.editingRemark = editingRemark;
        // Every car row has a remark button, so all rows are rebound.
        notifyDataSetChanged();
    }

    public void setSelectionListener(GoEnabledListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Told how many cars are left after a swipe delete.
     */
    public void setCountListener(IndexSelectedListener countListener) {
        this.countListener = countListener;
    }

    /**
     * The live list of checked adapter positions, not a copy.
     */
    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Same as getCheckedPositions; the browse history calls it this way.
     */
    public List<Integer> getSelectedPositions() {
        return checkedPositions;
    }

    /**
     * No notify: check boxes on screen keep their state until they are rebound.
     */
    public void clearCheckedPositions() {
        checkedPositions.clear();
    }

    /**
     * Same as clearCheckedPositions; the browse history calls it this way.
     */
    public void clearSelection() {
        clearCheckedPositions();
    }

    /**
     * One holder class for every row type, so the screens can cast any holder they find. Fields
     * that a row type lacks stay null: checkBox and swipeLayout are set for car rows only.
     */
    public class CarViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public SwipeLayout swipeLayout;
        TextView deleteText;
        ImageView carImage;
        TextView titleText;
        TextView infoText;
        TextView priceText;
        TextView sourceText;
        TextView tagText;
        View remarkLayout;
        TextView remarkText;
        TextView remarkButton;
        TextView emptyText;
        TextView subscribeText;
        ImageView loadingImage;
        TextView footerText;

        public CarViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_CAR:
                    checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
                    swipeLayout = (SwipeLayout) itemView.findViewById(R.id.sl_car);
                    deleteText = (TextView) itemView.findViewById(R.id.tv_car_delete);
                    carImage = (ImageView) itemView.findViewById(R.id.iv_car);
                    titleText = (TextView) itemView.findViewById(R.id.tv_car_title);
                    infoText = (TextView) itemView.findViewById(R.id.tv_car_info);
                    priceText = (TextView) itemView.findViewById(R.id.tv_car_price);
                    sourceText = (TextView) itemView.findViewById(R.id.tv_car_source);
                    tagText = (TextView) itemView.findViewById(R.id.tv_car_tag);
                    remarkLayout = itemView.findViewById(R.id.ll_remark);
                    remarkText = (TextView) itemView.findViewById(R.id.tv_remark);
                    remarkButton = (TextView) itemView.findViewById(R.id.tv_remark_edit);
                    break;
                case TYPE_EMPTY:
                    emptyText = (TextView) itemView.findViewById(R.id.tv_empty_hint);
                    subscribeText = (TextView) itemView.findViewById(R.id.tv_subscription_car);
                    break;
                case TYPE_FOOTER:
                    loadingImage = (ImageView) itemView.findViewById(R.id.iv_loading);
                    footerText = (TextView) itemView.findViewById(R.id.tv_footer);
                    break;
                default:
                    break;
            }
        }
    }
}
