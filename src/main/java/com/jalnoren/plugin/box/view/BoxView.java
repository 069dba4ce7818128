/*
 * Builds the box screen in code: a FrameLayout holding a vertical content column with a loading
 * overlay above it. The constructor hands itself to a BoxIconPresenter and starts its load. Each
 * public setter appends to the column. Row setters add a title picked from a string array by type,
 * followed by a horizontal icon group. Welcome setters add an icon group with no title. Every
 * group added hides the overlay. Rows pile up in call order and nothing clears them.
 */
package com.jalnoren.plugin.box.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.R;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.presenter.BoxIconPresenter;
import com.jalnoren.utils.BitmapUtil;
import com.jalnoren.widgets.loading.BBLoadingLayout;

import java.util.List;

/**
 * 应用盒子界面：网络状态、图标行或欢迎页图标，加载时盖着 loading
 */
public class BoxView extends FrameLayout {
    private final LinearLayout content;
    private final TextView networkText;
    private final BBLoadingLayout loading;

    public BoxView(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
        networkText = new TextView(context);
        networkText.setVisibility(GONE);
        // The network label takes the first slot in the column, so it stays above every row added
        // later.
        content.addView(networkText);
        loading = new BBLoadingLayout(context);
        // Added after content so the loading overlay covers the rows.
        addView(loading);
        // Runs last, after every field is assigned, so setters called back during the load find
        // their views ready.
        new BoxIconPresenter(this).loadData();
    }

    public void showLoading() {
        loading.requestShowLoading();
    }

    /**
     * @param state ViewInfo 中的网络状态
     */
    public void setNetworkState(int state) {
        // state is used directly as an array index, so it must be one of ViewInfo's 0 to 3. For
        // example, state 2 picks the third string; a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        networkText.setText(getResources().getStringArray(R.array.box_network_states)[state]);
        // The label starts GONE and appears only once a state has been set.
        networkText.setVisibility(VISIBLE);
    }

    /**
     * @param type 1 猜你喜欢，2 0流量安装，3 抢鲜体验
     */
    public void setPrimaryIcons(List<IconViewBean> icons, int type) {
        // setPrimaryIcons, setSecondaryIcons and setMixedIcons all do the same thing: they add one
        // titled row.
        addRow(icons, type);
    }

    public void setSecondaryIcons(List<IconViewBean> icons, int type) {
        addRow(icons, type);
    }

    public void setMixedIcons(List<IconViewBean> icons, int type) {
        addRow(icons, type);
    }

    public void setVerticalWelcome(List<IconViewBean> icons) {
        addIcons(icons, LinearLayout.VERTICAL);
    }

    public void setHorizontalWelcome(List<IconViewBean> icons) {
        addIcons(icons, LinearLayout.HORIZONTAL);
    }

    private void addRow(List<IconViewBean> icons, int type) {
        TextView title = new TextView(getContext());
        // type counts from 1 while the array counts from 0. For example, type 3 reads index 2; a
        // type of 0, or one larger than the array, throws.
        title.setText(getResources().getStringArray(R.array.box_row_titles)[type - 1]);
        content.addView(title);
        addIcons(icons, LinearLayout.HORIZONTAL);
    }

    /**
     * 图标取 iconPath 的图片，文件不存在时显示占位图
     */
    private void addIcons(List<IconViewBean> icons, int orientation) {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(orientation);
        // A null list still adds an empty group and hides the overlay.
        if (icons != null) {
            for (IconViewBean icon : icons) {
                TextView item = new TextView(getContext());
                item.setText(icon.getAppName());
                Bitmap bitmap = BitmapUtil.getBitmapFromPath(icon.getIconPath());
                // getBitmapFromPath returns null for a null or missing path, which selects the
                // placeholder drawable.
                Drawable image = bitmap != null ? new BitmapDrawable(getResources(), bitmap)
                        : getContext().getDrawable(R.drawable.box_icon_placeholder);
                item.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
                group.addView(item);
            }
        }
        content.addView(group);
        // Because this runs for every group, the overlay disappears as soon as the first row or
        // welcome group is added.
        loading.requestHideLoading();
    }
}
