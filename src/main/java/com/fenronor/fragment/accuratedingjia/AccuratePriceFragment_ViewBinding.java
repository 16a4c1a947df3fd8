/*
 * Links the views of AccuratePriceFragment's layout to the fragment's fields by id, and releases
 * them again, in Butter Knife's binding form. The constructor looks up each view with a
 * required-view lookup. A missing id or a view of the wrong class fails at once, with the field's
 * name in the message. unbind may run once: it clears the target reference first and then nulls
 * every field, and a second call throws IllegalStateException. The fields set in the constructor
 * and the fields nulled in unbind are the same list, so no bound view stays referenced after
 * unbinding.
 */
package com.fenronor.fragment.accuratedingjia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenronor.activity.R;
import com.fenronor.component.NoItemBarChartView;
import com.fenronor.component.NoItemLineChartView;
import com.fenronor.component.NoScrollListView;
import com.fenronor.component.SimpleTab;

public class AccuratePriceFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind call; that null is how a second call is
   * detected.
   */
  private AccuratePriceFragment target;

  /**
   * Every lookup searches source by id, so source must be a view whose tree contains all of these
   * ids, such as the fragment's inflated layout.
   */
  public AccuratePriceFragment_ViewBinding(AccuratePriceFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the error message, so a missing view fails here with a
    // clear message rather than later with a NullPointerException.
    target.tvModelName = Utils.findRequiredViewAsType(source, R.id.tv_model_name, "field 'tvModelName'", TextView.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
    target.tvRegTime = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tvRegTime'", TextView.class);
    target.tvMile = Utils.findRequiredViewAsType(source, R.id.tv_mile, "field 'tvMile'", TextView.class);
    target.tvPaifang = Utils.findRequiredViewAsType(source, R.id.tv_paifang, "field 'tvPaifang'", TextView.class);
    target.tvProductionDate = Utils.findRequiredViewAsType(source, R.id.tv_production_date, "field 'tvProductionDate'", TextView.class);
    target.tvColor = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tvColor'", TextView.class);
    target.tvGuidePrice = Utils.findRequiredViewAsType(source, R.id.tv_guide_price, "field 'tvGuidePrice'", TextView.class);
    target.tvLowestPrice = Utils.findRequiredViewAsType(source, R.id.tv_lowest_price, "field 'tvLowestPrice'", TextView.class);
    // Bound with the untyped lookup, so it is kept as a plain View and its class is not checked.
    target.moreNewCar = Utils.findRequiredView(source, R.id.more_new_car, "field 'moreNewCar'");
    // The chart fields expect the project's own NoItem chart view classes, so the layout must
    // declare those classes, or subclasses of them, at these ids.
    target.priceBarchart = Utils.findRequiredViewAsType(source, R.id.price_barchart, "field 'priceBarchart'", NoItemBarChartView.class);
    target.provPriceLayout = Utils.findRequiredViewAsType(source, R.id.prov_price_layout, "field 'provPriceLayout'", LinearLayout.class);
    target.lookAllProvPrice = Utils.findRequiredViewAsType(source, R.id.look_all_prov_price, "field 'lookAllProvPrice'", FrameLayout.class);
    target.svContainer = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'svContainer'", ScrollView.class);
    // The sell history list uses the project's NoScrollListView and sits inside the ScrollView
    // bound just above.
    target.sellHistory = Utils.findRequiredViewAsType(source, R.id.sell_history, "field 'sellHistory'", NoScrollListView.class);
    target.sellHistoryLayout = Utils.findRequiredViewAsType(source, R.id.sell_history_layout, "field 'sellHistoryLayout'", LinearLayout.class);
    target.lookMoreHistory = Utils.findRequiredViewAsType(source, R.id.look_more_history, "field 'lookMoreHistory'", RelativeLayout.class);
    target.tvGuidePriceTip = Utils.findRequiredViewAsType(source, R.id.tv_guide_price_tip, "field 'tvGuidePriceTip'", TextView.class);
    // price1 to price4, value1 to value6 and work1 to work3 are numbered text slots with one id
    // each. Adding a slot needs a lookup here and a matching null in unbind.
    target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
    target.price4 = Utils.findRequiredViewAsType(source, R.id.price4, "field 'price4'", TextView.class);
    target.value1 = Utils.findRequiredViewAsType(source, R.id.value1, "field 'value1'", TextView.class);
    target.value2 = Utils.findRequiredViewAsType(source, R.id.value2, "field 'value2'", TextView.class);
    target.value3 = Utils.findRequiredViewAsType(source, R.id.value3, "field 'value3'", TextView.class);
    target.value4 = Utils.findRequiredViewAsType(source, R.id.value4, "field 'value4'", TextView.class);
    target.value5 = Utils.findRequiredViewAsType(source, R.id.value5, "field 'value5'", TextView.class);
    target.value6 = Utils.findRequiredViewAsType(source, R.id.value6, "field 'value6'", TextView.class);
    target.work1 = Utils.findRequiredViewAsType(source, R.id.work1, "field 'work1'", TextView.class);
    target.work2 = Utils.findRequiredViewAsType(source, R.id.work2, "field 'work2'", TextView.class);
    target.work3 = Utils.findRequiredViewAsType(source, R.id.work3, "field 'work3'", TextView.class);
    // The sell section and the buy section each bind a future tab, a history tab, a line chart and
    // a layout, in the same order. The stock section binds only a chart and a layout.
    target.sellFutureWalk = Utils.findRequiredViewAsType(source, R.id.sell_future_walk, "field 'sellFutureWalk'", SimpleTab.class);
    target.sellHistoryWalk = Utils.findRequiredViewAsType(source, R.id.sell_history_walk, "field 'sellHistoryWalk'", SimpleTab.class);
    target.sellChart = Utils.findRequiredViewAsType(source, R.id.sell_chart, "field 'sellChart'", NoItemLineChartView.class);
    target.sellPriceLayout = Utils.findRequiredViewAsType(source, R.id.sell_price_layout, "field 'sellPriceLayout'", LinearLayout.class);
    target.buyFutureWalk = Utils.findRequiredViewAsType(source, R.id.buy_future_walk, "field 'buyFutureWalk'", SimpleTab.class);
    target.buyHistoryWalk = Utils.findRequiredViewAsType(source, R.id.buy_history_walk, "field 'buyHistoryWalk'", SimpleTab.class);
    target.buyChart = Utils.findRequiredViewAsType(source, R.id.buy_chart, "field 'buyChart'", NoItemLineChartView.class);
    target.buyPriceLayout = Utils.findRequiredViewAsType(source, R.id.buy_price_layout, "field 'buyPriceLayout'", LinearLayout.class);
    target.stockChart = Utils.findRequiredViewAsType(source, R.id.stock_chart, "field 'stockChart'", NoItemLineChartView.class);
    target.seriesStock = Utils.findRequiredViewAsType(source, R.id.series_stock, "field 'seriesStock'", LinearLayout.class);
    target.tvLowestPriceTip = Utils.findRequiredViewAsType(source, R.id.tv_lowest_price_tip, "field 'tvLowestPriceTip'", TextView.class);
    // Each lookup stands on its own, so the order of these lines does not affect the result.
    target.newPriceClick = Utils.findRequiredViewAsType(source, R.id.new_price_click, "field 'newPriceClick'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so that this.target can be cleared before the fragment's fields
    // are nulled.
    AccuratePriceFragment target = this.target;
    // Fails on a repeated call, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected once the fragment's view is gone. A field
    // bound above but missing here would keep its view alive.
    target.tvModelName = null;
    target.tvRegion = null;
    target.tvRegTime = null;
    target.tvMile = null;
    target.tvPaifang = null;
    target.tvProductionDate = null;
    target.tvColor = null;
    target.tvGuidePrice = null;
    target.tvLowestPrice = null;
    target.moreNewCar = null;
    target.priceBarchart = null;
    target.provPriceLayout = null;
    target.lookAllProvPrice = null;
    target.svContainer = null;
    target.sellHistory = null;
    target.sellHistoryLayout = null;
    target.lookMoreHistory = null;
    target.tvGuidePriceTip = null;
    target.price1 = null;
    target.price2 = null;
    target.price3 = null;
    target.price4 = null;
    target.value1 = null;
    target.value2 = null;
    target.value3 = null;
    target.value4 = null;
    target.value5 = null;
    target.value6 = null;
    target.work1 = null;
    target.work2 = null;
    target.work3 = null;
    target.sellFutureWalk = null;
    target.sellHistoryWalk = null;
    target.sellChart = null;
    target.sellPriceLayout = null;
    target.buyFutureWalk = null;
    target.buyHistoryWalk = null;
    target.buyChart = null;
    target.buyPriceLayout = null;
    target.stockChart = null;
    target.seriesStock = null;
    target.tvLowestPriceTip = null;
    // The last field bound in the constructor, so both lists end on the same view.
    target.newPriceClick = null;
  }
}
