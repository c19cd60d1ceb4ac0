/*
 * Shows a small popup with two text options that switch a GL video display between two bitrate
 * streams, with the active option shown in red. Clicking an option sets both the split and the
 * bitrate to the same value (1 for SD, 0 for HD), updates the colours and closes the popup.
 * Showing it through show() recolours both options from the display's current bitrate, so outside
 * changes are reflected each time it opens.
 */
package com.nordatra.odm.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordatra.eseeplugin.utils.MResource;
import com.dalvafen.video.GLVideoDisplay;

public class CustomPopupWindows extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private GLVideoDisplay mEseeVideoContainer;
    private TextView mHd, mSd;

    public CustomPopupWindows(Context context, GLVideoDisplay eseeVideoContainer, int width,
                              int height) {
        super(width, height);
        mContext = context;
        mEseeVideoContainer = eseeVideoContainer;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout, the view ids and the background drawable are looked up by resource name
        // through MResource.
        View contentView = inflater.inflate(MResource.getIdByName(mContext, "layout",
                "bitrate_button"), null, false);
        mSd = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id",
                "live_sd"));
        // SD starts highlighted; show() replaces this with the display's actual bitrate.
        mSd.setTextColor(Color.RED);
        mSd.setOnClickListener(this);
        mHd = (TextView) contentView.findViewById(MResource.getIdByName(mContext, "id",
                "live_hd"));
        mHd.setOnClickListener(this);
        Drawable drawable = mContext.getResources().getDrawable(
                MResource.getIdByName(mContext, "drawable", "bitratechose"));
        setContentView(contentView);
        setBackgroundDrawable(drawable);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mSd.getId()) {
            // SD maps to value 1 for both the split and the bitrate; the HD branch below uses 0.
            mEseeVideoContainer.SetSplit(1);
            mEseeVideoContainer.SwitchBitrate(1);
            mSd.setTextColor(Color.RED);
            mHd.setTextColor(Color.BLACK);
            dismiss();
        }
        if (v.getId() == mHd.getId()) {
            mEseeVideoContainer.SetSplit(0);
            mEseeVideoContainer.SwitchBitrate(0);
            mSd.setTextColor(Color.BLACK);
            mHd.setTextColor(Color.RED);
            dismiss();
        }
    }

    public void setSelectCorlor(int i) {

    }

    public void show(View view, int x, int y) {
        super.showAsDropDown(view, x, y);
        // A bitrate of 1 highlights SD and 0 highlights HD; any other value leaves both options
        // black.
        mSd.setTextColor(mEseeVideoContainer.GetBitrate() == 1 ? Color.RED : Color.BLACK);
        mHd.setTextColor(mEseeVideoContainer.GetBitrate() == 0 ? Color.RED : Color.BLACK);
    }
}
