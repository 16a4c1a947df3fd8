/*
 * Shows a list of Navigation entries, one recycled tool_item row each, with the entry's title as
 * the row text. Rows are created once and reused through a view holder kept in the view's tag.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.data.Navigation;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so changes show after notifyDataSetChanged; a null list makes getCount
     * throw.
     */
    private List<Navigation> navigations;

    public NavigationAdapter(Context context, List<Navigation> navigations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.navigations = navigations;
    }

    @Override
    public int getCount() {
        return navigations.size();
    }

    @Override
    public Object getItem(int position) {
        return getNavigation(position);
    }
    
    public Navigation getNavigation(int position) {
        return navigations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row layout params suited to the
            // parent's type.
            convertView = inflater.inflate(R.layout.tool_item, parent, false);
            holder = new NavigationViewHolder();
            holder.rootView = convertView;
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_text);
            // The holder in the tag lets a recycled row be rebound without looking up its children
            // again.
            convertView.setTag(holder);
        } else {
            holder = (NavigationViewHolder) convertView.getTag();
        }
        Navigation navigation = getNavigation(position);
        // Only the title is bound; the icon keeps whatever the layout defines.
        holder.titleView.setText(navigation.getTitle());
        return convertView;
    }

    static class NavigationViewHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;
    }
}
