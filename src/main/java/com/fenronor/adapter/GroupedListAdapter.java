/*
 * Flattens an ordered map of titled sections into one list, with a header row before each
 * section's items. rebuildIndex records the flat position of each header and the total row count.
 * getItemViewType, isEnabled and getItem use those header positions, and getItemAt walks back to
 * the nearest header to find an item. Subclasses fill item rows through bindView.
 * notifyDataSetChanged rebuilds the index first, so it must be called after the map changes.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenronor.activity.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class GroupedListAdapter<T> extends BaseAdapter {
    protected Context context;
    private LinkedHashMap<String,List<T>> sections;
    private SparseArray<String> headerTitles = new SparseArray<>();
    private int itemCount=0;
    private int layoutId;
    
    public GroupedListAdapter(Context context, LinkedHashMap<String, List<T>> sections, int layoutId){
        super();
        this.context=context;
        this.sections=sections;
        this.layoutId=layoutId;
        rebuildIndex();
    }
    
    /**
     * For {"A": [x, y], "B": [z]}: header A sits at 0, its items at 1 and 2, header B at 3 and its
     * item at 4, giving itemCount 5. A null map leaves the old index untouched.
     */
    private void rebuildIndex(){
        if(sections != null) {
            headerTitles.clear();
            int headerCount = 0;
            for (Map.Entry<String, List<T>> entry : sections.entrySet()) {
                headerTitles.put(headerCount, entry.getKey());
                headerCount++;
                // next header sits right after this section's items
                headerCount = itemCount = headerCount + entry.getValue().size();
            }
            // The loop sets itemCount only when a section exists, so an empty map resets it here.
            if (sections.size() == 0) {
                itemCount = 0;
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        return headerTitles.get(position) != null ? 0 : 1;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public int getCount() {
        return itemCount;
    }
    
    @Override
    public Object getItem(int position) {
        return headerTitles.get(position)!=null ? headerTitles.get(position) : getItemAt(position);
    }
    
    /**
     * Valid only for item positions: with the map above, position 4 walks back to header B at 3
     * and returns index 4 - 3 - 1 = 0, which is z.
     */
    public T getItemAt(int position) {
        String label = "";
        int i = position;
        while (i > 0) {
            i--;
            label = headerTitles.get(i);
            if (label != null) {
                break;
            }
        }
        int index = position - i - 1;
        return sections.get(label).get(index);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        View v ;
        // One layout holds both a group title view and an item view, and the row returns only the
        // one that matches its type.
        if(getItemViewType(position)==0) {
            v= convertView.findViewById(R.id.group);
            ((TextView)v).setText(getHeaderTitle(position));
        }else{
            v= convertView.findViewById(R.id.item);
            bindView(v, getItemAt(position));
        }
        // The row is handed to the list on its own, so it leaves the layout it was inflated in.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }
    
    /**
     * Header rows cannot be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return headerTitles.get(position) == null;
    }
    
    public abstract void bindView(View view, T data);
    
    
    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before the list asks for the new count.
        rebuildIndex();
        super.notifyDataSetChanged();
    }

    protected String getHeaderTitle(int position){
        return headerTitles.get(position);
    }
}
