/*
 * Shows a single-choice list of car levels loaded in the background and returns the tapped one to
 * the caller as the "info" extra. The incoming "select" extra, or a no-limit placeholder when it
 * is absent, decides through TwoInfo.equals which row is highlighted. A worker thread asks the
 * data loader for the levels and posts them to CarTypeHandler, which fills levels on the main
 * thread with a no-limit entry first. A tap finishes the activity at once, so there is no confirm
 * step.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.data.RestResult;
import com.fenronor.data.TwoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CarTypeActivity extends BaseActivity {
    private final List<TwoInfo> levels = new ArrayList<TwoInfo>();
    /**
     * Rows are matched against this value with equals, so highlighting depends on how TwoInfo
     * defines equality rather than on object identity.
     */
    private TwoInfo selected;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        super.setTitleWithLeftIcon("选择车辆级别", R.drawable.left_arrow, 0);
        this.findViewById(R.id.icon1).setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.list);
        selected = (TwoInfo) getIntent().getSerializableExtra("select");
        if (selected == null) {
            selected = new TwoInfo();
            selected.setMain(getResources().getString(R.string.no_level_limit));
            selected.setAttach("");
        }
        listView.setAdapter(new AbstractListAdapter<TwoInfo>(this, levels,
                R.layout.new_car_type_item) {
            @Override
            public void bindItemView(ListHolder holder, TwoInfo item) {
                final ImageView status = (ImageView) holder.findView(R.id.image);
                final TextView name = (TextView) holder.findView(R.id.tv_car_type);
                if (selected.equals(item)) {
                    status.setVisibility(View.VISIBLE);
                    name.setTextColor(0xFFFF6600);
                } else {
                    status.setVisibility(View.INVISIBLE);
                    name.setTextColor(0xFF333333);
                }
                name.setText(item.getMain());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted directly on its view just before finishing, rather
                // than by redrawing the whole list.
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_car_type)).setTextColor(0xFFFF6600);
                // getChildAt counts visible child views, so the list index from indexOf matches a
                // row only while the first item is on screen. An index of -1 or one past the
                // visible rows yields null, which the check below skips.
                View selectedView =
                        listView.getChildAt(levels.indexOf(selected));
                if (selectedView != null) {
                    selectedView.findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    ((TextView) selectedView.findViewById(R.id.tv_car_type))
                            .setTextColor(0xFF333333);
                }
                Intent intent = new Intent();
                // The returned TwoInfo is the list element itself; for the no-limit placeholder
                // its attach is empty.
                intent.putExtra("info", levels.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        loadCarLevels();
    }

    /**
     * Success is posted as message 5 and failure text as message 0, matching the cases in
     * CarTypeHandler.
     */
    private void loadCarLevels() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarLevel();
                if (result.isSuccess()) {
                    handler.obtainMessage(5, result.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                break;
            default:
                break;
        }
    }

    private Handler handler = new CarTypeHandler(this);

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * closed activity alive. Results that arrive after finish are ignored.
     */
    private static class CarTypeHandler extends Handler {
        private WeakReference<CarTypeActivity> activityRef;

        public CarTypeHandler(CarTypeActivity activity) {
            this.activityRef = new WeakReference<CarTypeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarTypeActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 5:
                        // The list is cleared first so a repeated load replaces the rows rather
                        // than appending. The no-limit entry goes in at index 0, ahead of the
                        // loaded levels.
                        activity.levels.clear();
                        List<TwoInfo> data = (List<TwoInfo>) msg.obj;
                        TwoInfo info = new TwoInfo();
                        info.setMain(activity.getResources().getString(R.string.no_level_limit));
                        info.setAttach("");
                        activity.levels.add(0, info);
                        activity.levels.addAll(data);
                        ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                        break;
                    case 0:
                        activity.showMessage((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
