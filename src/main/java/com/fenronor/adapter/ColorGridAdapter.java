package com.fenronor.adapter;

import android.content.Context;

import com.fenronor.data.TwoInfo;

import java.util.List;

/**
 * The colour grid of the booking form. Colours are plain TwoInfo options (main is the colour name,
 * other its check state), so the cells are drawn exactly as in FilterGridAdapter.
 */
public class ColorGridAdapter extends FilterGridAdapter {

    public ColorGridAdapter(Context context, List<TwoInfo> colors) {
        super(context, colors);
    }
}
