package com.fenronor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;

import java.util.List;

/**
 * The rows of the bottom picker popup, one text option each. A tap sends message 16 to the
 * picker's handler with the option's position as obj; the cancel button sends the same message
 * with a null obj.
 */
public class TVAdapter extends BaseAdapter {
    private static final int MSG_OPTION_SELECTED = 16;

    private LayoutInflater inflater;
    private List<?> options;
    private Handler handler;

    public TVAdapter(Activity activity, List<?> options, Handler handler) {
        inflater = LayoutInflater.from(activity);
        this.options = options;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.picker_item, parent, false);
        }
        TextView optionText = (TextView) convertView;
        optionText.setText(String.valueOf(options.get(position)));
        // Replaced on every bind, so a recycled row reports the position it shows now.
        optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(MSG_OPTION_SELECTED, position).sendToTarget();
            }
        });
        return convertView;
    }
}
