/*
 * Drives one car-filter screen in three modes chosen by the "bookCarActivityType" extra. Mode 0
 * sends a buy-help request with a phone number and a text summary of the filters. Mode 1 is an
 * advanced search that shows a live match count and returns the filters to its caller. Mode 2
 * creates a subscription from a filter map passed in as "carMap". The filters live in the radio
 * groups, the min/max edit fields, the brand/series/model ids and colorList; applyQuery writes a
 * string map into those widgets, and priceRange, mileRange, yearRange and the other readers turn
 * them back into the codes sent to dataLoader. Lists, counts and submissions run on worker threads
 * that post to resultHandler under numeric what codes, so view updates happen on the main thread,
 * and the city, car, level and source pickers report back through onActivityResult.
 */
package com.fenronor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenronor.adapter.ColorGridAdapter;
import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.NetHintView;
import com.fenronor.component.RadioGroup;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every view registered with setOnClickListener(this) is dispatched to the onClick override below,
 * so a new clickable view needs its own case there.
 */
public class BookCarActivity extends BaseActivity {
    private TextView carNameView;
    private TextView cityView;
    private TextView levelView;
    private TextView sourceView;
    private TextView carNumberView;
    private RadioGroup mileGroup;
    private RadioGroup yearGroup;
    private RadioGroup priceGroup;
    private RadioGroup displacementGroup;
    private RadioGroup standardGroup;
    private RadioGroup makerGroup;
    private android.widget.RadioGroup speedGroup;
    private android.widget.RadioGroup engineGroup;
    private android.widget.RadioGroup sellerGroup;
    private EditText priceMinEdit;
    private EditText priceMaxEdit;
    private EditText mileMinEdit;
    private EditText mileMaxEdit;
    private EditText yearMinEdit;
    private EditText yearMaxEdit;
    private GridView colorGrid;
    private EditText phoneEdit;
    private TextView submitButton;
    /**
     * The chosen level and source. Null means nothing is chosen yet, and getLevel and getSource
     * then substitute an unlimited entry with an empty code.
     */
    private TwoInfo levelInfo;
    private TwoInfo sourceInfo;
    /**
     * City and car name from the launching intent. Once the limited city list arrives,
     * initialModel also decides whether cityPicked is cleared.
     */
    private String initialCity;
    private String initialModel;
    /**
     * Codes from the last applied query, kept until the level, source and colour lists arrive so
     * that resultHandler can mark the matching entries. sourceValue and colorValue may hold
     * several comma-separated codes or names.
     */
    private String levelCode;
    private String sourceValue;

    /**
     * Ids of the chosen brand, series and model. 0 means unlimited, and onActivityResult turns a
     * -1 from the car selector into 0.
     */
    private int brandId;
    private int seriesId;
    private int modelId;
    /**
     * Screen mode: 0 buy-help, 1 advanced search, 2 new subscription. Any other value builds no
     * header and wires no submit listener.
     */
    private int bookType;

    private String brandName;
    private String seriesName;
    private String modelName;
    /**
     * Set true in initViews and false when a city or car picker is opened or when message 2
     * accepts a preset city together with an intent car name.
     */
    private boolean cityPicked;
    private String colorValue;
    /**
     * Error labels shown under the mile, year and price rows while the typed minimum exceeds the
     * typed maximum.
     */
    private View mileErrorView;
    private View yearErrorView;
    private View priceErrorView;
    /**
     * Cities offered for buy-help, filled by message 2. It stays null if CityListTask fails,
     * because nothing is posted in that case.
     */
    private List<CityInfo> limitedCities;
    /**
     * City used for the buy-help summary and city id, looked up through dataLoader from the class
     * name of the screen that opened this one.
     */
    private String vipCity;
    private String lastClassName;
    private NetHintView netHintView;
    /**
     * Raw query map from the "carMap" extra in mode 2. The worker thread started in onCreate also
     * reads it to look up the subscription city.
     */
    private HashMap subscribeCarMap;

