/*
 * Adds a selection mode on top of ItemAdapter rows. While the mode is on, each enabled row shows
 * its cb_select checkbox and its swipe layout is locked. When the mode is off, the box is
 * unchecked and hidden, and swiping works again. Subclasses call findCheckBox when they create a
 * ViewHolder and bindCheckState when they bind a row. bindCheckState keeps selectedPositions in
 * step with the boxes and tells selectionListener whether every selectable item is checked.
 */
package com.fenronor.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fenronor.activity.R;
import com.fenronor.component.swipe.SwipeLayout;
import com.fenronor.component.swipe.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @包名： com.fenronor.component
 * @类名： CheckableListAdapter
 * @描述： 带有选择功能的列表适配器
 */

public abstract class CheckableListAdapter extends ItemAdapter {
    /**
     * 当前是否是选择模式
     */
    protected boolean selectionMode;

    /**
     * Must be set before any box is bound, since every check change calls it directly.
     */
    protected GoEnabledListener selectionListener;
    /**
     * 当前勾选的条目的位置列表
     */
    protected List<Integer> selectedPositions = new ArrayList<Integer>();

    public CheckableListAdapter() {
        super();
    }

    /**
     * 设置是否为选择模式，在选择模式下点击列表条目，会勾选选择按钮
     */
    public void setSelectionMode(boolean selected) {
        this.selectionMode = selected;
        // Clearing on both entering and leaving means each selection session starts empty.
        // notifyDataSetChanged makes getView redo the checkbox and swipe state for the visible
        // rows.
        selectedPositions.clear();
        this.notifyDataSetChanged();
    }

    /**
     * 当前是否为选择模式
     */
    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (isEnabled(position)) {
            if (selectionMode) {
                view.findViewById(R.id.cb_select).setVisibility(View.VISIBLE);
                ((SwipeLayout) view.findViewWithTag("sl")).setSwipeEnabled(false);
            } else {
                CheckBox cb = ((CheckBox) view.findViewById(R.id.cb_select));
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
                ((SwipeLayout) view.findViewWithTag("sl")).setSwipeEnabled(true);
            }
        }
        return view;
    }

    /**
     * Must run before bindCheckState, which uses holder.checkBox.
     */
    protected void findCheckBox(ViewHolder holder, View convertView) {
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
    }

    protected void bindCheckState(ViewHolder holder, final int position) {
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                } else {
                    // The Object cast picks List.remove(Object), so the value position is removed
                    // rather than the element at index position.
                    selectedPositions.remove((Object) position);
                }
                // Go is enabled only when the selected count equals getSelectableCount(). For
                // example, with 4 selectable rows, checking the fourth sends true and unchecking
                // any one sends false.
                if (getSelectableCount() == selectedPositions.size()) {
                    selectionListener.onGoEnabledChanged(true);
                } else {
                    selectionListener.onGoEnabledChanged(false);
                }
            }
        });
        // The listener is attached before this step. On a recycled box whose state differs, this
        // setChecked fires it; the list stays unchanged for this position, but the Go state is
        // sent again.
        if (selectedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    /**
     * 返回可选的条目总数，主要用来控制Go按钮是否可用
     */
    protected abstract int getSelectableCount();

    /**
     * 返回当前已选择的条目的位置列表
     */
    public List<Integer> getSelectedPositions() {
        return this.selectedPositions;
    }

    public class ViewHolder {
        public CheckBox checkBox;

        protected ViewHolder() {
        }
    }
}
