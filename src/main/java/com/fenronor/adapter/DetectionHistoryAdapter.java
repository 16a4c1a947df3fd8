package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.CloudDetectionHistoryInfo;
import com.fenronor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

/**
 * One cloud inspection report per row: the car, where and when it was registered, its level, the
 * valuation, whether it was found to be an accident car, and the report time.
 */
public class DetectionHistoryAdapter extends BaseAdapter {
    private static ImageLoader.ImageOptions imageOptions = new ImageLoader.ImageOptions.Builder()
            .loadingImage(R.drawable.image_replace).errorImage(R.drawable.image_replace).build();
    private LayoutInflater inflater;
    private List<CloudDetectionHistoryInfo> history;

    public DetectionHistoryAdapter(Context context, List<CloudDetectionHistoryInfo> history) {
        inflater = LayoutInflater.from(context);
        // Kept by reference: the activity fills this list page by page and then notifies.
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetectionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_detection_history_item, parent, false);
            holder = new DetectionViewHolder();
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_car);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.basicText = (TextView) convertView.findViewById(R.id.tv_basic);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.accidentText = (TextView) convertView.findViewById(R.id.tv_accident);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (DetectionViewHolder) convertView.getTag();
        }
        CloudDetectionHistoryInfo info = history.get(position);
        ImageLoader.display(info.getImage_url(), holder.carImage, imageOptions);
        holder.nameText.setText(info.getModel_name());
        // For example "南京/2015-6上牌".
        holder.basicText.setText(MessageFormat.format("{0}/{1}-{2}上牌", info.getCity_name(), info.getReg_year(), info.getReg_month()));
        holder.levelText.setText(info.getCar_level());
        holder.priceText.setText(info.getEval_price());
        // The flag is text, so only "1" marks an accident car.
        holder.accidentText.setText("1".equals(info.getIs_accident_car()) ? "事故车" : "非事故车");
        holder.timeText.setText(info.getReport_time());
        return convertView;
    }

    private static class DetectionViewHolder {
        ImageView carImage;
        TextView nameText;
        TextView basicText;
        TextView levelText;
        TextView priceText;
        TextView accidentText;
        TextView timeText;
    }
}
