/*
 * Lists the device's image folders, each with its first image and image count, most images first,
 * and opens AlbumDetailActivity for the tapped folder. loadAlbums asks the AlbumLoader singleton
 * to scan, and its message to handler builds a FolderAdapter over the loader's folder-to-images
 * map. The adapter's constructor fills the activity's folderNames list. getView and the click
 * listener both index that list by position, so it exists by the time any row can be tapped.
 */
package com.fenronor.activity.comstoncamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.activity.R;
import com.fenronor.activity.ToolbarActivity;
import com.fenronor.util.AppManager;
import com.fenronor.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LocalAlbumAcitivity extends ToolbarActivity {

    ListView albumList;
    private ImageLoader.ImageOptions imageOptions;
    Activity activity;
    /**
     * Sorted folder keys shared by FolderAdapter and the click listener; null until the first
     * adapter is built.
     */
    List<String> folderNames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_album);
        initTitle();
        initTitleBar();
        activity = this;
        albumList = (ListView)findViewById(R.id.local_album_list);
        loadAlbums();
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This screen finishes before starting the detail screen, which receives the
                // folder key under "foldername".
                LocalAlbumAcitivity.this.finish();
                Intent intent = new Intent(LocalAlbumAcitivity.this, AlbumDetailActivity.class);
                intent.putExtra("foldername", folderNames.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {

    }

    private void initTitle(){
        titleBar.setTitle("选择相册");
    }

    public void initTitleBar(){
        this.imageOptions = new ImageLoader.ImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).build();
    }

    public void loadAlbums(){
        // The scan result arrives as a message to handler, which builds the list.
        AlbumLoader.getInstance(getApplicationContext()).loadImages(handler);
    }

    private Handler handler = new Handler() {
        // The message content is ignored; any message rebuilds the adapter from the loader's
        // current map.
        public void handleMessage(Message msg) {
            albumList.setAdapter(new FolderAdapter(LocalAlbumAcitivity.this, AlbumLoader.getInstance(getApplicationContext()).getAlbums()));
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // Unregisters from AppManager before the normal finish.
        AppManager.removeActivity(this);
        super.finish();
    }

    public class FolderAdapter extends BaseAdapter {
        Context context;
        Map<String,List<AlbumLoader.AlbumImage>> albumMap;
        FolderAdapter(Context context, Map<String,List<AlbumLoader.AlbumImage>> albumMap) {
            this.albumMap = albumMap;
            this.context = context;

            // Rebuilt for each new adapter, replacing the previous order.
            folderNames = new ArrayList<>();
            for (Map.Entry<String, List<AlbumLoader.AlbumImage>> stringEntry : albumMap.entrySet()) {
                folderNames.add(stringEntry.getKey());
            }
            Collections.sort(folderNames, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return compareByCount(lhs, rhs);
                }

                // Counts come from the loader's getImagesInDir, not from albumMap, and comparing
                // dirCount2 to dirCount1 sorts in descending order. For example, folder A with 3
                // images and folder B with 10 puts B first. Equal counts keep map order because
                // the sort is stable.
                public int compareByCount(String dirName1, String dirName2) {
                    Integer dirCount1=AlbumLoader.getInstance(getApplicationContext()).getImagesInDir(dirName1).size();
                    Integer dirCount2=AlbumLoader.getInstance(getApplicationContext()).getImagesInDir(dirName2).size();
                    return dirCount2.compareTo(dirCount1);
                }
            });
        }

        @Override
        public int getCount() {
            // Equals folderNames.size(), since the names are exactly the map's keys.
            return albumMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed through folderNames, so getItem and getItemId carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled views that lack a ViewHolder tag are inflated again.
            if (view == null || view.getTag() == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_albumfoler, null);
                viewHolder.image = (ImageView) view.findViewById(R.id.imageView);
                viewHolder.title = (TextView) view.findViewById(R.id.textview);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The title is the folder key followed by its image count in brackets, for example
            // "Camera(42)".
            viewHolder.title.setText(folderNames.get(position) + "(" + albumMap.get(folderNames.get(position)).size() + ")");

            List<AlbumLoader.AlbumImage> list = albumMap.get(folderNames.get(position));
            // An empty folder keeps whatever thumbnail the recycled row last showed.
            if (list.size() > 0) {
                ImageLoader.displayImage(list.get(0).getPath(), viewHolder.image,imageOptions);
            }
            return view;
        }

        private class ViewHolder {
            ImageView image;
            TextView title;
        }
    }


}
