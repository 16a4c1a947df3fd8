package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.ModelListInfo;

import java.text.DecimalFormat;

/**
 * The model list of the car picker: a year row (a String item) before each run of models of the
 * same model year, then the models (ModelInfo items) with their guide price.
 */
public class CarModelAdapter extends HeaderListAdapter {
    private float nameWidth;
    /**
     * "0.##" drops trailing zeros: 12.50 shows as "12.5" and 10.0 as "10".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.##");

    /**
     * @param nameWidth the widest the model name may be drawn, in pixels, so that long names wrap
     *                  inside the narrow model drawer
     */
    public CarModelAdapter(Context context, ModelListInfo modelList, float nameWidth) {
        super(context);
        this.nameWidth = nameWidth;
        String currentYear = null;
        for (ModelInfo model : modelList.getModelInfos()) {
            // Each model needs a year, since a null year throws here. Models must come ordered by
            // year, or a year row repeats. Years 2015, 2015, 2016 give "2015", model, model,
            // "2016", model.
            if (!model.getYear().equals(currentYear)) {
                currentYear = model.getYear();
                items.add(currentYear);
            }
            items.add(model);
        }
    }

    @Override
    protected View getRowView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_model_item, parent, false);
        }
        // The cast holds only for model rows; year rows are Strings.
        ModelInfo model = (ModelInfo) items.get(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.tv_model_name);
        // The width is applied on every bind because convertView may come from another row.
        nameText.setMaxWidth((int) nameWidth);
        nameText.setText(model.getSimpleName());
        // A missing price is NaN and the "no limit" entry has 0; neither shows a price.
        TextView priceText = (TextView) convertView.findViewById(R.id.tv_model_price);
        // A NaN price compares false here too, so it is hidden like 0.
        if (model.getPrice() > 0) {
            priceText.setText(priceFormat.format(model.getPrice()) + "万");
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
