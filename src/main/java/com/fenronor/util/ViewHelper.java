/*
 * Static helpers used by Android screens to show dialogs and popups, switch a car list between
 * grid and list layouts, label the current sort order, and handle unit conversion, margins and the
 * soft keyboard. The picker popup sends message 16 to the caller's Handler when it is cancelled,
 * and the layout toggle sends message 26 with the cars that were on screen. The grid or list
 * choice is stored through DataLoader under "isCardView", so each toggle reads the last saved mode
 * and writes the opposite one. The picker popup dims the activity window and restores it when it
 * closes.
 */
package com.fenronor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.R;
import com.fenronor.adapter.CarDataSource;
import com.fenronor.adapter.CarListAdapter2;
import com.fenronor.adapter.CarListAdapter3;
import com.fenronor.adapter.TVAdapter;
import com.fenronor.data.CarInfo;
import com.fenronor.data.DataLoader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViewHelper {
    /**
     * Reuses the on-screen row when the position is visible by offsetting into the ListView's
     * children. For example, with first visible position 10 and five children, the visible range
     * is 10 to 14, so position 12 maps to child 2. Outside that range the adapter builds a new
     * view with no recycled view, and changes to it do not appear on screen.
     */
    public static View getListItemView(final int position, ListView tagListView) {
        int firstPosition = tagListView.getFirstVisiblePosition();
        int lastPosition = firstPosition + tagListView.getChildCount() - 1;
        if (position >= firstPosition && position <= lastPosition) {
            return tagListView.getChildAt(position - firstPosition);
        } else {
            return tagListView.getAdapter().getView(position, null, tagListView);
        }
    }

    public static void dialPhone(final Activity mActivity) {
        // Returns early so that no dialog is built on an activity that is already finishing.
        if (mActivity.isFinishing())
            return;
        DialogBuilder builder = new DialogBuilder(
                mActivity)
                .setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel()))
                .setTitle("联系我们").setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri phoneNumber = Uri.parse("tel:" + DataLoader.getTel());
                        // ACTION_DIAL only opens the dialer with the number filled in, and the
                        // user still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "未找到系统拨号页面", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
        builder.build().show();
    }

    public static void openBrowser(Activity mActivity, String webUrl) {
        // A URL that isValidText rejects is ignored without feedback, while a missing browser is
        // reported by a toast.
        if (CarloanUtils.isValidText(webUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            try {
                mActivity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mActivity, "未找到系统浏览器", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Inflates the picker, dims the activity window to 0.6 alpha and shows the popup at the bottom
     * of the decor view. The dismiss listener restores full alpha however the popup closes. Rows
     * come from a TVAdapter that receives the same handler, and the popup is returned so the
     * caller can dismiss it.
     */
    public static PopupWindow showPickerPopup(final Activity activity, final List<?> dataList, final Handler handler) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dateDialogView = inflater.inflate(R.layout.raise_up_picker, null);
        final PopupWindow dialog = new PopupWindow(dateDialogView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateDialogView.setFocusable(true);
        dateDialogView.setFocusableInTouchMode(true);
        ViewHelper.setWindowAlpha(activity, 0.6f);
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景透明度
                ViewHelper.setWindowAlpha(activity, 1f);
            }
        });
        View cancel = dateDialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button sends message 16 with no payload before dismissing. Closing
                // the popup with an outside tap dismisses it without sending this message.
                handler.obtainMessage(16, null).sendToTarget();
                dialog.dismiss();
            }
        });
        dialog.setOutsideTouchable(true);  //设置点击屏幕其它地方弹出框消失
        // On older platform versions, outside-touch dismissal needs the popup to have a
        // background, so a fully transparent one is set.
        dialog.setBackgroundDrawable(new ColorDrawable(0));
        ListView listView = (ListView) dateDialogView.findViewById(R.id.list_view);
        listView.setAdapter(new TVAdapter(activity, dataList, handler));
        dialog.setAnimationStyle(R.style.assess_dialog_anim);
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return dialog;
    }

    /**
     * 设置屏幕的背景透明度
     */
    private static void setWindowAlpha(Activity mActivity, float alpha) {
        // Changing the attributes object alone does not change the window, so setAttributes must
        // be called to apply the new alpha.
        WindowManager.LayoutParams lp = mActivity
                .getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public static void setButtonDefaultBackground(View v) {
        v.setBackgroundResource(R.drawable.button_defalt);
    }

    public static void setButtonCanBackground(View view) {
        view.setBackgroundResource(R.drawable.button_can);
    }

    /**
     * Switches to a two-column grid backed by a new CarListAdapter2, so the previous adapter's
     * items are not carried over here. The left padding of 15 dp is converted with the screen
     * density, so density 2 gives 30 px.
     */
    public static void showGridLayout(Activity mActivity, ImageView changeLayout, final RecyclerView recyclerView) {
        changeLayout.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.table_list));
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        recyclerView.setAdapter(new CarListAdapter2(mActivity));
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        recyclerView.setPadding((int)(15.0f * dm.density), 0, 0, 0);
    }

    /**
     * Single-column counterpart backed by a new CarListAdapter3. It clears the left padding that
     * the grid layout set.
     */
    private static void showListLayout(Context context, ImageView changeLayout, final RecyclerView recyclerView) {
        changeLayout.setImageDrawable(context.getResources().getDrawable(R.drawable.collection_list));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CarListAdapter3(context));
        recyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * 切换布局模式
     */
    public static void toggleLayoutMode(final Activity context, final DataLoader dataLoader, final ImageView changeLayout, final RecyclerView recyclerView, final Handler handler) {
        // Fades the list out over 200 ms and swaps the layout after the same 200 ms delay, so the
        // swap follows the fade-out. The saved mode defaults to "cardView" when nothing is stored,
        // so the first toggle switches to the list.
        YoYo.with(Techniques.FadeOutLeft).duration(200).playOn(recyclerView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cars are read from the old adapter before the swap, because both show methods
                // install a new adapter. They are sent to the handler in message 26 after the
                // swap.
                List<CarInfo> carInfos = ((CarDataSource) recyclerView.getAdapter()).getCars();
                // A stored value other than "cardView" or "listView" matches neither case. The
                // layout then stays unchanged, but message 26 is still sent and the fade-in still
                // plays.
                switch (dataLoader.load(context, "isCardView", "cardView")) {
                    case "cardView":
                        showListLayout(context, changeLayout, recyclerView);
                        dataLoader.save(context, "isCardView", "listView");
                        break;
                    case "listView":
                        showGridLayout(context, changeLayout, recyclerView);
                        dataLoader.save(context, "isCardView", "cardView");
                        break;
                }
                handler.obtainMessage(26, carInfos).sendToTarget();
                YoYo.with(Techniques.FadeInLeft).duration(200).playOn(recyclerView);
            }
        }, 200L);
    }

    /**
     * Adds the given {@link CarInfo}s to the adapter, skipping those it already contains.
     *
     * @param recyclerView RecyclerView whose adapter receives the items.
     * @param carInfos <code>List<CarInfo></code> to add; items already present are removed from it.
     */
    public static void removeCarInfos(RecyclerView recyclerView,List<CarInfo> carInfos) {
        // Null or empty input does nothing. Items already present are detected with contains,
        // which relies on CarInfo equality. They are removed from the caller's own list, so
        // afterwards that list holds only the items passed to addCars.
        if(carInfos != null && carInfos.size() != 0) {
            CarDataSource adapter = (CarDataSource) recyclerView.getAdapter();
            Iterator<CarInfo> it = carInfos.iterator();
            while (it.hasNext() ){
                CarInfo info = it.next();
                if(adapter.getCars().contains(info)) it.remove();
            }
            adapter.addCars(carInfos);
        }
    }

    /**
     * The cast requires the RecyclerView's adapter to implement CarDataSource.
     */
    public static void clearCarInfos(RecyclerView recyclerView) {
        ((CarDataSource) recyclerView.getAdapter()).clear();
    }

    /**
     * 显示排序规则
     */
    public static void showSortLabel(Map<String, String> orderCondition, TextView showOrderMethod, ImageView changeLayout) {
        // Only the first key with valid text decides the label, checked in the order postDateSort,
        // priceSort, mileSort, regDateSort, reduceRate, vprSort. For example, priceSort "asc" with
        // mileSort also set shows 价格最低. Any priceSort value other than "desc" gives the
        // lowest-price label.
        String vprSort = orderCondition.get("vprSort");
        String postDateSort = orderCondition.get("postDateSort");
        String priceSort = orderCondition.get("priceSort");
        String mileSort = orderCondition.get("mileSort");
        String regDateSort = orderCondition.get("regDateSort");
        String reduceRate = orderCondition.get("reduceRate");
        // The text color and arrow icon are set on every call, whichever branch chooses the label,
        // including the default.
        showOrderMethod.setTextColor(0xffff6600);
        changeLayout.setImageResource(R.drawable.down_arrow);
        if (CarloanUtils.isValidText(postDateSort)) {
            showOrderMethod.setText("最新发布");
        } else if (CarloanUtils.isValidText(priceSort)) {
            if (priceSort.equals("desc"))
                showOrderMethod
                        .setText("价格最高");
            else
                showOrderMethod
                        .setText("价格最低");

        } else if (CarloanUtils.isValidText(mileSort)) {
            showOrderMethod.setText("里程最短");

        } else if (CarloanUtils.isValidText(regDateSort)) {
            showOrderMethod.setText("车龄最短");
        } else if (CarloanUtils.isValidText(reduceRate)) {
            showOrderMethod.setText("降幅最高");
        } else if (CarloanUtils.isValidText(vprSort)) {
            showOrderMethod.setText("性价比高");
        } else {
            showOrderMethod.setText("默认排序");
        }
    }

    public static void shakeView(View view) {
        YoYo.with(Techniques.Shake).duration(1000).playOn(view);
    }

    /**
     * Edit and delete forward the clicked view to the same listener, which can tell them apart by
     * the view's id. The listener runs before the dialog closes. When hasEdit is false the edit
     * row is hidden, leaving only delete.
     */
    public static void showItemOpDialog(Context context, boolean hasEdit, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.list_item_op_dialog);
        TextView edit = (TextView) dialog.findViewById(R.id.tv_edit);
        TextView delete = (TextView) dialog.findViewById(R.id.tv_delete);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        if (!hasEdit) edit.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reads the default display through the window service, so any Context works, not only an
     * Activity.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Adds 0.5 before truncating to round to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // and adding 0.5 gives 11 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Unrounded variant, so 7 dp at density 1.5 stays 10.5.
        return dp * metrics.density;
    }

    public static int dp2px(Context context, int dp) {
        // Integer overload with the same rounding as dpToPx.
        return dpToPx(context, dp);
    }

    /**
     * Outlines a form row whose input was rejected, with the same error frame as the edit boxes.
     */
    public static void markInvalid(View view) {
        view.setBackgroundResource(R.drawable.et_error_shape);
    }

    public static void setLeftMargin(View view, int leftMargin) {
        // Only views whose layout params carry margins are changed, and others are left as they
        // are without error. requestLayout is needed because editing the params object in place
        // does not schedule a new layout.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
            view.requestLayout();
        }
    }

    public static void setTopMargin(View view, int topMargin) {
        // Same rule as setLeftMargin, applied to the top margin.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
            view.requestLayout();
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The height is taken as the top edge of the decor view's visible display frame.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static void showSoftKeyboard(EditText editText) {
        // The view is made focusable and focused before the input method is asked to show. The
        // cursor then moves to the end of any existing text.
        editText.setFocusable(true);
        editText.requestFocus();
        ((InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(
                editText, 2);
        editText.setSelection(editText.getText().length());
    }

    public static void showCenterToast(Context context, View view) {
        // The caller's view becomes the entire toast content, centered on screen for the short
        // duration.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static SpannableString createColoredText(String text, int color, int textSize) {
        SpannableString formatText = new SpannableString(text);
        // The color covers the whole text. A textSize of 0 or less skips the size span, and the
        // true flag makes the size count in dp. Empty text gets zero-length spans.
        formatText.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(textSize > 0)
            formatText.setSpan(new AbsoluteSizeSpan(textSize, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return formatText;
    }

    public static void showPopupWindowCompat(PopupWindow dropdown, View anchor) {
        // On API level 24 the popup is placed at x 0 and at the anchor's bottom edge in screen
        // coordinates, which is the anchor's on-screen top plus its height. Every other level uses
        // showAsDropDown.
        if (Build.VERSION.SDK_INT == 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] + anchor.getHeight();
            dropdown.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        } else {
            dropdown.showAsDropDown(anchor);
        }
    }

    /**
     * Receives the two button presses of showConfirmDialog's custom layout.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * This overload always passes true for cancelable.
     */
    public static void showConfirmDialog(String title, String confirmStr, boolean hideCancel, String rightText, String rightText2, Context context, final ConfirmCallback callback) {
        showConfirmDialog(title, true, confirmStr, hideCancel, rightText, rightText2, context, callback);
    }
    /**
     * Title and message keep the layout's defaults when isValidText rejects them. rightText2
     * relabels the confirm button and rightText the cancel button, and each is ignored when blank.
     * hideCancel removes the cancel button so only confirm remains.
     */
    public static void showConfirmDialog(String title, boolean cancelable,  String confirmStr, boolean hideCancel, String rightText, String rightText2, Context context, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomDialog1);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if(CarloanUtils.isValidText(title))
            tvTitle.setText(title);
        TextView showConfirmStr = (TextView) view.findViewById(R.id.tv_config);
        if(CarloanUtils.isValidText(confirmStr))
            showConfirmStr.setText(confirmStr);
        TextView showYesStr = (TextView)view.findViewById(R.id.tv_yes);
        if(!CarloanUtils.isBlank(rightText2))
            showYesStr.setText(rightText2);
        if(!CarloanUtils.isBlank(rightText))
            ((TextView)view.findViewById(R.id.tv_cancel)).setText(rightText);
        if(hideCancel) view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Passing false makes the dialog non-cancelable; true leaves it cancelable, so back and
        // outside taps can close it without calling either callback.
        dialog.setCancelable(cancelable);
        dialog.show();
        showYesStr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses the dialog before running its callback, so the dialog is
                // already gone when the callback runs.
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(View view) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check makes this a no-op when no input method service is returned.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
