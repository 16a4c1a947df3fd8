/*
 * Car filter screen. It loads filter definitions from DataLoader on a worker thread and builds one
 * FilterView for each definition. After each change it asks the server how many models match and
 * shows that count on the submit button. Threads pass results to the Handler as message codes 6
 * (definitions), 4 (network failure), 5 (text) and 7 (match count tagged with a request number).
 * Submitting passes the map of field names to values to SelectResultActivity, and the car type row
 * opens CarTypeActivity under request code 100.
 */
package com.fenronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.CarTypeActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SelectResultActivity;
import com.fenronor.component.FilterView;
import com.fenronor.component.NetHintView;
import com.fenronor.data.DataLoader;
import com.fenronor.data.NewCarSelectInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequireSelectFragment extends Fragment implements View.OnClickListener, FilterView.FilterChangeListener {
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first hides the network hint, and it is dropped if the fragment has
            // left its activity.
            if (getActivity() == null)
                return;
            netHint.setVisibility(View.GONE);
            switch (msg.what) {
                case 6:
                    selectInfos = (List<NewCarSelectInfo>) msg.obj;
                    buildSelectors();
                    break;
                case 4:
                    netHint.showBadNetwork();
                    break;
                case 5:
                    ToastHelper.show(getActivity(), (String) msg.obj);
                    break;
                case 7:
                    // Only the reply to the newest count request updates the button. For example,
                    // if requests 3 and 4 are both pending and reply 3 arrives last, its arg1 no
                    // longer matches and it is ignored.
                    if (msg.arg1 == requestSeq) {
                        // A count of 0 disables the button, so an empty result cannot be opened.
                        if ((Integer) msg.obj > 0) {
                            submitButton.setText("查看" + msg.obj + "条车型");
                            submitButton.setBackgroundResource(R.drawable.button_can);
                            submitButton.setClickable(true);
                        } else {
                            submitButton.setText("未找到合适的车型");
                            submitButton.setClickable(false);
                            submitButton.setBackgroundResource(R.drawable.button_defalt);
                        }
                    }
                    break;
            }
        }
    };
    private View rootView;
    private LinearLayout levelContainer;
    private TwoInfo selectedType;
    private List<NewCarSelectInfo> selectInfos;
    private List<FilterView> selectorViews = new ArrayList<FilterView>();
    private NetHintView netHint;
    private TextView submitButton;
    /**
     * Incremented for each count request; its value travels as arg1 of message 7.
     */
    private int requestSeq = 0;

    /**
     * Rebuilds every selector from selectInfos; an empty or missing list leaves the current views
     * alone. After building, the car type row inside the new views gets its click listener, and
     * the first count request is sent.
     */
    private void buildSelectors() {
        if (selectInfos != null && selectInfos.size() > 0 && levelContainer != null) {
            levelContainer.removeAllViews();
            selectorViews.clear();
            for (NewCarSelectInfo info : selectInfos) {
                FilterView selector = new FilterView(getActivity(), info, levelContainer);
                selector.setListener(this);
                levelContainer.addView(selector.getView());
                selectorViews.add(selector);
            }
            // LL_selector is looked up inside the views just added, so this lookup must follow the
            // loop.
            View carType = levelContainer.findViewById(R.id.LL_selector);
            if (carType != null) {
                carType.setOnClickListener(this);
            }
            onChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_require_select, container, false);
        initViews();
        return rootView;
    }

    public void initViews() {
        levelContainer = (LinearLayout) rootView.findViewById(R.id.lin_level_model);
        TextView resetButton = (TextView) rootView.findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(this);
        submitButton = (TextView) rootView.findViewById(R.id.tv_yes);
        // Stays unclickable until a count above 0 arrives.
        submitButton.setClickable(false);
        submitButton.setOnClickListener(this);

        netHint = (NetHintView) rootView.findViewById(R.id.net_hint);
        rootView.findViewById(R.id.reload).setOnClickListener(this);

        loadNewSelect();
        // Loads the car level data on its own thread; nothing on this screen reads the result.
        loadCarLevel2();
    }

    private void loadNewSelect() {
        netHint.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                DataLoader dataLoader = DataLoader.getInstance(getActivity());
                RestResult restResult = dataLoader.getNewSelect();
                if (restResult.isSuccess()) {
                    handler.obtainMessage(6, restResult.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(4, restResult.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onChanged() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The number is read right after the increment, so this thread tags its reply with
                // its own request number.
                requestSeq++;
                int currentSeq = requestSeq;
                DataLoader dataLoader = DataLoader.getInstance(getActivity());
                HashMap<String, String> map = collectFilters();
                RestResult results = dataLoader.getNewModelNum(map);
                // A failed count request posts nothing, so the button keeps its last text.
                if (results.isSuccess()) {
                    handler.obtainMessage(7, currentSeq, 0, results.getData()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Maps each selector's field name to its current value. If two selectors share a field name,
     * only the later value is kept.
     */
    private HashMap<String, String> collectFilters() {
        HashMap<String, String> map = new HashMap<>();
        for (FilterView selector : selectorViews) {
            map.put(selector.getFilterInfo().getFilter_field_name(), selector.getValue());
        }
        return map;
    }

    /**
     * Clears the chosen car type and every selector. The count is not refreshed here; callers
     * follow this with onChanged.
     */
    private void resetSelectors() {
        selectedType = null;
        for (FilterView selector : selectorViews) {
            selector.resetSelection();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.reload:
                loadNewSelect();
                break;
            case R.id.tv_reset:
                resetSelectors();
                onChanged();
                break;
            case R.id.tv_yes:
                // Submission stops if any selector reports an error, and the user sees a message
                // that the maximum must exceed the minimum.
                if (hasInvalidRange()) {
                    Toast.makeText(getActivity(), "最大值必须大于最小值", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(getActivity(), SelectResultActivity.class);
                intent.putExtra("map", collectFilters());
                startActivity(intent);
                break;
            case R.id.LL_selector:
                intent = new Intent(getActivity(), CarTypeActivity.class);
                // Passes the current type so the picker can show it; the value is null after a
                // reset.
                intent.putExtra("select", selectedType);
                startActivityForResult(intent, 100);
                break;
        }
    }

    private boolean hasInvalidRange() {
        for (FilterView selector : selectorViews) {
            if (selector.hasError()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The count is refreshed whenever the type picker returns OK, even when it sends back no
        // type.
        if (resultCode == SelectResultActivity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    selectedType = (TwoInfo) data.getSerializableExtra("info");
                    if (selectedType != null) {
                        ((TextView) rootView.findViewById(R.id.selector)).setText(selectedType.getMain());
                    }
                    onChanged();
                    break;
            }
        }
    }

    private void loadCarLevel2() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader.getInstance(getActivity()).loadCarLevel();
            }
        }).start();
    }
}
