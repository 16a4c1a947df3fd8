/*
 * Binds FreeAskLowestCarPriceActivity's view fields to views found under a given root, and wires
 * six clickable views to its handler methods; unbind undoes both. The constructor looks each view
 * up by id and checks its type, and each lookup's description string names the field or method
 * concerned. The views that got listeners are kept in this binding's own fields, so unbind can
 * remove those listeners after clearing the target's fields. The reload view has a click binding
 * but no target field.
 */
package com.fenronor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollListView;

/**
 * 免费询价
 */

public class FreeAskLowestCarPriceActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings were already
     * cleared.
     */
    private FreeAskLowestCarPriceActivity target;

    /**
     * Kept only so unbind can remove each view's listener.
     */
    private View llLocationView;
    private View backView;
    private View llBuycarCityView;
    private View submitView;
    private View loadmoreTvView;
    private View reloadView;

    public FreeAskLowestCarPriceActivity_ViewBinding(FreeAskLowestCarPriceActivity target, View source) {
        this.target = target;

        target.gpsCity = Utils.findRequiredViewAsType(source, R.id.gps_city, "field 'gpsCity'", TextView.class);
        // The description names both the field and the method bound to this view.
        View view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'selectCity'");

        target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
        llLocationView = view;
        // The debouncing listener ignores clicks that follow another in quick succession, so a
        // fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCity();
            }
        });

        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'finishCurrentActivity'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishCurrentActivity();
            }
        });

        target.ll4s = Utils.findRequiredViewAsType(source, R.id.ll_4s, "field 'll4s'", LinearLayout.class);
        target.lv4s = Utils.findRequiredViewAsType(source, R.id.lv_4s, "field 'lv4s'", NoScrollListView.class);
        target.tvCattype = Utils.findRequiredViewAsType(source, R.id.tv_cattype, "field 'tvCattype'", TextView.class);
        target.llCartype = Utils.findRequiredViewAsType(source, R.id.ll_cartype, "field 'llCartype'", LinearLayout.class);
        target.tvBuycarCity = Utils.findRequiredViewAsType(source, R.id.tv_buycar_city, "field 'tvBuycarCity'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ll_buycar_city, "field 'llBuycarCity' and method 'pickBuyCarCity'");
        target.llBuycarCity = Utils.castView(view, R.id.ll_buycar_city, "field 'llBuycarCity'", LinearLayout.class);
        llBuycarCityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pickBuyCarCity();
            }
        });

        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.etTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'etTel'", EditText.class);
        target.linSellTel = Utils.findRequiredViewAsType(source, R.id.lin_sell_tel, "field 'linSellTel'", LinearLayout.class);
        target.tvPlatformTip1 = Utils.findRequiredViewAsType(source, R.id.tv_platform_tip1, "field 'tvPlatformTip1'", TextView.class);
        target.tvPlatformTip2 = Utils.findRequiredViewAsType(source, R.id.tv_platform_tip2, "field 'tvPlatformTip2'", TextView.class);
        target.lvPlatform = Utils.findRequiredViewAsType(source, R.id.lv_platform, "field 'lvPlatform'", NoScrollListView.class);
        target.llPlatform = Utils.findRequiredViewAsType(source, R.id.ll_platform, "field 'llPlatform'", LinearLayout.class);
        // This id is taken from the design support library's R, the same id the activity's
        // annotation uses.
        target.scroll = Utils.findRequiredViewAsType(source, android.support.design.R.id.scroll, "field 'scroll'", ScrollView.class);

        view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submitInfo'");
        target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitInfo();
            }
        });

        view = Utils.findRequiredView(source, R.id.loadmore_tv, "field 'loadmoreTv' and method 'change4sShopList'");
        target.loadmoreTv = Utils.castView(view, R.id.loadmore_tv, "field 'loadmoreTv'", TextView.class);
        loadmoreTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.change4sShopList();
            }
        });

        target.loadmore4s = Utils.findRequiredViewAsType(source, R.id.loadmore_4s, "field 'loadmore4s'", RelativeLayout.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.net_hint, "field 'mViewStub'", NetHintView.class);

        // A method-only binding: the view is required, but no target field receives it.
        view = Utils.findRequiredView(source, R.id.reload, "method 'reloadData'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reloadData();
            }
        });
    }

    @Override
    public void unbind() {
        FreeAskLowestCarPriceActivity target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears target first, so a later call sees that unbind already ran.
        this.target = null;

        target.gpsCity = null;
        target.llLocation = null;
        target.back = null;
        target.ll4s = null;
        target.lv4s = null;
        target.tvCattype = null;
        target.llCartype = null;
        target.tvBuycarCity = null;
        target.llBuycarCity = null;
        target.etName = null;
        target.llName = null;
        target.etTel = null;
        target.linSellTel = null;
        target.tvPlatformTip1 = null;
        target.tvPlatformTip2 = null;
        target.lvPlatform = null;
        target.llPlatform = null;
        target.scroll = null;
        target.submit = null;
        target.loadmoreTv = null;
        target.loadmore4s = null;
        target.mViewStub = null;

        // Removing the listeners drops each view's reference back to this binding and, through it,
        // to the activity.
        llLocationView.setOnClickListener(null);
        llLocationView = null;
        backView.setOnClickListener(null);
        backView = null;
        llBuycarCityView.setOnClickListener(null);
        llBuycarCityView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        loadmoreTvView.setOnClickListener(null);
        loadmoreTvView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;
    }
}
