/*
 * Shows a multi-select list of car source platforms fetched in the background and returns the
 * ticked ones to the caller. The list state lives in sources: each TwoInfo's other field holds
 * "check" or "no_check", and once loading finishes index 0 is a synthetic no-limit entry. The
 * click listener keeps that entry exclusive of the real platforms. buildSelection joins the ticked
 * entries into one comma-separated TwoInfo, which the bottom button returns as the "info" extra. A
 * worker thread calls the data loader and posts the outcome to CarSourceHandler, which rebuilds
 * sources on the main thread and pre-ticks entries from the "select" extra.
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
import com.fenronor.util.CarloanUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CarSourceActivity extends BaseActivity {
    private ListView listView;
    /**
     * The loader thread passes its list through the handler instead of writing here, so this list
     * is changed only on the main thread.
     */
    private final List<TwoInfo> sources = new ArrayList<TwoInfo>();
    private TwoInfo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_source);
        super.setTitleWithLeftIcon("选择平台", R.drawable.left_arrow, 0);
        this.findViewById(R.id.icon1).setOnClickListener(this);
        this.findViewById(R.id.bottom).setOnClickListener(this);
        listView = (ListView) this.findViewById(R.id.list);
        // This is the previous selection, whose main text is a comma-joined list of names as
        // buildSelection produces it. When it is absent, no limit is assumed.
        selected = (TwoInfo) getIntent().getSerializableExtra("select");
        if (selected == null) {
            selected = new TwoInfo();
            selected.setMain(getString(R.string.no_source_limit));
            selected.setAttach("");
        }
        listView.setAdapter(new AbstractListAdapter<TwoInfo>(this, sources,
                R.layout.new_car_type_item) {
            @Override
            public void bindItemView(ListHolder holder, TwoInfo item) {
                final ImageView status = (ImageView) holder.findView(R.id.image);
                final TextView name = (TextView) holder.findView(R.id.tv_car_type);
                // Tick state comes only from the other field, so redrawing after changing that
                // field is enough to update a row.
                if ("check".equals(item.getOther())) {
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
                if ("check".equals(sources.get(position).getOther())) {
                    // Tapping the ticked no-limit entry does nothing; it stays selected until a
                    // real platform is picked.
                    if (!getString(R.string.no_source_limit).equals(sources.get(position).getMain())) {
                        sources.get(position).setOther("no_check");
                        // nothing left selected: fall back to the "no limit" entry
                        if (!CarloanUtils.isValidText(buildSelection().getAttach())) {
                            sources.get(0).setOther("check");
                        }
                    }
                } else {
                    sources.get(position).setOther("check");
                    if (getString(R.string.no_source_limit).equals(sources.get(position).getMain())) {
                        // Picking no limit clears every real entry. The loop starts at 1 because
                        // index 0 holds the no-limit entry.
                        for (int i = 1; i < sources.size(); i++) {
                            sources.get(i).setOther("no_check");
                        }
                    } else {
                        // Picking a real platform unticks no limit at index 0, so no limit and a
                        // platform are never ticked together.
                        sources.get(0).setOther("no_check");
                    }
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        loadCarSources();
    }

    /**
     * The network call runs off the main thread, and results reach the UI only as handler
     * messages: 1 carries the data and 0 carries the error text.
     */
    private void loadCarSources() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarSource();
                if (result.isSuccess()) {
                    handler.obtainMessage(1, result.getData()).sendToTarget();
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
            case R.id.bottom:
                Intent intent = new Intent();
                intent.putExtra("info", buildSelection());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the ticked entries in list order. For example, with A (attach a1) and B (attach b2)
     * ticked, main is "A,B" and attach is "a1,b2". The trailing comma is removed only when
     * something was ticked, so an empty selection yields two empty strings.
     */
    private TwoInfo buildSelection() {
        TwoInfo result = new TwoInfo();
        StringBuilder mains = new StringBuilder("");
        StringBuilder attaches = new StringBuilder("");
        for (TwoInfo info : sources) {
            if ("check".equals(info.getOther())) {
                mains.append(info.getMain()).append(",");
                attaches.append(info.getAttach()).append(",");
            }
        }
        if (mains.length() > 0) {
            mains.deleteCharAt(mains.length() - 1);
            attaches.deleteCharAt(attaches.length() - 1);
        }
        String main = mains.toString();
        // When only the no-limit entry is ticked, the result carries its text as main and an empty
        // attach.
        if (getString(R.string.no_source_limit).equals(main)) {
            attaches = new StringBuilder("");
        }
        result.setMain(mains.toString());
        result.setAttach(attaches.toString());
        return result;
    }

    /**
     * The field initializer runs on the main thread while the activity is constructed, so this
     * handler is bound to the main looper and handleMessage runs there.
     */
    private Handler handler = new CarSourceHandler(this);

    /**
     * The handler is static and holds only a weak reference, so a queued message does not keep a
     * closed activity alive. Messages that arrive after finish are dropped.
     */
    private static class CarSourceHandler extends Handler {
        private WeakReference<CarSourceActivity> activityRef;

        public CarSourceHandler(CarSourceActivity activity) {
            this.activityRef = new WeakReference<CarSourceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarSourceActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case 1:
                        // The list is cleared before the new data is added, so a repeated load
                        // replaces the rows rather than duplicating them.
                        activity.sources.clear();
                        List<TwoInfo> data = (List<TwoInfo>) msg.obj;
                        activity.sources.addAll(data);
                        TwoInfo no_limit = new TwoInfo();
                        no_limit.setMain(activity.getString(R.string.no_source_limit));
                        no_limit.setAttach("");
                        String selected_car = activity.selected.getMain();
                        // An empty previous selection, or one equal to the no-limit text, ticks
                        // only the no-limit entry.
                        if (!CarloanUtils.isValidText(selected_car) ||
                                selected_car.equals(activity.getString(R.string.no_source_limit))) {
                            no_limit.setOther("check");
                            for (TwoInfo info : activity.sources) {
                                info.setOther("no_check");
                            }
                        } else {
                            // Otherwise each loaded name that exactly matches a comma-separated
                            // part is ticked. For example, "A,B" ticks A and B and leaves no limit
                            // unticked. Names that are not in the loaded list are silently
                            // dropped.
                            String[] brands = selected_car.split(",");
                            no_limit.setOther("no_check");
                            for (TwoInfo info : activity.sources) {
                                info.setOther("no_check");
                                for (String brand : brands) {
                                    if (info.getMain().equals(brand)) {
                                        info.setOther("check");
                                    }
                                }
                            }
                        }
                        // The no-limit entry is inserted after the loops, so the reset to no_check
                        // cannot overwrite the tick state set for it above.
                        activity.sources.add(0, no_limit);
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
