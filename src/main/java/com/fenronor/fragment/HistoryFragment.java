/*
 * Shared base for history list pages. initHeader takes the back, edit and cancel buttons from the
 * host activity's header, so the activity's layout must already hold them. It routes clicks on
 * confirm and cancel to this fragment's onClick, which does nothing here, so subclasses supply the
 * actions. initHistoryViews must run before showHistory, showEmptyView or updateEditButton, since
 * those use historyLayout.
 */
package com.fenronor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.R;
import com.fenronor.component.CheckableListAdapter;
import com.fenronor.component.GoEnabledListener;
import com.fenronor.component.IndexSelectedListener;

import java.util.List;

/**
 * 支持列表项可编辑操作的页面的抽象基类。
 * 
 * 
 */
public abstract class HistoryFragment extends PageStatFragment implements View.OnClickListener, GoEnabledListener,
        IndexSelectedListener {

    protected ListView listView;
    protected CheckableListAdapter adapter;

    protected TextView editButton;
    protected View confirmView;
    protected ImageButton backButton;
    protected TextView cancelButton;
    protected TextView countView;

    private RelativeLayout historyLayout;
    protected boolean editMode = false;
    protected boolean loadingShown = false;
    protected boolean dataLoaded = false;

    protected abstract void deleteSelected(List<Integer> positions);

    @Override
    public void onClick(View v) {
    }

    protected void initHeader() {
        // These ids are looked up in the activity, not in the fragment's view, so the header
        // belongs to the host screen.
        backButton = (ImageButton) getActivity().findViewById(R.id.icon1);
        editButton = (TextView) getActivity().findViewById(R.id.icon2);
        editButton.setText("删除");
        editButton.setTextColor(getResources().getColor(R.color.text2));
        // The edit button starts hidden; showHistory or updateEditButton show it once there is a
        // record list.
        editButton.setVisibility(View.GONE);
        cancelButton = (TextView) getActivity().findViewById(R.id.icon3);
        cancelButton.setTextColor(getResources().getColor(R.color.text2));

        // confirmView comes from the fragment's own view, unlike the header buttons above.
        confirmView = findView(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    protected void initHistoryViews() {
        historyLayout = (RelativeLayout) findView(R.id.ll_his);
        countView = (TextView) findView(R.id.tv_count);
    }

    protected void showHistory() {
        historyLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        View noRecordView = findView(R.id.rl_no_record);
        if (noRecordView != null) {
            noRecordView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView() {
        historyLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        // Inflates the no-record stub the first time; afterwards the stub id is no longer found
        // and only visibility is toggled.
        ViewStub vs = (ViewStub) findView(R.id.vs_no_record);
        if (vs != null) {
            vs.inflate();
        }

        View noRecordView = findView(R.id.rl_no_record);
        if (noRecordView != null) {
            noRecordView.setVisibility(View.VISIBLE);
        }

        ImageView noRecordTextView = (ImageView) findView(R.id.iv_icon);
        noRecordTextView.setImageResource(R.drawable.my_history_record_default);
    }

    protected void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void updateEditButton() {
        editButton.setOnClickListener(this);
        // Both GONE branches hide the button, so it shows exactly when historyLayout is not GONE.
        if (historyLayout.getVisibility() == View.GONE && findView(R.id.rl_no_record) == null) {
            editButton.setVisibility(View.GONE);
        } else if (historyLayout.getVisibility() == View.GONE) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGoEnabledChanged(boolean enabled) {
    }

}
