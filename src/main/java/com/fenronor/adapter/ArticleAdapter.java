/*
 * Shows articles in a ListView, each row with an image, a title and a post date. A view holder is
 * kept in each row view's tag, so recycled rows skip the view lookups. Images load through
 * ImageLoader with circular cropping, disk caching and a blank placeholder.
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
import com.fenronor.data.Article;
import com.fenronor.util.ImageLoader;

import java.util.List;

public class ArticleAdapter extends BaseAdapter{
    private Context context;
    private List<Article> articles;
    private ImageLoader.ImageOptions imageOptions;

    public ArticleAdapter(Context context, List<Article> articles){
        this.context = context;
        this.articles = articles;
        // The same options serve every row, and are built once per adapter.
        imageOptions = new ImageLoader.ImageOptions.Builder().loadingImage(R.drawable.blank)
                .errorImage(R.drawable.blank).circle(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This fresh holder is used only when a new view is inflated. Otherwise the tagged holder
        // replaces it.
        ArticleViewHolder holder = new ArticleViewHolder();
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.article_item,parent,false);
            holder.titleText = (TextView)convertView.findViewById(R.id.tv_car);
            holder.dateText = (TextView)convertView.findViewById(R.id.tv_info);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_favorite);
            convertView.setTag(holder);
        }else{
            holder = (ArticleViewHolder)convertView.getTag();
        }
        // Each call refreshes the image, the title and the date, so a recycled row shows none of
        // its old content.
        Article article = articles.get(position);
        ImageLoader.display(article.getPicUrl(),holder.imageView,imageOptions);
        holder.titleText.setText(article.getTitle());
        holder.dateText.setText(article.getPostDate());
        return convertView;
    }

    static class ArticleViewHolder{
        TextView dateText;
        TextView titleText;
        ImageView imageView;
    }
}
