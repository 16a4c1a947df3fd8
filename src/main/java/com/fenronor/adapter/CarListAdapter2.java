/*
 * Binds each car of the owned list to one inflated card and redraws only what changed. addCars
 * notifies just the appended range, while clear redraws everything. Every bind sets a fresh click
 * listener holding that card's car, so a recycled card always opens the car it shows now.
 */
package com.fenronor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.CarBasicInfoActivity;
import com.fenronor.activity.R;
import com.fenronor.data.CarInfo;
import com.fenronor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The card (grid) form of the car list: one card per car with its picture, title, registration,
 * mileage and price, and no header, hint or footer rows. A tap opens the car's detail.
 */
public class CarListAdapter2 extends RecyclerView.Adapter<CarListAdapter2.CardViewHolder> implements CarDataSource {
    /**
     * Static, so all instances share one options object; the same placeholder shows while loading
     * and after a failed load.
     */
    private static ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .loadingImage(R.drawable.image_replace).errorImage(R.drawable.image_replace).build();

    private Activity activity;
    /**
     * getCars hands out this list itself, so changes made through it skip the adapter's
     * notifications.
     */
    private List<CarInfo> cars = new ArrayList<>();

    public CarListAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView adds
        // the view itself.
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.car_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        final CarInfo car = cars.get(position);
        ImageLoader.display(car.getPicURL(), holder.carImage, imageOptions);
        holder.titleText.setText(car.getTitle());
        // For example "2015-06上牌/3.5万公里".
        holder.infoText.setText(MessageFormat.format("{0}上牌/{1}万公里", car.getRegisterDate(), car.getMiles()));
        holder.priceText.setText(car.getCarPrice() + "万");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CarBasicInfoActivity.class);
                // The detail screen gets only the car id, under the key "id".
                intent.putExtra("id", car.getCarID());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public List<CarInfo> getCars() {
        return cars;
    }

    @Override
    public void addCars(List<CarInfo> newCars) {
        // The old size is where the new cars begin: with 10 shown and 5 added, positions 10 to 14
        // are reported inserted.
        int start = cars.size();
        cars.addAll(newCars);
        // This must come after addAll, because the adapter may be asked for those positions at
        // once.
        notifyItemRangeInserted(start, newCars.size());
    }

    @Override
    public void clear() {
        cars.clear();
        // Every row is gone, so no narrower range notification applies.
        notifyDataSetChanged();
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView carImage;
        TextView titleText;
        TextView infoText;
        TextView priceText;

        /**
         * Views are found once per inflated card and reused on every later bind.
         */
        CardViewHolder(View itemView) {
            super(itemView);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car);
            titleText = (TextView) itemView.findViewById(R.id.tv_car_title);
            infoText = (TextView) itemView.findViewById(R.id.tv_car_info);
            priceText = (TextView) itemView.findViewById(R.id.tv_car_price);
        }
    }
}