    /**
     * Colours the submit button with text4 until the phone field holds at least 11 characters, and
     * orange from then on. Only the length is tested. Called from message 40 in mode 0.
     */
    public void updateSubmitButton() {
        if (phoneEdit.getText().toString().length() < 11) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.text4));
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_car);

        // The header container starts empty and each mode inflates its own bar into it. Views such
        // as icon1 and icon2 exist only after that inflate, so each lookup follows addView.
        FrameLayout header = (FrameLayout) this.findViewById(R.id.header);
        // 点击办理
        submitButton = (TextView) this.findViewById(R.id.text_submit);
        phoneEdit = (EditText) this.findViewById(R.id.phone);

        // Bottom bar holding the count button and the subscribe button; only mode 1 makes it
        // visible.
        LinearLayout linry = (LinearLayout) this.findViewById(R.id.lin_bottom);

        Intent intent = getIntent();
        // Falls back to 0, the buy-help mode, when the extra is absent.
        bookType = intent.getIntExtra("bookCarActivityType", 0);

        switch (bookType) {
            case 0: // Vip帮买
                lastClassName = intent.getStringExtra("last_class_name");
                // The buy-help city depends on which screen opened this one, so it is resolved
                // from the previous class name rather than from a picker; the city row is hidden
                // below.
                vipCity = dataLoader.getVipBookCarCity(lastClassName);
                Log.d("BookCarActivity", "----Vip帮买 cityName=" + vipCity);

                LayoutInflater inflater = getLayoutInflater();
                header.addView(inflater.inflate(R.layout.header_bar, null));

                View bookCarHeader = findViewById(R.id.bookCarHeader);
                bookCarHeader.setVisibility(View.VISIBLE);

                setTitleWithLeftIcon(this.getResources().getString(R.string.vip_service_buycar), R.drawable.left_arrow, 0);

                ImageButton backButton = (ImageButton) findViewById(R.id.icon1);

                final ImageView clearIcon = (ImageView) this.findViewById(R.id.iv_cha);

                // HandlerTextWatcher is given resultHandler and runs its own afterTextChanged
                // first. This override then shows the clear icon while the field has text and
                // hides it when the field is empty.
                phoneEdit.addTextChangedListener(new HandlerTextWatcher(resultHandler) {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        if (s.length() > 0) {
                            clearIcon.setVisibility(View.VISIBLE);
                        } else if (s.length() == 0) {
                            clearIcon.setVisibility(View.GONE);
                        }
                    }
                });

                clearIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneEdit.setText("");
                    }
                });

                phoneEdit.setOnFocusChangeListener(new HintToggleListener());

                // 判断有没有登录
                if (getMyApp().isLogin()) {
                    // setText fires the text watcher, so a prefilled account phone also makes the
                    // clear icon visible.
                    phoneEdit.setText(getMyApp().getAccountPhone());
                }
                submitButton.setOnClickListener(this);
                backButton.setOnClickListener(this);

                // Buy-help takes its city from vipCity, so the city row is hidden instead of
                // offered.
                this.findViewById(R.id.lin_city).setVisibility(View.GONE);

                break;
            case 1: // 高级搜索
                header.addView(getLayoutInflater().inflate(R.layout.high_search, null));

                View back = findViewById(R.id.icon1);
                View clear = findViewById(R.id.icon2);
                back.setOnClickListener(this);
                clear.setOnClickListener(this);

                linry.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the space of the submit button and phone field
                // in the layout.
                submitButton.setVisibility(View.INVISIBLE);
                phoneEdit.setVisibility(View.INVISIBLE);

                View yes = findViewById(R.id.tv_yes);
                View subscribe = findViewById(R.id.tv_subscribe);

                yes.setOnClickListener(this);
                subscribe.setOnClickListener(this);
                break;
            case 2: // 新建订阅
                header.addView(getLayoutInflater().inflate(R.layout.header_bar, null));

                setTitleIcons(R.string.new_subscription, R.drawable.left_arrow, 0);

                ImageButton leftButton = (ImageButton) findViewById(R.id.icon1);

                // Mode 2 has no phone field, so the submit button is stretched to full width and
                // given a fixed ARGB orange instead of the length-based colour from
                // updateSubmitButton.
                submitButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                submitButton.setOnClickListener(this);
                submitButton.setText(R.string.new_subscription);
                submitButton.setBackgroundColor(0xFFFF6600);

                phoneEdit.setVisibility(View.GONE);

                leftButton.setOnClickListener(this);

                break;
            default:
                break;
        }

        // initViews must run after the header is built and before applyQuery, because applyQuery
        // writes into the views that initViews looks up.
        initViews();

        // Loads the starting filters for each mode. Modes 0 and 2 apply their map synchronously
        // here, before setupEditors attaches the text and radio listeners, so this prefill
        // requests no count. Mode 1 reads its saved map on a worker and applies it through message
        // 6, when the listeners are already attached.
        switch (bookType) {
            case 0:
                // An empty map resets every control to its unlimited choice and labels the car
                // 不限品牌.
                applyQuery(new HashMap());
                ThreadPoolUtils.execute(new CityListTask());
                // The source row is hidden in buy-help mode, but the source list is still loaded
                // below.
                findViewById(R.id.lin_car_source).setVisibility(View.GONE);
                break;
            case 1:
                ThreadPoolUtils.execute(new Runnable() {
                    public void run() {
                        // Nothing here orders message 6 against messages 5, 8 and 9. The saved
                        // level, source and colour codes therefore affect only list results
                        // handled after the saved map is applied.
                        Map<String, String> carSearchMap = dataLoader.loadMap("CarSearchMap");
                        resultHandler.obtainMessage(6, carSearchMap).sendToTarget();
                    }
                });
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String carCity = dataLoader.getCarCity();
                        resultHandler.obtainMessage(7, carCity).sendToTarget();
                    }
                });
                break;
            case 2:
                // The cast expects a HashMap. A missing extra reaches applyQuery as null, which it
                // replaces with an empty map.
                subscribeCarMap = (HashMap) getIntent().getSerializableExtra("carMap");
                applyQuery(subscribeCarMap);
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        String subscriptionCity = dataLoader.getSubscriptionCity(subscribeCarMap);
                        resultHandler.obtainMessage(7, subscriptionCity).sendToTarget();
                    }
                });
                break;
        }
        // Listeners are attached only now, after the synchronous prefill above.
        setupEditors();
        // Assigning netHintView after the workers start still comes before any use: resultHandler
        // was created on the main thread, so it handles their messages only after onCreate
        // returns.
        netHintView = (NetHintView) findViewById(R.id.net_hint);
        // These lists arrive as messages 5, 9 and 8. Each handler picks the entries matching
        // levelCode, sourceValue or colorValue, so those values must be set by applyQuery before
        // the message is handled.
        loadCarLevels();
        loadCarSources();
        loadCarColors();

    }

    /**
     * Fetches the colour list on a new thread. Success posts message 8 with the data; failure
     * posts message 0 with the server message, which resultHandler passes to showMessage.
     */
    private void loadCarColors() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult rr = dataLoader.loadCarColor();
                if (rr.isSuccess()) {
                    resultHandler.obtainMessage(8, rr.getData()).sendToTarget();
                } else {
                    resultHandler.obtainMessage(0, rr.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    private void initViews() {
        Intent intent = getIntent();
        // Starts true; the click handlers and message 2 reset it to false.
        cityPicked = true;
        initialCity = intent.getStringExtra("city");
        initialModel = intent.getStringExtra("modelName");
        carNameView = (TextView) this.findViewById(R.id.adv_car);
        // Shows the intent's car name for now. applyQuery later replaces it with a name derived
        // from the brand, series and model ids.
        carNameView.setText(initialModel);
        cityView = (TextView) this.findViewById(R.id.adv_city);
        levelView = (TextView) this.findViewById(R.id.car_level);
        sourceView = (TextView) this.findViewById(R.id.car_source);

        // The user taps these row layouts. The local names levelView and sourceView shadow the
        // TextView fields of the same name, and those fields keep showing the chosen level and
        // source text.
        LinearLayout cityLayout = (LinearLayout) this.findViewById(R.id.lin_city);
        LinearLayout carView = (LinearLayout) this.findViewById(R.id.lin_car);
        LinearLayout levelView = (LinearLayout) this.findViewById(R.id.lin_car_level);
        LinearLayout sourceView = (LinearLayout) this.findViewById(R.id.lin_car_source);

        speedGroup = (android.widget.RadioGroup) this.findViewById(R.id.rg_speed);
        engineGroup = (android.widget.RadioGroup) this.findViewById(R.id.rg_engine);
        sellerGroup = (android.widget.RadioGroup) this.findViewById(R.id.rg_sell);
        mileGroup = (RadioGroup) this.findViewById(R.id.rg_mile);
        yearGroup = (RadioGroup) this.findViewById(R.id.rg_year);
        priceGroup = (RadioGroup) this.findViewById(R.id.rg_price);
        displacementGroup = (RadioGroup) this.findViewById(R.id.rg_out);
        standardGroup = (RadioGroup) this.findViewById(R.id.rg_standard);

        cityLayout.setOnClickListener(this);
        carView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        sourceView.setOnClickListener(this);

        mileErrorView = findViewById(R.id.tv_mile_error);
        yearErrorView = findViewById(R.id.tv_year_error);
        priceErrorView = findViewById(R.id.tv_price_error);

        priceMinEdit = (EditText) this.findViewById(R.id.ev_price1);
        priceMaxEdit = (EditText) this.findViewById(R.id.ev_price2);
        mileMinEdit = (EditText) this.findViewById(R.id.ev_mile1);
        mileMaxEdit = (EditText) this.findViewById(R.id.ev_mile2);
        yearMinEdit = (EditText) this.findViewById(R.id.ev_year1);
        yearMaxEdit = (EditText) this.findViewById(R.id.ev_year2);
        // In mode 1 the confirm button doubles as the count display: refreshCarCount and message 4
        // write the number of matching cars onto it.
        carNumberView = (TextView) findViewById(R.id.tv_yes);
        colorGrid = (GridView) findViewById(R.id.car_color);
        makerGroup = (RadioGroup) this.findViewById(R.id.rg_made);
    }

    /**
     * 设置颜色列表
     */
    private void setupColorGrid() {
        // Runs each time message 8 delivers colours. It reveals the colour rows and installs a
        // fresh adapter over colorList.
        findViewById(R.id.color_top).setVisibility(View.VISIBLE);
        findViewById(R.id.lin_car_color).setVisibility(View.VISIBLE);
        DisplayMetrics dm = ViewHelper.getDisplayMetrics(this);
        // Spreads the leftover screen width into column gaps. For example, widthPixels 1080 and
        // density 3.0 give (1080 - 906) / 2 = 87 pixels.
        int hs = (int) (dm.widthPixels - dm.density * 302.0F) / 2;
        colorGrid.setHorizontalSpacing(hs);
        colorGrid.setAdapter(new ColorGridAdapter(BookCarActivity.this, colorList));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click handler keeps this rule on colorList, whose entry 0 is the 不限 item:
                // either entry 0 alone is checked or at least one real colour is. Tapping a
                // checked colour unchecks it, and entry 0 is checked again if no colour is left.
                // Tapping an already checked 不限 changes nothing.
                if ("check".equals(colorList.get(position).getOther())) {
                    if (!"不限".equals(colorList.get(position).getMain())) {
                        colorList.get(position).setOther("no_check");
                        // 检查一下是不是所有的都不选
                        String s = selectedColors();
                        if (!CarloanUtils.isValidText(s)) {
                            // 所有颜色都没有选,那么选中不限
                            colorList.get(0).setOther("check");
                        }
                    }
                } else {
                    // Checking 不限 unchecks every real colour, and checking a colour unchecks entry
                    // 0. For example, with two colours checked, tapping 不限 leaves only 不限 checked.
                    colorList.get(position).setOther("check");
                    // 如果选中的是不限,那么不选其他的
                    if ("不限".equals(colorList.get(position).getMain())) {
                        for (int i = 1; i < colorList.size(); i++) {
                            colorList.get(i).setOther("no_check");
                        }
                    } else {
                        colorList.get(0).setOther("no_check");
                    }
                }
                ((BaseAdapter) colorGrid.getAdapter()).notifyDataSetChanged();
                // The grid is redrawn first, then a count is requested with the new colour string.
                refreshCarCount();
            }
        });
    }

    /**
     * Joins the names of the checked entries with commas and drops the trailing comma, so colours
     * A and B checked give "A,B". When only 不限 is checked, or nothing is, the result is the empty
     * string, meaning no colour filter.
     */
    private String selectedColors() {
        StringBuilder sb = new StringBuilder("");
        // Iterating a Collections.synchronizedList must hold the list's own lock, because the
        // wrapper synchronises only single calls.
        synchronized (colorList) {
            for (TwoInfo twoInfo : colorList) {
                if ("check".equals(twoInfo.getOther())) {
                    sb.append(twoInfo.getMain()).append(",");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        String s = sb.toString();
        if ("不限".equals(s)) {
            return "";
        } else {
            return s;
        }
    }

    private void setupEditors() {
        // One IME listener serves all six fields and picks the next field by view id. Each field
        // gets its own RangeTextWatcher so the watcher knows which field changed.
        ImeActionListener listener = new ImeActionListener();

        priceMinEdit.setOnEditorActionListener(listener);
        priceMaxEdit.setOnEditorActionListener(listener);

        mileMinEdit.setOnEditorActionListener(listener);
        mileMaxEdit.setOnEditorActionListener(listener);

        yearMinEdit.setOnEditorActionListener(listener);
        yearMaxEdit.setOnEditorActionListener(listener);

        priceMinEdit.addTextChangedListener(new RangeTextWatcher(priceMinEdit));
        priceMaxEdit.addTextChangedListener(new RangeTextWatcher(priceMaxEdit));

        mileMinEdit.addTextChangedListener(new RangeTextWatcher(mileMinEdit));
        mileMaxEdit.addTextChangedListener(new RangeTextWatcher(mileMaxEdit));

        yearMinEdit.addTextChangedListener(new RangeTextWatcher(yearMinEdit));
        yearMaxEdit.addTextChangedListener(new RangeTextWatcher(yearMaxEdit));

        setupRadioListeners();
    }

    /**
     * Lazily supplies an unlimited level with an empty code, so callers can read getAttach and
     * getMain without null checks. The default is cached in levelInfo until applyQuery clears it
     * or a level pick replaces it.
     */
    private TwoInfo getLevel() {
        if (levelInfo == null) {
            levelInfo = new TwoInfo();
            levelInfo.setMain("不限级别");
            levelInfo.setAttach("");
        }
        return levelInfo;
    }

    /**
     * Same pattern as loadCarColors, posting message 5 with the level list on success.
     */
    private void loadCarLevels() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult rr = dataLoader.loadCarLevel();
                if (rr.isSuccess()) {
                    resultHandler.obtainMessage(5, rr.getData()).sendToTarget();
                } else {
                    resultHandler.obtainMessage(0, rr.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Same lazy default as getLevel, using the no_source_limit string as the label.
     */
    private TwoInfo getSource() {
        if (sourceInfo == null) {
            sourceInfo = new TwoInfo();
            sourceInfo.setMain(getString(R.string.no_source_limit));
            sourceInfo.setAttach("");
        }
        return sourceInfo;
    }

    /**
     * Same pattern as loadCarColors, posting message 9 with the source list on success.
     */
    private void loadCarSources() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult rr = dataLoader.loadCarSource();
                if (rr.isSuccess()) {
                    resultHandler.obtainMessage(9, rr.getData()).sendToTarget();
                } else {
                    resultHandler.obtainMessage(0, rr.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Removes focus from whichever range field holds it, so no custom field stays focused after a
     * preset range is chosen.
     */
    private void clearEditFocus() {
        clearFocusIfNeeded(mileMinEdit);
        clearFocusIfNeeded(mileMaxEdit);
        clearFocusIfNeeded(yearMinEdit);
        clearFocusIfNeeded(yearMaxEdit);
        clearFocusIfNeeded(priceMinEdit);
        clearFocusIfNeeded(priceMaxEdit);
    }

    private void clearFocusIfNeeded(EditText maxEdit) {
        if (maxEdit.hasFocus()) {
            maxEdit.clearFocus();
        }
    }

    /**
     * Empties the field whenever CarloanUtils.isBlank reports its text as not blank, so picking a
     * preset wipes any custom value typed before.
     */
    private void clearIfInvalid(EditText editText) {
        if (!CarloanUtils.isBlank(editText.getText().toString())) {
            editText.setText("");
        }
    }

    private void setupRadioListeners() {
        mileGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids of 0 or below are ignored. A positive id wipes the custom min and max,
                // removes the error marking, hides the keyboard and requests a count. The cleared
                // text reaches RangeTextWatcher, which stops early for mileage because a preset is
                // checked.
                if (checkedId > 0) {
                    mileRange();
                    clearIfInvalid(mileMinEdit);
                    clearIfInvalid(mileMaxEdit);
                    clearEditFocus();
                    mileMinEdit.setBackgroundResource(R.drawable.mine_shape);
                    mileMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                    mileErrorView.setVisibility(View.GONE);
                    ViewHelper.hideSoftKeyboard(mileMinEdit);
                    refreshCarCount();
                }
            }
        });

        yearGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    // The year watcher does not look at this group, so clearing the year fields
                    // here runs its comparison and may request extra counts.
                    yearRange();
                    clearIfInvalid(yearMinEdit);
                    clearIfInvalid(yearMaxEdit);
                    clearEditFocus();
                    yearMinEdit.setBackgroundResource(R.drawable.mine_shape);
                    yearMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                    yearErrorView.setVisibility(View.GONE);
                    ViewHelper.hideSoftKeyboard(yearMinEdit);
                    refreshCarCount();
                }
            }
        });

        // Same flow as mileage, for the price presets and fields.
        priceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    priceRange();
                    clearIfInvalid(priceMinEdit);
                    clearIfInvalid(priceMaxEdit);
                    clearEditFocus();
                    priceMinEdit.setBackgroundResource(R.drawable.mine_shape);
                    priceMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                    priceErrorView.setVisibility(View.GONE);
                    ViewHelper.hideSoftKeyboard(priceMinEdit);
                    refreshCarCount();
                }
            }
        });

        // Displacement, emission standard and maker have no custom fields, so a positive id only
        // needs a new count.
        displacementGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    refreshCarCount();
                }
            }
        });

        standardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    refreshCarCount();
                }
            }
        });
        makerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    refreshCarCount();
                }
            }
        });
        // These platform groups filter no ids, so every change requests a count, including a
        // cleared check and any check() made by applyQuery after the listeners are attached.
        speedGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                refreshCarCount();
            }
        });
        engineGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                refreshCarCount();
            }
        });
        sellerGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
                refreshCarCount();
            }
        });
        // Focusing a custom range field clears the matching preset group, which makes that range's
        // reader use the typed values.
        RangeFocusListener listener = new RangeFocusListener();
        mileMinEdit.setOnFocusChangeListener(listener);
        mileMaxEdit.setOnFocusChangeListener(listener);
        yearMinEdit.setOnFocusChangeListener(listener);
        yearMaxEdit.setOnFocusChangeListener(listener);
        priceMinEdit.setOnFocusChangeListener(listener);
        priceMaxEdit.setOnFocusChangeListener(listener);
    }

    /**
     * The list is wrapped as synchronized because the buy-help submission reads it from a worker
     * thread, while the handler replaces its contents on the main thread.
     */
    private final List<TwoInfo> colorList = Collections.synchronizedList(new ArrayList<TwoInfo>());

    /**
     * Number of the newest count request. Each worker increments it before calling dataLoader and
     * tags its reply with the value, so message 4 can drop replies overtaken by a later request.
     * Failure replies, sent as message 0, are shown whatever their number.
     */
    private int requestSeq = 0;

    private void refreshCarCount() {
        // Only mode 1 shows a live count; in the other modes the call does nothing.
        if (bookType == 1) {
            // The button shows a placeholder until message 4 replaces it.
            carNumberView.setText("筛选中...");
            // The conditions are read here on the main thread, because an inverted range marks its
            // fields while it is read.
            final Map<String, String> map = new HashMap<String, String>();
            // City and province ids come from the city label; an empty label is looked up as 不限.
            TwoInfo cityAndProvId = Data.getCityAndProvId(textOrUnlimited(cityView));
            map.put("city", "" + cityAndProvId.getAttach());
            map.put("prov", "" + cityAndProvId.getMain());
            map.put("model", "" + modelId);
            map.put("brand", "" + brandId);
            map.put("series", "" + seriesId);
            map.put("sellerType", sellerType());
            map.put("level", getLevel().getAttach());
            map.put("carSource", getSource().getAttach());
            map.put("color", selectedColors());
            map.put("makerType", makerType());
            map.put("engine", engineType());
            map.put("gear", gearType());
            // Reading custom ranges here also paints inverted fields red, and an inverted range
            // adds an empty string to the query.
            map.put("mile", mileRange());
            map.put("year", yearRange());
            map.put("price", priceRange());
            map.put("liter", literRange());
            map.put("ds", standardRange());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestSeq++;
                    final int seq = requestSeq;
                    // A blocking network call, hence the separate thread. The map was fully built
                    // before the thread started, so the worker reads no views for it.
                    RestResult rr = dataLoader.loadCarNumber(map);

                    if (rr.isSuccess()) {
                        // Success carries the request number in arg1 and the count list in obj.
                        resultHandler.obtainMessage(4, seq, 0, rr.getData()).sendToTarget();
                    } else {
                        resultHandler.obtainMessage(0, seq, 0, rr.getMessage()).sendToTarget();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The left header button closes the screen in every mode.
            case R.id.icon1: // 左按钮
                finish();
                break;
            case R.id.text_submit: // 点击办理(VIP帮买)  新建订阅
                // Range validation runs first for both submit modes, so an inverted range blocks
                // submission with a message and red fields.
                if (validateRanges()) {
                    switch (bookType) {
                        case 0:
                            MobclickAgent.onEvent(this, "book_car_vip");

                            // A phone with fewer than 11 characters is rejected with a shake; only
                            // the length is checked.
                            if (phoneEdit.getText() == null
                                    || phoneEdit.getText().length() < 11) {
                                showMessage("请输入11位手机号");
                                ViewHelper.shakeView(phoneEdit);
                            } else {
                                // Without a login, the typed number is handed to LoginActivity
                                // under request code 1000 instead of being submitted.
                                if (!isLoggedIn()) {
                                    intent = new Intent(this, LoginActivity.class);
                                    intent.putExtra("phone", phoneEdit.getText().toString());
                                    startActivityForResult(intent, 1000);
                                } else {
                                    // The loading hint disappears when resultHandler receives the
                                    // reply, because every handled message hides netHintView.
                                    netHintView.showLoadingMessage("提交中...");
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each lookup yields null when its group reports -1
                                            // for no check, because findViewById finds nothing for
                                            // that id. A null lookup appears as 不限 in the summary.
                                            TextView petrolTextView = (TextView) findViewById(engineGroup.getCheckedRadioButtonId());
                                            TextView transmissionTextView = (TextView) findViewById(speedGroup.getCheckedRadioButtonId());
                                            TextView cubageTextView = (TextView) findViewById(standardGroup.getCheckedRadioButtonId());
                                            TextView productTextView = (TextView) findViewById(makerGroup.getCheckedRadioButtonId());
                                            TextView sellTextView = (TextView) findViewById(sellerGroup.getCheckedRadioButtonId());

                                            // Placeholders {0} to {17} are filled by position from
                                            // the eighteen arguments below, so a new field must
                                            // keep both lists in the same order. {14} comes from
                                            // the standard group's checked button and {17} from
                                            // the maker group's. Because every argument is a
                                            // String, MessageFormat inserts the values without
                                            // number formatting.
                                            String staticInfo = "城市：{0}；车型：{1}；车辆等级：{2}；来源平台：{3}；价格：{4}-{5}万元；里程：{6}-{7}万公里；年限：{8}-{9}年；排量：{10}-{11}升；变速箱：{12}；发动机：{13}；排放标准：{14}；卖家：{15}；颜色：{16}；产地：{17}。";
                                            // Range pairs use rangeMin and rangeMax: price "5-10"
                                            // gives 5 and 10, price "30" gives 30 and 不限, and
                                            // unlimited "0" gives 0 and 不限.
                                            String s = MessageFormat.format(staticInfo, vipCity, brandTextOrDefault(carNameView),
                                                    getLevel().getMain(),
                                                    getSource().getMain(),
                                                    rangeMin(priceRange()), rangeMax(priceRange()),
                                                    rangeMin(mileRange()), rangeMax(mileRange()),
                                                    rangeMin(yearRange()), rangeMax(yearRange()),
                                                    rangeMin(literRange()), rangeMax(literRange()),
                                                    transmissionTextView == null ? "不限" : textOrUnlimited(transmissionTextView),
                                                    petrolTextView == null ? "不限" : textOrUnlimited(petrolTextView),
                                                    cubageTextView == null ? "不限" : textOrUnlimited(cubageTextView),
                                                    sellTextView == null ? "不限" : textOrUnlimited(sellTextView),
                                                    "".equals(selectedColors()) ? "不限" : selectedColors(),
                                                    productTextView == null ? "不限" : textOrUnlimited(productTextView));

                                            // The city id is derived from vipCity, not from the
                                            // hidden city label.
                                            RestResult rr = dataLoader.bookCar("" + Data.getCityID(vipCity), s, phoneEdit.getText().toString());

                                            if (rr.isSuccess()) {
                                                // Message 1 shows the success toast and records the
                                                // buy-help event.
                                                resultHandler.obtainMessage(1).sendToTarget();
                                            } else {
                                                resultHandler.obtainMessage(0, rr.getMessage()).sendToTarget();
                                            }
                                        }
                                    }).start();
                                }

                            }
                            break;
                        case 2: // 新建订阅
                            subscribe();
                            break;
                        default:
                            break;
                    }

                }
                break;
            // Only mode 1 handles the right-hand button, and there it resets the form to its
            // defaults.
            case R.id.icon2: // 右按钮(高级搜索)
                switch (bookType) {
                    case 1:
                        //恢复默认值
                        applyQuery(new HashMap());
                        // applyQuery labels an empty query 不限品牌, but the label is blanked next.
                        // brandTextOrDefault reads a blank label as 不限品牌 again wherever the name
                        // is used.
                        cityView.setText(dataLoader.getInitCity());
                        carNameView.setText("");
                        // This reset runs with the listeners attached, so the checks may already
                        // request counts; this call adds one request that reflects the new city.
                        refreshCarCount();
                        break;
                }
                break;
            case R.id.lin_city: // 城市选择
                // Both city pickers answer with request code 6000. Buy-help offers only
                // limitedCities, which is still null if the list has not loaded.
                cityPicked = false;
                if (bookType == 0) { // vip帮买城市选择
                    intent = new Intent(this, LimitedCityActivity.class);
                    intent.putExtra("limitedCities", (Serializable) limitedCities);
                    startActivityForResult(intent, 6000);
                } else {
                    intent = new Intent(this, GetAllCityActivity.class);
                    startActivityForResult(intent, 6000);
                }
                break;
            case R.id.lin_car: // 车型选择
                cityPicked = false;
                // The value passed as carSelectLevel is 3 for buy-help and 2 for search and
                // subscription; any other mode passes 0.
                int level = 0;
                switch (bookType) {
                    case 0:
                        level = 3;
                        break;
                    case 1:
                    case 2:
                        level = 2;
                        break;
                }
                intent = new Intent(this, CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", level);
                startActivityForResult(intent, 5000);
                break;
            case R.id.tv_yes: // 确定(高级搜索)
                // Confirm validates the ranges, saves the city under "CarFragmentCity" and returns
                // every filter as result extras. The extras use the same keys that applyQuery
                // reads, along with the display names of the car.
                if (validateRanges()) {
                    dataLoader.saveCity("CarFragmentCity", cityView.getText().toString());
                    intent = new Intent();
                    TwoInfo cityAndProvId = Data.getCityAndProvId(textOrUnlimited(cityView));
                    intent.putExtra("city", cityAndProvId.getAttach());
                    intent.putExtra("prov", cityAndProvId.getMain());
                    intent.putExtra("model", "" + modelId);
                    intent.putExtra("brand", "" + brandId);
                    intent.putExtra("series", "" + seriesId);
                    intent.putExtra("sellerType", sellerType());
                    intent.putExtra("level", getLevel().getAttach());
                    intent.putExtra("carSource", getSource().getAttach());
                    intent.putExtra("color", selectedColors());
                    intent.putExtra("makerType", makerType());
                    intent.putExtra("engine", engineType());
                    intent.putExtra("gear", gearType());
                    intent.putExtra("mile", mileRange());
                    intent.putExtra("year", yearRange());
                    intent.putExtra("price", priceRange());
                    intent.putExtra("liter", literRange());
                    intent.putExtra("ds", standardRange());
                    // A blank car label is returned as 不限品牌.
                    intent.putExtra("carName", brandTextOrDefault(carNameView));
                    intent.putExtra("brandName", brandName);
                    intent.putExtra("series_name", seriesName);
                    intent.putExtra("modelName", modelName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_subscribe:// 订阅(高级搜索)
                // Subscribing from the search screen runs the same validation and then the shared
                // subscribe path.
                if (validateRanges()) {
                    subscribe();
                }
                break;
            case R.id.lin_car_level: // 车辆级别(高级搜索)
                intent = new Intent(this, CarTypeActivity.class);
                // levelInfo may still be null here, when nothing is chosen and getLevel has not
                // cached a default; the picker receives it as the current selection.
                intent.putExtra("select", levelInfo);
                startActivityForResult(intent, 100);
                break;
            case R.id.lin_car_source: // 车源选择(高级搜索)
                intent = new Intent(this, CarSourceActivity.class);
                intent.putExtra("select", sourceInfo);
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * Writes a query map into the form. Every key missing from the map resets its control to the
     * unlimited choice, so an empty map clears everything but the city. Level, source and colour
     * codes are only stored here and matched when their lists arrive.
     */
    private void applyQuery(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<String, String>();
        }

        // carName is shown first, but the id-based name below replaces it. It remains only when
        // the name chosen for that id level is missing.
        String carName = map.get("carName");
        if (CarloanUtils.isValidText(carName)) {
            carNameView.setText(carName);
        }
        // The name logic below treats an id of 0 as unlimited.
        brandId = CarloanUtils.parseIntSafe(map.get("brand"));
        seriesId = CarloanUtils.parseIntSafe(map.get("series"));
        modelId = CarloanUtils.parseIntSafe(map.get("model"));
        brandName = map.get("brandName");
        seriesName = map.get("series_name");
        modelName = map.get("modelName");
        levelCode = map.get("level");
        // A missing level resets the choice. A present code stays in levelCode and is matched when
        // message 5 delivers the level list.
        if (levelCode == null) {
            levelInfo = null;
            levelView.setText("");
        }
        sourceValue = map.get("carSource");
        if (sourceValue == null) {
            sourceInfo = null;
            sourceView.setText("");
        }
        colorValue = map.get("color");
        // A missing colour resets the marks on the loaded list so that only 不限 is checked. A given
        // colour string is applied when message 8 arrives.
        if (colorValue == null && colorList != null) {
            for (TwoInfo twoInfo : colorList) {
                if ("不限".equals(twoInfo.getMain())) {
                    twoInfo.setOther("check");
                } else {
                    twoInfo.setOther("no_check");
                }
            }
            // The adapter exists only after the first colour list has been shown.
            if (colorGrid.getAdapter() != null) {
                ((BaseAdapter) colorGrid.getAdapter()).notifyDataSetChanged();
            }
        }

        // Picks the most specific name the ids allow. Brand 0 gives 不限品牌. A brand with series 0
        // gives brandName. A brand and series with model 0 or a blank modelName give seriesName.
        // All three ids set give modelName.
        if (brandId == 0) {
            carNameView.setText("不限品牌");
        } else if (seriesId == 0) {
            if (CarloanUtils.isValidText(brandName)) {
                carNameView.setText(brandName);
            }
        } else if (modelId == 0 || !CarloanUtils.isValidText(modelName)) {
            if (CarloanUtils.isValidText(seriesName)) {
                carNameView.setText(seriesName);
            }
        } else {
            carNameView.setText(modelName);
        }

        String engine = map.get("engine");
        if (engine != null) {
            // Engine code "0" checks rb_engine2 and "1" checks rb_engine3, the reverse of
            // engineType's label mapping; any other value falls back to rb_engine1.
            switch (engine) {
                case "0":
                    engineGroup.check(R.id.rb_engine2);
                    break;
                case "1":
                    engineGroup.check(R.id.rb_engine3);
                    break;
                default:
                    engineGroup.check(R.id.rb_engine1);
                    break;
            }
        } else {
            engineGroup.check(R.id.rb_engine1);
        }

        String seller = map.get("sellerType");
        if (seller != null) {
            // Seller codes "1" and "2" check rb_sell2 and rb_sell3, the reverse of sellerType.
            switch (seller) {
                case "2":
                    sellerGroup.check(R.id.rb_sell3);
                    break;
                case "1":
                    sellerGroup.check(R.id.rb_sell2);
                    break;
                default:
                    sellerGroup.check(R.id.rb_sell1);
                    break;
            }
        } else {
            sellerGroup.check(R.id.rb_sell1);
        }

        String transmission = map.get("gear");
        if (transmission != null) {
            // Gear codes "1" and "2" check rb_speed2 and rb_speed3, the reverse of gearType.
            switch (transmission) {
                case "1":
                    speedGroup.check(R.id.rb_speed2);
                    break;
                case "2": // 自动
                    speedGroup.check(R.id.rb_speed3);
                    break;
                default:
                    speedGroup.check(R.id.rb_speed1);
                    break;
            }
        } else {
            speedGroup.check(R.id.rb_speed1);
        }

        // Presets are matched as exact strings: "1-3" checks rb_mile3 and "10" checks rb_mile6.
        // Any other range, such as "2-7", is split into the custom fields, and a single value such
        // as "5" becomes a minimum with no maximum. In the custom case the group's check is left
        // as it was.
        String mile = map.get("mile");
        if (!CarloanUtils.isValidText(mile) || mile.equals("0")) {
            mileGroup.check(R.id.rb_mile1);
            mileMinEdit.setText("");
            mileMaxEdit.setText("");
        } else {
            if (mile.contains("-")) {
                String[] spilt = mile.split("-");
                switch (mile) {
                    case "0-1":
                        mileGroup.check(R.id.rb_mile2);
                        break;
                    case "1-3":
                        mileGroup.check(R.id.rb_mile3);
                        break;
                    case "3-6":
                        mileGroup.check(R.id.rb_mile4);
                        break;
                    case "6-10":
                        mileGroup.check(R.id.rb_mile5);
                        break;
                    default:
                        mileMinEdit.setText(spilt[0]);
                        mileMaxEdit.setText(spilt[1]);
                        break;
                }
            } else {
                if (mile.equals("10")) {
                    mileGroup.check(R.id.rb_mile6);
                } else if ("0".equals(mile)) {
                    mileGroup.check(R.id.rb_mile1);
                    mileMinEdit.setText("");
                    mileMaxEdit.setText("");
                } else {
                    mileMinEdit.setText(mile);
                    mileMaxEdit.setText("");
                }

            }
        }

        // Same scheme as mileage, with the year presets 0-1, 1-3, 3-5, 5-8 and 8.
        String year = map.get("year");
        if (!CarloanUtils.isValidText(year) || year.equals("0")) {
            yearGroup.check(R.id.rb_year1);
            yearMinEdit.setText("");
            yearMaxEdit.setText("");
        } else {
            if (year.contains("-")) {
                String[] spilt = year.split("-");
                switch (year) {
                    case "0-1":
                        yearGroup.check(R.id.rb_year2);
                        break;
                    case "1-3":
                        yearGroup.check(R.id.rb_year3);
                        break;
                    case "3-5":
                        yearGroup.check(R.id.rb_year4);
                        break;
                    case "5-8":
                        yearGroup.check(R.id.rb_year5);
                        break;
                    default:
                        yearMinEdit.setText(spilt[0]);
                        yearMaxEdit.setText(spilt[1]);
                        break;
                }
            } else {
                if (year.equals("8")) {
                    yearGroup.check(R.id.rb_year6);
                } else if ("0".equals(year)) {
                    yearGroup.check(R.id.rb_year1);
                    yearMinEdit.setText("");
                    yearMaxEdit.setText("");
                } else {
                    yearMinEdit.setText(year);
                    yearMaxEdit.setText("");
                }
            }
        }
        // Same scheme with the price presets "0-3" through "25-30" and the open-ended "30".
        String price = map.get("price");
        if (!CarloanUtils.isValidText(price) || price.equals("0")) {
            priceGroup.check(R.id.rb_price1);
            priceMinEdit.setText("");
            priceMaxEdit.setText("");
        } else if (price.contains("-")) {
            String[] spilt = price.split("-");
            switch (price) {
                case "0-3":
                    priceGroup.check(R.id.rb_price2);
                    break;
                case "3-5":
                    priceGroup.check(R.id.rb_price3);
                    break;
                case "5-10":
                    priceGroup.check(R.id.rb_price4);
                    break;
                case "10-15":
                    priceGroup.check(R.id.rb_price5);
                    break;
                case "15-20":
                    priceGroup.check(R.id.rb_price6);
                    break;
                case "20-25":
                    priceGroup.check(R.id.rb_price7);
                    break;
                case "25-30":
                    priceGroup.check(R.id.rb_price8);
                    break;
                default:
                    priceMinEdit.setText(spilt[0]);
                    this.priceMaxEdit.setText(spilt[1]);
                    break;
            }
        } else {
            if (price.equals("30")) {
                priceGroup.check(R.id.rb_price9);
            } else if ("0".equals(price)) {
                priceGroup.check(R.id.rb_price1);
                priceMinEdit.setText("");
                this.priceMaxEdit.setText("");
            } else {
                priceMinEdit.setText(price);
                this.priceMaxEdit.setText("");
            }
        }
        // Both "0-1.0" and "0-1" select rb_out2, while literRange writes "0-1". An unknown range
        // falls back to rb_out1, but an unknown single value leaves the group unchanged.
        String liter = map.get("liter");
        if (liter == null || liter.equals("0")) {
            displacementGroup.check(R.id.rb_out1);
        } else {
            if (liter.contains("-")) {
                switch (liter) {
                    case "0-1.0":
                    case "0-1":
                        displacementGroup.check(R.id.rb_out2);
                        break;
                    case "1.1-1.6":
                        displacementGroup.check(R.id.rb_out3);
                        break;
                    case "1.7-2.0":
                        displacementGroup.check(R.id.rb_out4);
                        break;
                    case "2.1-2.5":
                        displacementGroup.check(R.id.rb_out5);
                        break;
                    case "2.6-3.0":
                        displacementGroup.check(R.id.rb_out6);
                        break;
                    case "3.1-4.0":
                        displacementGroup.check(R.id.rb_out7);
                        break;
                    default:
                        displacementGroup.check(R.id.rb_out1);
                        break;
                }
            } else {
                if (liter.equals("4.0")) {
                    displacementGroup.check(R.id.rb_out8);
                }
            }
        }

        // Here the empty string means unlimited, where the range keys use "0". "5" alone checks
        // rb_standard2, and the three ranges map to rb_standard3 through rb_standard5.
        String ds = map.get("ds");
        if (ds == null || ds.equals("")) {
            standardGroup.check(R.id.rb_standard1);
        } else {
            if (ds.contains("-")) {
                switch (ds) {
                    case "4-5":
                        standardGroup.check(R.id.rb_standard3);
                        break;
                    case "3-5":
                        standardGroup.check(R.id.rb_standard4);
                        break;
                    case "2-5":
                        standardGroup.check(R.id.rb_standard5);
                        break;
                    default:
                        standardGroup.check(R.id.rb_standard1);
                        break;
                }
            } else {
                if (ds.equals("5")) {
                    standardGroup.check(R.id.rb_standard2);
                }
            }
        }

        // The codes run opposite to the button order ("1" is rb_made4 and "3" is rb_made2), as
        // makerType also does.
        String made = map.get("makerType");
        if (made == null || made.equals("")) {
            makerGroup.check(R.id.rb_made1);
        } else {
            switch (made) {
                case "1":
                    makerGroup.check(R.id.rb_made4);
                    break;
                case "2":
                    makerGroup.check(R.id.rb_made3);
                    break;
                case "3":
                    makerGroup.check(R.id.rb_made2);
                    break;
                default:
                    makerGroup.check(R.id.rb_made1);
                    break;
            }
        }

    }

    /**
     * Returns the preset string while a price button is checked; otherwise builds "min-max" from
     * the custom fields. An inverted pair paints both fields with the error shape and returns an
     * empty string. For example, 5 and 10 give "5-10", and 10 and 5 give "".
     */
    private String priceRange() {
        String s = null;
        // The preset branch needs a positive checked id; the custom fields are read only when the
        // group reports 0 or less.
        if (priceGroup.getCheckedRadioButtonId() > 0) {
            switch (priceGroup.getCheckedRadioButtonId()) {
                case R.id.rb_price1:
                    s = "0";
                    break;
                case R.id.rb_price2:
                    s = "0-3";
                    break;
                case R.id.rb_price3:
                    s = "3-5";
                    break;
                case R.id.rb_price4:
                    s = "5-10";
                    break;
                case R.id.rb_price5:
                    s = "10-15";
                    break;
                case R.id.rb_price6:
                    s = "15-20";
                    break;
                case R.id.rb_price7:
                    s = "20-25";
                    break;
                case R.id.rb_price8:
                    s = "25-30";
                    break;
                case R.id.rb_price9:
                    s = "30";
                    break;
                default:
                    s = "0";
                    break;
            }
        } else {
            // minValue turns an empty field into "0" and maxValue turns one into 不限. A blank pair
            // therefore builds "0-不限", which the check below shortens to "0" when the pair is not
            // flagged as inverted.
            String low = minValue(priceMinEdit);
            String high = maxValue(priceMaxEdit);
            float l = CarloanUtils.parseFloatSafe(low);
            float h = CarloanUtils.parseFloatSafe(high);
            // The comparison uses parsed floats, so "9" and "10" compare as numbers, not as
            // strings.
            if (h < l) {
                priceMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                priceMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                s = "";
            } else {
                s = low + "-" + high;
                if (s.contains("不限")) {
                    s = low;
                }
            }
        }
        return s;
    }

    /**
     * Same rules as priceRange, for the year presets and fields.
     */
    private String yearRange() {
        String s = null;
        if (yearGroup.getCheckedRadioButtonId() > 0) {
            switch (yearGroup.getCheckedRadioButtonId()) {
                case R.id.rb_year1:
                    s = "0";
                    break;
                case R.id.rb_year2:
                    s = "0-1";
                    break;
                case R.id.rb_year3:
                    s = "1-3";
                    break;
                case R.id.rb_year4:
                    s = "3-5";
                    break;
                case R.id.rb_year5:
                    s = "5-8";
                    break;
                case R.id.rb_year6:
                    s = "8";
                    break;
                default:
                    s = "0";
                    break;
            }
        } else {
            String low = minValue(yearMinEdit);
            String high = maxValue(yearMaxEdit);
            float l = CarloanUtils.parseFloatSafe(low);
            float h = CarloanUtils.parseFloatSafe(high);
            if (h < l) {
                yearMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                yearMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                s = "";
            } else {
                s = low + "-" + high;
                if (s.contains("不限")) {
                    s = low;
                }
            }
        }
        return s;
    }

    /**
     * Displacement has no custom fields, so the checked button alone decides; no check or an
     * unknown id gives "0".
     */
    private String literRange() {
        String s = null;
        switch (displacementGroup.getCheckedRadioButtonId()) {
            case R.id.rb_out1:
                s = "0";
                break;
            case R.id.rb_out2:
                s = "0-1";
                break;
            case R.id.rb_out3:
                s = "1.1-1.6";
                break;
            case R.id.rb_out4:
                s = "1.7-2.0";
                break;
            case R.id.rb_out5:
                s = "2.1-2.5";
                break;
            case R.id.rb_out6:
                s = "2.6-3.0";
                break;
            case R.id.rb_out7:
                s = "3.1-4.0";
                break;
            case R.id.rb_out8:
                s = "4.0";
                break;
            default:
                s = "0";
                break;
        }
        return s;
    }

    /**
     * Same rules as priceRange, for the mileage presets and fields.
     */
    private String mileRange() {
        String s = null;
        if (mileGroup.getCheckedRadioButtonId() > 0) {
            switch (mileGroup.getCheckedRadioButtonId()) {
                case R.id.rb_mile1:
                    s = "0";
                    break;
                case R.id.rb_mile2:
                    s = "0-1";
                    break;
                case R.id.rb_mile3:
                    s = "1-3";
                    break;
                case R.id.rb_mile4:
                    s = "3-6";
                    break;
                case R.id.rb_mile5:
                    s = "6-10";
                    break;
                case R.id.rb_mile6:
                    s = "10";
                    break;
                default:
                    s = "0";
                    break;
            }
        } else {
            String low = minValue(mileMinEdit);
            String high = maxValue(mileMaxEdit);
            float l = CarloanUtils.parseFloatSafe(low);
            float h = CarloanUtils.parseFloatSafe(high);
            if (h < l) {
                mileMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                mileMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                s = "";
            } else {
                s = low + "-" + high;
                if (s.contains("不限")) {
                    s = low;
                }
            }
        }
        return s;
    }

    /**
     * Unlimited is the empty string here rather than "0", matching what applyQuery expects for
     * "ds".
     */
    private String standardRange() {
        String s = null;
        switch (standardGroup.getCheckedRadioButtonId()) {
            case R.id.rb_standard1:
                s = "";
                break;
            case R.id.rb_standard2:
                s = "5";
                break;
            case R.id.rb_standard3:
                s = "4-5";
                break;
            case R.id.rb_standard4:
                s = "3-5";
                break;
            case R.id.rb_standard5:
                s = "2-5";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Button-to-code mapping mirrored by the "makerType" case in applyQuery; unlimited or no check
     * gives the empty string.
     */
    private String makerType() {
        int checkedRadioButtonId = makerGroup.getCheckedRadioButtonId();
        String maker = "";
        switch (checkedRadioButtonId) {
            case R.id.rb_made2:
                maker = "3";
                break;
            case R.id.rb_made3:
                maker = "2";
                break;
            case R.id.rb_made4:
                maker = "1";
                break;
            default:
                maker = "";
                break;
        }
        return maker;
    }


    /**
     * Maps the visible label of the checked button to a code, so the layout text drives the value:
     * 手动 gives "1", 自动 gives "2", and anything else or no check gives "".
     */
    private String gearType() {
        TextView textView = (TextView) findViewById(speedGroup.getCheckedRadioButtonId());
        if (textView == null) {
            return "";
        }
        if ("手动".equals(textOrUnlimited(textView))) {
            return "1";
        } else if ("自动".equals(textOrUnlimited(textView))) {
            return "2";
        } else {
            return "";
        }
    }


    /**
     * 涡轮增压 gives "1" and 自然吸气 gives "0". applyQuery checks rb_engine3 for "1" and rb_engine2 for
     * "0", so the two stay consistent only while those buttons carry these labels.
     */
    private String engineType() {
        TextView textView = (TextView) findViewById(engineGroup.getCheckedRadioButtonId());
        if (textView == null) {
            return "";
        }
        if ("涡轮增压".equals(textOrUnlimited(textView))) {
            return "1";
        } else if ("自然吸气".equals(textOrUnlimited(textView))) {
            return "0";
        } else {
            return "";
        }
    }


    /**
     * 个人 gives "1" and 商家 gives "2", matching the rb_sell2 and rb_sell3 checks in applyQuery.
     */
    private String sellerType() {
        TextView textView = (TextView) findViewById(sellerGroup.getCheckedRadioButtonId());
        if (textView == null) {
            return "";
        }
        if ("个人".equals(textOrUnlimited(textView))) {
            return "1";
        } else if ("商家".equals(textOrUnlimited(textView))) {
            return "2";
        } else {
            return "";
        }
    }

    /**
     * Shared by the submit button in mode 2 and the subscribe button in mode 1. Without a login it
     * calls requireLogin and sends nothing.
     */
    private void subscribe() {
        if (getMyApp().isLogin()) {
            netHintView.showLoadingMessage("提交中...");
            ThreadPoolUtils.execute(new SubscribeTask());
        } else {
            requireLogin();
        }
    }

    /**
     * Substitutes 不限 for empty text, so an unset city or an unlabelled button reads as unlimited.
     */
    private String textOrUnlimited(TextView textView) {
        if (textView.getText() == null || textView.getText().length() == 0) {
            return "不限";
        } else {
            return textView.getText().toString();
        }
    }

    /**
     * Like textOrUnlimited, but the fallback for a blank car label is 不限品牌.
     */
    private String brandTextOrDefault(TextView textView) {
        if (textView.getText() == null || textView.getText().length() == 0) {
            return "不限品牌";
        } else {
            return textView.getText().toString();
        }
    }

    /**
     * 取区间下限，没有“-”时返回原值
     */
    private String rangeMin(String arg) {
        // For example, "5-10" gives "5" and "30" stays "30".
        if (arg.contains("-")) {
            return arg.split("-")[0];
        } else {
            return arg;
        }
    }

    /**
     * 取区间上限，没有“-”时返回“不限”
     */
    private String rangeMax(String arg) {
        // For example, "5-10" gives "10". The open-ended presets "30", "10" and "8" and the
        // unlimited "0" all give 不限.
        if (arg.contains("-")) {
            return arg.split("-")[1];
        } else {
            return "不限";
        }
    }

    /**
     * Normalises a typed maximum. An empty field or a lone "." means no maximum (不限). Otherwise
     * the text goes through Double and BigDecimal.stripTrailingZeros, so "5.50" becomes "5.5" and
     * "10.0" becomes "10".
     */
    private String maxValue(TextView textView) {
        if (textView.getText() != null && textView.getText().length() != 0) {
            String text = textView.getText().toString();
            if (text.equals(".")) {
                return "不限";
            } else {
                // toPlainString avoids exponent form: stripTrailingZeros turns 10 into 1E+1, which
                // toPlainString prints as "10". A trailing ".0" left in the string is cut off as
                // well.
                String parseNumber = BigDecimal.valueOf(Double.parseDouble(text)).stripTrailingZeros().toPlainString();
                if (parseNumber.endsWith(".0")) {
                    return parseNumber.substring(0, parseNumber.length() - 2);
                } else {
                    return parseNumber;
                }
            }
        } else {
            return "不限";
        }
    }

    /**
     * Same normalisation as maxValue, except that an empty field or a lone "." gives "0", so a
     * blank minimum means starting from zero.
     */
    private String minValue(TextView textView) {
        if (textView.getText() != null && textView.getText().length() != 0) {
            String text = textView.getText().toString();
            if (text.equals(".")) {
                return "0";
            } else {
                String parseNumber = BigDecimal.valueOf(Double.parseDouble(text)).stripTrailingZeros().toPlainString();
                if (parseNumber.endsWith(".0")) {
                    return parseNumber.substring(0, parseNumber.length() - 2);
                } else {
                    return parseNumber;
                }
            }
        } else {
            return "0";
        }
    }

    /**
     * The non-short-circuit & runs all three range readers even after one fails, so every inverted
     * pair is painted red before the single message appears.
     */
    private boolean validateRanges() {
        boolean valid = CarloanUtils.isValidText(priceRange())
                & CarloanUtils.isValidText(mileRange())
                & CarloanUtils.isValidText(yearRange());
        if (!valid) {
            showMessage("最大值必须大于最小值");
        }
        return valid;
    }

    /**
     * Runs as a pool task started by subscribe. It reads the filters, the city label and
     * colorList, sends the subscription through dataLoader, and posts 3 on success or 0 with the
     * server message on failure.
     */
    class SubscribeTask implements Runnable {
        @Override
        public void run() {
            SubscribeInfo subscribeInfo = new SubscribeInfo();
            subscribeInfo.setBrandId(String.valueOf(brandId));
            subscribeInfo.setSeriesId(String.valueOf(seriesId));
            subscribeInfo.setModelId(String.valueOf(modelId));
            subscribeInfo.setCarPrice(priceRange());
            subscribeInfo.setCarAge(yearRange());
            subscribeInfo.setCarLiter(literRange());
            // The city-label lookup supplies the province id in main and the city id in attach,
            // the same split refreshCarCount uses.
            TwoInfo cityAndProvId = Data.getCityAndProvId(textOrUnlimited(cityView));
            subscribeInfo.setProvId(cityAndProvId.getMain());
            subscribeInfo.setCityId(cityAndProvId.getAttach());
            subscribeInfo.setLevel(getLevel().getAttach());
            subscribeInfo.setSource(getSource().getAttach());
            subscribeInfo.setColor_(selectedColors());
            subscribeInfo.setMade_(makerType());
            subscribeInfo.setGearType(gearType());
            subscribeInfo.setEngineType(engineType());
            subscribeInfo.setSellerType(sellerType());
            subscribeInfo.setCarMile(mileRange());
            subscribeInfo.setStandard(standardRange());
            // The title is built last because buildSubscribeSummary receives the already filled
            // SubscribeInfo.
            subscribeInfo.setTitle(CarloanUtils.buildSubscribeSummary(subscribeInfo));
            RestResult rr = dataLoader.addSubscription(subscribeInfo);
            if (rr.isSuccess()) {
                resultHandler.obtainMessage(3).sendToTarget();
            } else {
                resultHandler.obtainMessage(0, rr.getMessage()).sendToTarget();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the form untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        String city;
        switch (requestCode) {
            case 5000: // 车型选择
                // Ids are reset first so a brand-only or series-only choice does not keep a deeper
                // id from the previous pick.
                brandId = 0;
                seriesId = 0;
                modelId = 0;
                String noLimit = data.getStringExtra("noLimit");// 品牌名字
                // A noLimit extra means the user stopped at brand or series level. Its text
                // becomes the label, and a -1 id is read as unlimited, 0.
                if (noLimit != null) {
                    carNameView.setText(noLimit);
                    brandId = data.getIntExtra("brandId", 0);
                    if (brandId == -1) {
                        brandId = 0;
                    }
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1) {
                        seriesId = 0;
                    }
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                } else {
                    // Otherwise a concrete model was chosen, and its ModelInfo supplies the model
                    // id and name shown on the label.
                    ModelInfo managers = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    modelName = managers.getName();
                    modelId = managers.getId();
                    carNameView.setText(managers.getName());
                }
                refreshCarCount();
                break;
            case 6000:// 城市选择
                city = data.getStringExtra("city");
                // A result without a city changes nothing and requests no count.
                if (city != null) {
                    cityView.setText(city);
                    refreshCarCount();
                }
                break;
            case 200:// 车源
                // A missing info extra leaves sourceInfo null, so getSource falls back to the
                // unlimited default while the label keeps its old text; the level case below works
                // the same way.
                sourceInfo = (TwoInfo) data.getSerializableExtra("info");
                if (sourceInfo != null) {
                    sourceView.setText(sourceInfo.getMain());
                }
                refreshCarCount();
                break;
            case 100:// 车辆等级
                levelInfo = (TwoInfo) data.getSerializableExtra("info");
                if (levelInfo != null) {
                    levelView.setText(levelInfo.getMain());
                }
                refreshCarCount();
                break;

            default:
                break;
        }

    }

    /**
     * Loads the cities where buy-help is offered. Only success posts message 2, so after a failure
     * limitedCities stays null.
     */
    class CityListTask implements Runnable {
        @Override
        public void run() {
            RestResult rr = dataLoader.getBuyEnabledCityList();
            if (rr.isSuccess()) {
                resultHandler.obtainMessage(2, rr.getData()).sendToTarget();
            }
        }
    }

    /**
     * Main-thread receiver for every worker result. The what codes are 0 error, 1 buy-help sent, 2
     * city list, 3 subscription saved, 4 car count, 5 levels, 6 saved search, 7 city name, 8
     * colours, 9 sources, 15 close, and 40 submit-button refresh.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped.
            if (isFinishing()) {
                return;
            }
            // Any handled reply ends the loading state that a submission showed.
            netHintView.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // In buy-help mode every failure is tracked under the same event label before
                    // the message is shown.
                    switch (bookType) {
                        case 0: // Vip帮买
                            CarLoanEventTracker.getInstance().trackBuyHelpSubmit("重复提交");
                            break;
                        default:
                            break;
                    }
                    String result = (String) msg.obj;
                    Log.d("BookCarActivity", "重复订阅----------" + result);
                    showMessage(result);
                    break;
                case 1:
                    switch (bookType) {
                        case 0: // Vip帮买
                            showMessage("提交成功，稍后请注意您的来电");
                            CarLoanEventTracker.getInstance().trackBuyHelpSubmit("提交成功");
                            break;
                    }
                    break;
                case 2: // the list limitedCities
                    limitedCities = (List<CityInfo>) msg.obj;

                    // The preset city is the intent's city or, failing that, dataLoader's initial
                    // city. It is kept only if it appears in limitedCities; otherwise the label is
                    // blanked.
                    String city = initialCity;
                    if (!CarloanUtils.isValidText(city)) {
                        city = dataLoader.getInitCity();
                    }

                    boolean cityLimited = false;
                    if (limitedCities != null) {
                        for (CityInfo cityInfo : limitedCities) {
                            if (cityInfo.getCityName().equals(city)) {
                                cityLimited = true;
                                break;
                            }
                        }
                    }
                    if (!cityLimited) {
                        city = "";
                    }
                    cityView.setText(city);

                    // A kept city together with an intent car name clears cityPicked.
                    if (!city.equals("") && initialModel != null) {
                        cityPicked = false;
                    }
                    break;
                case 3: // 订阅成功
                    // The flag is read with "true" as the fallback. The explanatory dialog appears
                    // while the flag is true and the flag is then saved as "false", so later
                    // successes show a short message instead. Both paths end with message 15.
                    if (Boolean.parseBoolean(dataLoader.load(BookCarActivity.this, "show_subscription_notice", "true"))) {
                        Dialog dialog = new DialogBuilder(BookCarActivity.this)
                                .setMessage("订阅成功，您可以在“我的-我的订阅”中查看您的订阅车源。")
                                .setTitle("订阅成功").hideCancelButton().setConfirmText("我知道了")
                                .build();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing waits until the dialog is dismissed.
                                sendEmptyMessage(15);
                            }
                        });
                        dialog.show();
                        dataLoader.save(BookCarActivity.this, "show_subscription_notice", "false");
                    } else {
                        showMessage("订阅成功");
                        sendEmptyMessage(15);
                    }
                    break;
                case 4:
                    // arg1 carries the request number set in refreshCarCount.
                    final int seq = msg.arg1;

                    // 只处理最近一次请求的结果
                    if (seq == requestSeq) {
                        ArrayList<TwoInfo> carNumberInfo = (ArrayList<TwoInfo>) msg.obj;
                        // The first entry holds the count in main and its scope in attach. "local"
                        // shows a tappable count. "near" shows a count from nearby cities, or a
                        // disabled subscribe hint when the count is 0. For any other scope, only a
                        // count of 0 changes the button.
                        TwoInfo remoteCarNumber = carNumberInfo.get(0);
                        String count = remoteCarNumber.getMain();
                        String type = remoteCarNumber.getAttach();
                        if ("local".equals(type)) {
                            carNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                            carNumberView.setBackgroundResource(R.drawable.button_can);
                            carNumberView.setText("查看" + count + "条车源");
                            carNumberView.setClickable(true);
                        } else if ("near".equals(type)) { // 如果搜不到当前城市没数据查周边
                            if ("0".equals(count)) { // 无结果
                                carNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                                carNumberView.setBackgroundResource(R.drawable.button_defalt);
                                carNumberView.setText("无结果，添加订阅");
                                carNumberView.setClickable(false);
                            } else {
                                carNumberView.setBackgroundResource(R.drawable.button_can);
                                carNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                                carNumberView.setText("查看周边" + count + "条车源");
                                carNumberView.setClickable(true);
                            }
                        } else {
                            if ("0".equals(count)) {
                                carNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                                carNumberView.setBackgroundResource(R.drawable.button_defalt);
                                carNumberView.setText("无结果，添加订阅");
                                carNumberView.setClickable(false);
                            }
                        }
                    }
                    break;
                case 15:
                    // Only mode 2 reports RESULT_OK to its caller; the other modes just close.
                    if (bookType == 2) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case 9: // 加载车源数据回来
                    // Joins the names of entries whose codes appear in the comma-separated
                    // sourceValue. For example, "2,5" shows the names of the entries coded 2 and
                    // 5. An empty sourceValue shows the unlimited label.
                    ArrayList<TwoInfo> carSourceList = new ArrayList<TwoInfo>();
                    carSourceList.clear();
                    carSourceList.addAll((Collection<TwoInfo>) msg.obj);
                    StringBuilder carInfosB = new StringBuilder();
                    TwoInfo unlimited = new TwoInfo();
                    unlimited.setMain(getString(R.string.no_source_limit));
                    unlimited.setAttach("");
                    if (CarloanUtils.isValidText(sourceValue)) {
                        String[] carSourceAttrs = sourceValue.split(",");
                        for (TwoInfo twoInfo : carSourceList) {
                            for (int i = 0; i < carSourceAttrs.length; i++) {
                                if (twoInfo.getAttach().equals(carSourceAttrs[i])) {
                                    carInfosB.append(twoInfo.getMain()).append(",");
                                }
                            }
                        }
                        if (carInfosB.length() > 0) {
                            carInfosB.deleteCharAt(carInfosB.length() - 1);
                        }
                    } else {
                        sourceValue = "";
                        carInfosB.append(getString(R.string.no_source_limit));
                    }
                    carSourceList.add(0, unlimited);
                    // sourceInfo is rebuilt from the joined names and the raw code string, so
                    // getSource().getAttach() sends the codes exactly as given, even ones with no
                    // match in the list.
                    sourceInfo = new TwoInfo();
                    sourceInfo.setMain(carInfosB.toString());
                    sourceInfo.setAttach(sourceValue);
                    sourceView.setText(carInfosB.toString());
                    refreshCarCount();
                    break;
                case 40:
                    if (bookType == 0) {
                        updateSubmitButton();
                    }
                    break;
                case 5: // 加载车辆级别数据回来
                    // An unlimited entry with an empty code is put first. The entry whose code
                    // equals levelCode becomes levelInfo and fills the label; with no valid
                    // levelCode the current choice stays.
                    ArrayList<TwoInfo> carLevelList = new ArrayList<TwoInfo>();
                    carLevelList.addAll((ArrayList<TwoInfo>) msg.obj);
                    TwoInfo unlimitedLevel = new TwoInfo();
                    unlimitedLevel.setMain("不限级别");
                    unlimitedLevel.setAttach("");
                    carLevelList.add(0, unlimitedLevel);
                    for (TwoInfo twoInfo : carLevelList) {
                        if (CarloanUtils.isValidText(levelCode) && levelCode.equals(twoInfo.getAttach())) {
                            levelInfo = twoInfo;
                            levelView.setText(levelInfo.getMain());
                        }
                    }
                    refreshCarCount();
                    break;
                case 6:
                    @SuppressWarnings("unchecked")
                    Map<String, String> appliedQuery = (Map<String, String>) msg.obj;
                    // The saved search is applied with the listeners attached, so the checks it
                    // makes may request counts.
                    applyQuery(appliedQuery);
                    break;
                case 7:
                    String oldCity = (String) msg.obj;
                    // Only sets the city label; no count request follows from this message itself.
                    cityView.setText(oldCity);
                    break;
                case 8:
                    Collection<TwoInfo> allColor = (Collection<TwoInfo>) msg.obj;
                    // Replaces colorList's contents in place, because the final list object is
                    // shared with the grid adapter and the submit thread. Names listed in
                    // colorValue are checked; with no colorValue, the new 不限 entry is checked
                    // instead. 不限 goes in at index 0, which the grid's click handler relies on.
                    colorList.clear();
                    colorList.addAll(allColor);
                    TwoInfo twoInfo = new TwoInfo();
                    twoInfo.setMain("不限");
                    twoInfo.setAttach("");
                    if (CarloanUtils.isValidText(colorValue)) {
                        String[] split = colorValue.split(",");
                        twoInfo.setOther("no_check");
                        for (TwoInfo va : colorList) {
                            va.setOther("no_check");
                            for (int i = 0; i < split.length; i++) {
                                if (va.getMain().equals(split[i])) {
                                    va.setOther("check");
                                }
                            }
                        }
                    } else {
                        twoInfo.setOther("check");
                        for (TwoInfo colorInfo : colorList) {
                            colorInfo.setOther("no_check");
                        }
                    }
                    colorList.add(0, twoInfo);
                    setupColorGrid();
                    refreshCarCount();
                    break;
            }
        }

    };

    /**
     * Moves the cursor through price min, price max, mile min, mile max and year min to year max,
     * where it hides the keyboard. Returning true consumes every editor action, so the default IME
     * action does not run.
     */
    private class ImeActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (v.getId()) {
                case R.id.ev_price1:
                    priceMinEdit.clearFocus();
                    priceMaxEdit.requestFocus();
                    break;
                case R.id.ev_price2:
                    priceMaxEdit.clearFocus();
                    mileMinEdit.requestFocus();
                    break;
                case R.id.ev_mile1:
                    mileMinEdit.clearFocus();
                    mileMaxEdit.requestFocus();
                    break;
                case R.id.ev_mile2:
                    mileMaxEdit.clearFocus();
                    yearMinEdit.requestFocus();
                    break;
                case R.id.ev_year1:
                    yearMinEdit.clearFocus();
                    yearMaxEdit.requestFocus();
                    break;
                case R.id.ev_year2:
                    View focusView = getCurrentFocus();
                    if (focusView != null) {
                        ViewHelper.hideSoftKeyboard(focusView);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Only gaining focus has an effect: it clears the preset of the field's range, so its reader
     * uses the typed values.
     */
    private class RangeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == R.id.ev_mile1 || v.getId() == R.id.ev_mile2) {
                    mileGroup.clearCheck();
                } else if (v.getId() == R.id.ev_year1 || v.getId() == R.id.ev_year2) {
                    yearGroup.clearCheck();
                } else {
                    if (v.getId() == R.id.ev_price1 || v.getId() == R.id.ev_price2) {
                        priceGroup.clearCheck();
                    }
                }
            }
        }
    }

    /**
     * Checks typed ranges as they change. Mileage and price stop while their preset group has a
     * check, so text written by applyQuery or cleared on a preset choice is not checked; the year
     * fields are compared on every change. Changing the text inside afterTextChanged calls this
     * method again with the new text.
     */
    private class RangeTextWatcher implements TextWatcher {
        private EditText editText;

        RangeTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("BookCarActivity", "----afterTextChanged");
            switch (editText.getId()) {
                case R.id.ev_mile1:
                case R.id.ev_mile2:
                    // Skipped while a preset reports a checked id.
                    if (mileGroup.getCheckedRadioButtonId() != -1)
                        break;
                    if (TextUtils.isEmpty(s.toString())) {
                        mileErrorView.setVisibility(View.GONE);
                        mileMinEdit.setBackgroundResource(R.drawable.mine_shape);
                        mileMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                        refreshCarCount();
                    } else {
                        // A lone "0" in the minimum is accepted at once, because the pattern below
                        // would reject it. In the maximum field "0" fails the pattern and is
                        // deleted.
                        if (s.toString().equals("0") && editText.getId() == R.id.ev_mile1) {
                            refreshCarCount();
                        } else {
                            // A leading dot is rewritten to "0.". The setText call runs this
                            // watcher again, and the pattern then accepts "0.".
                            if (s.charAt(0) == '.') {
                                editText.setText("0.");
                                return;
                            }

                            // Accepts 0 followed by a dot and up to two decimals, or 1 to 99 with
                            // up to two decimals. For example, "12.5" passes and "123" does not.
                            String regex = "^(?:0\\.\\d{0,2}|[1-9]\\d?(?:\\.\\d{0,2})?)$";

                            if (!Pattern.compile(regex).matcher(s.toString())
                                    .matches()) {
                                // A failing entry loses its last character, so "123" becomes "12",
                                // and the nested call checks the shorter text.
                                editText.setText(s.delete(s.length() - 1, s.length()));
                            } else {
                                // Keeps the cursor at the end of the text, including after the
                                // rewrites above replaced it.
                                editText.setSelection(s.length()); //设置光标位置
                                // Uses the same normalised values as mileRange. An inverted pair
                                // shows the error and requests no count until it is corrected.
                                float l = CarloanUtils.parseFloatSafe(minValue(mileMinEdit));
                                float h = CarloanUtils.parseFloatSafe(maxValue(mileMaxEdit));
                                if (h < l) {
                                    mileErrorView.setVisibility(View.VISIBLE);
                                    mileMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                                    mileMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                                } else {
                                    mileErrorView.setVisibility(View.GONE);
                                    mileMinEdit.setBackgroundResource(R.drawable.mine_shape);
                                    mileMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                                    refreshCarCount();
                                }
                            }
                        }
                    }
                    break;
                case R.id.ev_year1:
                case R.id.ev_year2:
                    // The year fields have no pattern filter and ignore the preset group, so both
                    // fields are compared on every change.
                    float minYear = CarloanUtils.parseFloatSafe(minValue(yearMinEdit));
                    float maxYear = CarloanUtils.parseFloatSafe(maxValue(yearMaxEdit));
                    if (maxYear < minYear) {
                        yearErrorView.setVisibility(View.VISIBLE);
                        yearMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                        yearMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                    } else {
                        yearErrorView.setVisibility(View.GONE);
                        yearMinEdit.setBackgroundResource(R.drawable.mine_shape);
                        yearMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                        refreshCarCount();
                    }
                    break;
                case R.id.ev_price1:
                case R.id.ev_price2:
                    if (priceGroup.getCheckedRadioButtonId() != -1)
                        break;

                    if (TextUtils.isEmpty(s.toString())) {
                        priceErrorView.setVisibility(View.GONE);
                        priceMinEdit.setBackgroundResource(R.drawable.mine_shape);
                        priceMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                        refreshCarCount();
                    } else {
                        // Same flow as mileage, for the price fields.
                        if (s.toString().equals("0") && editText.getId() == R.id.ev_price1) {
                            refreshCarCount();
                        } else {
                            if (s.charAt(0) == '.') {
                                editText.setText("0.");
                                return;
                            }
                            // Like the mileage pattern, but allows 1 to 9999 before the decimals.
                            // For example, "1200.5" passes and "12345" is cut back to "1234".
                            String regex = "^(?:0\\.\\d{0,2}|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$";

                            if (!Pattern.compile(regex).matcher(s.toString())
                                    .matches()) {
                                editText.setText(s.delete(s.length() - 1, s.length()));
                            } else {
                                editText.setSelection(s.length());

                                float l = CarloanUtils.parseFloatSafe(minValue(priceMinEdit));
                                float h = CarloanUtils.parseFloatSafe(maxValue(priceMaxEdit));
                                if (h < l) {
                                    priceErrorView.setVisibility(View.VISIBLE);
                                    priceMinEdit.setBackgroundResource(R.drawable.et_error_shape);
                                    priceMaxEdit.setBackgroundResource(R.drawable.et_error_shape);
                                } else {
                                    priceErrorView.setVisibility(View.GONE);
                                    priceMinEdit.setBackgroundResource(R.drawable.mine_shape);
                                    priceMaxEdit.setBackgroundResource(R.drawable.mine_shape);
                                    refreshCarCount();
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
