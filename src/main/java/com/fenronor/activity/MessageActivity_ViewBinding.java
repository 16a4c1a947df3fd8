/*
 * Connects MessageActivity to its layout by finding each required view under a root view, storing
 * it in the matching activity field, and attaching click listeners that call the activity's
 * handlers. The constructor does all lookups and listener setup at once, so a missing or mistyped
 * view fails binding right away instead of on first use. Each clickable view is also kept in a
 * field here so that unbind can later detach its listener. Once unbind has run, the object is
 * spent and cannot be unbound again.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;

public class MessageActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. It is set to null by unbind, and that null is how a second unbind call
     * is detected.
     */
    private MessageActivity target;

    /**
     * Kept only so unbind can remove the back-button listener; the other *View fields below serve
     * the same purpose for their own clickable views.
     */
    private View icon1View;

    private View rlSysView;

    private View rlPriceView;

    private View rlMaintainView;

    private View rlTopicView;

    private View rlSecretaryView;

    private View reloadView;

    /**
     * The source is the root view to search, and every lookup below is required. ButterKnife's
     * Utils throws an IllegalStateException naming the field or method from the description string
     * when an id is not found or the view has the wrong type, so a layout change that drops or
     * retypes one of these ids fails here.
     */
    public MessageActivity_ViewBinding(final MessageActivity target, View source) {
        this.target = target;

        View view;
        // The id comes from a different package's R class than the other lookups, so it must be
        // present in the view tree with that exact value.
        target.title = Utils.findRequiredViewAsType(source, com.xhe.toasty.R.id.title, "field 'title'", TextView.class);
        // The view is found first as a plain View and cast in a second step, because the same
        // instance also receives the click listener and is stored for unbind.
        view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClickBack'");
        target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
        icon1View = view;
        // DebouncingOnClickListener drops a tap that arrives while an earlier tap is still being
        // handled. The anonymous listener holds the final target, so it keeps the activity
        // reachable until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        // This and the views bound up to tvSecretaryCount are field-only bindings with no
        // listener, so unbind only nulls them.
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageButton.class);
        target.headerRl = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
        target.ivSys = Utils.findRequiredViewAsType(source, R.id.iv_sys, "field 'ivSys'", ImageView.class);
        target.tvSysTitle = Utils.findRequiredViewAsType(source, R.id.tv_sys_title, "field 'tvSysTitle'", TextView.class);
        target.tvSysRecent = Utils.findRequiredViewAsType(source, R.id.tv_sys_recent, "field 'tvSysRecent'", TextView.class);
        target.tvSysTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_sys_timestamp, "field 'tvSysTimestamp'", TextView.class);
        target.tvSysCount = Utils.findRequiredViewAsType(source, R.id.tv_sys_count, "field 'tvSysCount'", TextView.class);
        target.ivPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'ivPrice'", ImageView.class);
        target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
        target.tvPriceRecent = Utils.findRequiredViewAsType(source, R.id.tv_price_recent, "field 'tvPriceRecent'", TextView.class);
        target.tvPriceTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_price_timestamp, "field 'tvPriceTimestamp'", TextView.class);
        target.tvPriceCount = Utils.findRequiredViewAsType(source, R.id.tv_price_count, "field 'tvPriceCount'", TextView.class);
        target.ivMaintain = Utils.findRequiredViewAsType(source, R.id.iv_maintain, "field 'ivMaintain'", ImageView.class);
        target.tvMaintainTitle = Utils.findRequiredViewAsType(source, R.id.tv_maintain_title, "field 'tvMaintainTitle'", TextView.class);
        target.tvMaintainRecent = Utils.findRequiredViewAsType(source, R.id.tv_maintain_recent, "field 'tvMaintainRecent'", TextView.class);
        target.tvMaintainTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_maintain_timestamp, "field 'tvMaintainTimestamp'", TextView.class);
        target.tvMaintainCount = Utils.findRequiredViewAsType(source, R.id.tv_maintain_count, "field 'tvMaintainCount'", TextView.class);
        target.ivTopic = Utils.findRequiredViewAsType(source, R.id.iv_topic, "field 'ivTopic'", ImageView.class);
        target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tvTopicTitle'", TextView.class);
        target.tvTopicRecent = Utils.findRequiredViewAsType(source, R.id.tv_topic_recent, "field 'tvTopicRecent'", TextView.class);
        target.tvTopicTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_topic_timestamp, "field 'tvTopicTimestamp'", TextView.class);
        target.tvTopicCount = Utils.findRequiredViewAsType(source, R.id.tv_topic_count, "field 'tvTopicCount'", TextView.class);
        target.ivSecretary = Utils.findRequiredViewAsType(source, R.id.iv_secretary, "field 'ivSecretary'", ImageView.class);
        target.tvSecretaryTitle = Utils.findRequiredViewAsType(source, R.id.tv_secretary_title, "field 'tvSecretaryTitle'", TextView.class);
        target.tvSecretaryRecent = Utils.findRequiredViewAsType(source, R.id.tv_secretary_recent, "field 'tvSecretaryRecent'", TextView.class);
        target.tvSecretaryTimestamp = Utils.findRequiredViewAsType(source, R.id.tv_secretary_timestamp, "field 'tvSecretaryTimestamp'", TextView.class);
        target.tvSecretaryCount = Utils.findRequiredViewAsType(source, R.id.tv_secretary_count, "field 'tvSecretaryCount'", TextView.class);
        // Each of the five row layouts (sys, price, maintain, topic, secretary) follows the same
        // pattern: find, cast to RelativeLayout, remember the view, then route its clicks to the
        // activity's matching handler.
        view = Utils.findRequiredView(source, R.id.rl_sys, "field 'rlSys' and method 'onSysClick'");
        target.rlSys = Utils.castView(view, R.id.rl_sys, "field 'rlSys'", RelativeLayout.class);
        rlSysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSysClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onPriceClick'");
        target.rlPrice = Utils.castView(view, R.id.rl_price, "field 'rlPrice'", RelativeLayout.class);
        rlPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPriceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_maintain, "field 'rlMaintain' and method 'onMaintainClick'");
        target.rlMaintain = Utils.castView(view, R.id.rl_maintain, "field 'rlMaintain'", RelativeLayout.class);
        rlMaintainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMaintainClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_topic, "field 'rlTopic' and method 'onTopicClick'");
        target.rlTopic = Utils.castView(view, R.id.rl_topic, "field 'rlTopic'", RelativeLayout.class);
        rlTopicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopicClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_secretary, "field 'rlSecretary' and method 'onSecretaryClick'");
        target.rlSecretary = Utils.castView(view, R.id.rl_secretary, "field 'rlSecretary'", RelativeLayout.class);
        rlSecretaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSecretaryClick();
            }
        });
        // The field is typed as NetHintView, so the view at this id must be that class or the cast
        // inside the lookup throws.
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'mViewStub'", NetHintView.class);
        // This binding is method-only. The activity gets no field for this view; only its click
        // handler is wired, and the view is kept here just so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.reload, "method 'onReload'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReload();
            }
        });
    }

    /**
     * A second call throws instead of failing silently, because target is already null at that
     * point.
     */
    @Override
    public void unbind() {
        MessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before any other work, so even if a later step throws, a repeat
        // call is still rejected by the check above.
        this.target = null;

        // The 35 view fields on the activity are nulled so it no longer holds references to views
        // from the layout.
        target.title = null;
        target.icon1 = null;
        target.icon2 = null;
        target.headerRl = null;
        target.ivSys = null;
        target.tvSysTitle = null;
        target.tvSysRecent = null;
        target.tvSysTimestamp = null;
        target.tvSysCount = null;
        target.ivPrice = null;
        target.tvPriceTitle = null;
        target.tvPriceRecent = null;
        target.tvPriceTimestamp = null;
        target.tvPriceCount = null;
        target.ivMaintain = null;
        target.tvMaintainTitle = null;
        target.tvMaintainRecent = null;
        target.tvMaintainTimestamp = null;
        target.tvMaintainCount = null;
        target.ivTopic = null;
        target.tvTopicTitle = null;
        target.tvTopicRecent = null;
        target.tvTopicTimestamp = null;
        target.tvTopicCount = null;
        target.ivSecretary = null;
        target.tvSecretaryTitle = null;
        target.tvSecretaryRecent = null;
        target.tvSecretaryTimestamp = null;
        target.tvSecretaryCount = null;
        target.rlSys = null;
        target.rlPrice = null;
        target.rlMaintain = null;
        target.rlTopic = null;
        target.rlSecretary = null;
        target.mViewStub = null;

        // Detaching the seven listeners is necessary because each anonymous listener captured the
        // activity. Without this, a view that outlives the binding would keep the activity
        // reachable and could still call its handlers.
        icon1View.setOnClickListener(null);
        icon1View = null;
        rlSysView.setOnClickListener(null);
        rlSysView = null;
        rlPriceView.setOnClickListener(null);
        rlPriceView = null;
        rlMaintainView.setOnClickListener(null);
        rlMaintainView = null;
        rlTopicView.setOnClickListener(null);
        rlTopicView = null;
        rlSecretaryView.setOnClickListener(null);
        rlSecretaryView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
