/*
 * Hosts a CarSelectFragment in fl_car_selector and passes its results back to the calling
 * activity. onCreate either reuses the fragment that the fragment manager restored or builds a new
 * one from the launch intent's enableNoLimit, carSelectLevel and CarSearchMap extras. A filter
 * chosen in the fragment arrives through onFilterChanged, is copied into the result intent, and
 * the activity then finishes. The search icon opens NewSearchActivity with request code 2000, and
 * the CarSearchMap that search returns is pushed into the fragment. Back first lets the fragment
 * close an open drawer.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.fenronor.component.FilterCallback;
import com.fenronor.fragment.CarSelectFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

public class CarSelectorActivity extends BaseActivity implements FilterCallback {
    private CarSelectFragment carSelectorFragment;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_selector);
        setTitleIcons(R.string.brand_title, R.drawable.nav_close_black, R.drawable.nav_search_black);
        ((ImageButton) findViewById(R.id.icon1)).setOnClickListener(this);
        findViewById(R.id.icon2).setOnClickListener(this);
        Intent intent = getIntent();
        boolean enableNoLimit = intent.getBooleanExtra("enableNoLimit", false);
        category = intent.getStringExtra("category");
        // After recreation the fragment manager has already re-added the fragment, so adding
        // another would stack two copies. The restored instance is kept and given this new
        // activity as its listener again.
        CarSelectFragment restored = savedInstanceState == null ? null
                : (CarSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_car_selector);
        if (restored != null) {
            carSelectorFragment = restored;
            carSelectorFragment.setCarSelectListener(this);
            return;
        }
        carSelectorFragment = new CarSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("enableNoLimit", enableNoLimit);
        args.putInt("carSelectLevel", intent.getIntExtra("carSelectLevel", 0));
        // The extra is passed through unchanged, so a caller that sent no search map gives the
        // fragment a null value under this key.
        args.putSerializable("CarSearchMap", intent.getSerializableExtra("CarSearchMap"));
        carSelectorFragment.setArguments(args);
        carSelectorFragment.setCarSelectListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_car_selector, carSelectorFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                this.finish();
                break;
            case R.id.icon2:
                MobclickAgent.onEvent(this, "search_from_carselector");
                Intent intent = new Intent(this, NewSearchActivity.class);
                intent.putExtra("category", category);
                // The result returns to onActivityResult under request code 2000, which is the
                // only code handled there.
                intent
                        .putExtra("last_class_name",
                                "carSelector");
                this.startActivityForResult(intent, 2000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFilterChanged(Map<String, Serializable> filter) {
        Intent result = new Intent();
        // Each filter entry becomes an extra under the same key, so the caller reads the selection
        // with the fragment's own keys. An empty map still gives an OK result, with no extras.
        for (String key : filter.keySet()) {
            result.putExtra(key, filter.get(key));
        }
        CarSelectorActivity.this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    @Override
    public void onPriceSelected(String price) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled search leaves the fragment's current selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    carSelectorFragment.applySearchArguments((Map) data
                            .getSerializableExtra("CarSearchMap"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFilterOpening() {

    }

    @Override
    public void onBackPressed() {
        // The activity closes only when closeOpenDrawer reports false, so the first back press can
        // be used up by the fragment.
        if (!carSelectorFragment.closeOpenDrawer()) {
            super.onBackPressed();
        }
    }
}
