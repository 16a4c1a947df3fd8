/*
 * Lists recommended apps in a ListView, each row showing a logo, a name and a description, with a
 * button that opens the app's URL in the in-app web view. Rows are recycled through a holder
 * stored as the view's tag. Logos load through ImageLoader with one shared set of options.
 */
package com.fenronor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.data.AppInfo;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;

import java.util.List;

/**
 * 应用推荐
 */
public class AppRecommendAdapter extends BaseAdapter{
    private Context context;
    private List<AppInfo> apps;
    private ImageLoader.ImageOptions imageOptions;

    public AppRecommendAdapter(Context context, List<AppInfo> apps){
        this.context = context;
        this.apps = apps;
        // Logos are drawn as circles and cached on disk. The blank drawable shows both while an
        // image loads and when it fails.
        imageOptions = new ImageLoader.ImageOptions.Builder().loadingImage(R.drawable.blank)
                .errorImage(R.drawable.blank).circle(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call, but on the recycle path it is thrown away in favour
        // of the one already tagged on the view.
        AppViewHolder holder = new AppViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.app_recommend,parent,false);
            holder.descText = (TextView)convertView.findViewById(R.id.app_desc);
            holder.nameText = (TextView)convertView.findViewById(R.id.app_name);
            holder.logoImage = (ImageView)convertView.findViewById(R.id.app_logo);
            holder.downloadButton = (Button)convertView.findViewById(R.id.app_load);
            convertView.setTag(holder);
        }else{
            // A recycled view keeps its holder, so only the content below has to be refreshed.
            holder = (AppViewHolder)convertView.getTag();
        }
        AppInfo app = apps.get(position);
        ImageLoader.display(app.getPic_url(),holder.logoImage,imageOptions);
        holder.nameText.setText(app.getName());
        holder.descText.setText(app.getDesc());
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is read again when the button is clicked, so the click uses the list's
                // contents at that moment.
                AppInfo app = apps.get(position);
                // Nothing happens unless CarloanUtils.isValidText accepts the URL. The app name is
                // passed on as the page title.
                if(CarloanUtils.isValidText(app.getUrl())){
                    Intent intent = new Intent(context, SimpleWebViewActivity.class);
                    intent.putExtra("title",app.getName());
                    intent.putExtra("url",app.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    static class AppViewHolder{
        TextView descText;
        TextView nameText;
        ImageView logoImage;
        Button downloadButton;
    }
}
