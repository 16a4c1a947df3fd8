/*
 * Shows a list of car-buying topic banners with pull-to-refresh and a network error view.
 * loadTopics fetches the first page on an I/O thread and handles it on the main thread. It
 * rewrites the shared topics list that the list adapter reads, notifying the adapter after each
 * change. Clicking a row opens the topic detail screen with the topic id and the text of a city
 * label the host supplies through setCityView. The error view's reload button, pull-to-refresh,
 * initViews and initListeners all start loadTopics.
 */
package com.fenronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenronor.activity.R;
import com.fenronor.activity.webview.SubjectDetailActivity;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.data.TopicInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购车专题列表
 */
public class TopicFragment extends BaseFragment {

    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    /**
     * Backing list shared with the adapter: it is cleared and refilled in place, never replaced,
     * so the adapter keeps reading the same object.
     */
    private List<TopicInfo> topics = new ArrayList<>();
    @BindView(R.id.net_hint)
    NetHintView mViewStub;
    /**
     * Set from outside through setCityView and read on every row click, so it must be supplied
     * before any row is clicked.
     */
    private TextView cityView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, parent, false);
    }

    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);
        // The error view's reload button reports to this fragment's onClick.
        mViewStub.setBadReloadClick(this);
        list.setAdapter(new AbstractListAdapter<TopicInfo>(getActivity(), topics, R.layout.item_topic) {
            // The topic placeholder image is used both while a banner loads and when it fails to
            // load.
            ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder().
                    setErrorResId(R.drawable.special_buy_bitmap)
                    .setStubResId(R.drawable.special_buy_bitmap).build();

            @Override
            public void bindItemView(ListHolder holder, TopicInfo item) {
                ImageView imageView = (ImageView) holder.findView(R.id.image);
                final ImageView newImage = (ImageView) holder.findView(R.id.image_new);
                // The "new" badge shows only when is_new is "1", and appears once the banner has
                // loaded. For other items it is hidden explicitly, because a recycled row may
                // still show it from an earlier item.
                if (item.getIs_new() != null && item.getIs_new().equals("1")) {
                    ImageLoader.display(item.getBanner_pic(), imageView, options, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onLoadSuccess() {
                            newImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed() {
                        }
                    });
                } else {
                    ImageLoader.display(item.getBanner_pic(), imageView, options);
                    newImage.setVisibility(View.GONE);
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this list, so the clicked position indexes topics
                // directly.
                TopicInfo topic = topics.get(position);
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("id", topic.getId());
                // Passes the city label's text at click time, not its text from when the topics
                // were loaded.
                intent.putExtra("city", cityView.getText().toString());
                startActivity(intent);
                MobclickAgent.onEvent(getNaviActivity(), "subjectdetails");
                CarLoanEventTracker.getInstance().trackTopicArticleRead(topic.getTitle(), topic.getId());
            }
        });
        swiperefresh.setColorSchemeResources(R.color.orange);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });
        loadTopics();
    }

    private void loadTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        // A pull gesture already turns the spinner on, so this only turns it on for loads started
        // in code.
        if (!swiperefresh.isRefreshing()) {
            swiperefresh.setRefreshing(true);
        }
        // The list is emptied before the request, so rows from the previous load disappear at once
        // and stay gone if the request fails.
        topics.clear();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();

        // Work runs on an I/O thread and results come back on the main thread, since handleResult
        // touches views.
        ApiClient.postArray(true, ApiClient.MODE_APP, "buy_car_seminar", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the error view and the spinner change, and the list
                        // stays empty.
                        mViewStub.showBadNetwork();
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The untyped subscriber receives a Gson JsonArray here and passes it on
                        // for parsing.
                        handleResult((com.google.gson.JsonArray) o);
                    }

                    public void handleResult(com.google.gson.JsonArray result) {
                        swiperefresh.setRefreshing(false);
                        mViewStub.setVisibility(View.GONE);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // A TypeToken keeps the element type TopicInfo, which a plain List class
                        // literal would lose to erasure.
                        Type type = new com.google.gson.reflect.TypeToken<List<TopicInfo>>() {
                        }.getType();
                        List<TopicInfo> lists = (List<TopicInfo>) gson.fromJson(result, type);
                        // Cleared again because another load may have filled the list between the
                        // earlier clear and this result. A null or empty parse leaves the list
                        // empty.
                        topics.clear();
                        if (lists != null && lists.size() > 0) {
                            topics.addAll(lists);
                        }
                        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        // Starts another load in addition to the one at the end of initViews.
        loadTopics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
                // Reload hides the error view, which comes back only if this load also fails.
                loadTopics();
                mViewStub.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
