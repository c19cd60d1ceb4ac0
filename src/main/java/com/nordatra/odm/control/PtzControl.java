/*
 * Turns presses on on-screen camera buttons into pan, tilt, zoom, iris and focus commands sent to
 * the video display. A press starts a command and a release or cancelled touch stops it. The
 * isAuto flag carries over between touches: the auto button flips it, and while it is set a
 * release leaves the camera moving. Buttons are matched by resolving their resource ids by name on
 * every event.
 */
package com.nordatra.odm.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.nordatra.eseeplugin.utils.MResource;
import com.dalvafen.video.GLVideoDisplay;

public class PtzControl implements View.OnTouchListener {
    /**
     * Set by the first press on the auto button and cleared by the next one; while true, the
     * release branch skips StopPtz.
     */
    private boolean isAuto =false;
    private Context context;

    /**
     * These numbers are passed unchanged to StartPtz, so changing a value changes the command the
     * display receives.
     */
    public final int JA_PTZ_CMD_NULL = -1;   //无效, 进入默认态
    public final int JA_PTZ_CMD_UP = 0;   //镜头向上移动
    public final int JA_PTZ_CMD_DOWN = 1;   //镜头向下移动
    public final int JA_PTZ_CMD_LEFT = 2;   //镜头向左移动
    public final int JA_PTZ_CMD_RIGHT = 3;   //镜头向右移动
    public final int JA_PTZ_CMD_LEFT_UP = 4;   //镜头向左上移动
    public final int JA_PTZ_CMD_RIGHT_UP = 5;   //镜头向右上移动
    public final int JA_PTZ_CMD_LEFT_DOWN = 6;   //镜头向左下移动
    public final int JA_PTZ_CMD_RIGHT_DOWN = 7;   //镜头向右下移动
    public final int JA_PTZ_CMD_AUTOPAN = 8;   //自动巡航
    public final int JA_PTZ_CMD_IRIS_OPEN = 9;   //镜头光圈变大
    public final int JA_PTZ_CMD_IRIS_CLOSE = 10;  //镜头光圈变小
    public final int JA_PTZ_CMD_ZOOM_IN = 11;  //焦距变大
    public final int JA_PTZ_CMD_ZOOM_OUT = 12;  //焦距变小
    public final int JA_PTZ_CMD_FOCUS_FAR = 13;  //远焦
    public final int JA_PTZ_CMD_FOCUS_NEAR = 14;  //近焦
    public final int JA_PTZ_CMD_STOP = 15;  //停止
    public final int JA_PTZ_CMD_WIPPER_ON = 16;  //开雨刷
    public final int JA_PTZ_CMD_WIPPER_OFF = 17;  //关雨刷
    public final int JA_PTZ_CMD_LIGHT_ON = 18;  //开灯
    public final int JA_PTZ_CMD_LIGHT_OFF = 19;  //关灯
    public final int JA_PTZ_CMD_POWER_ON = 20;  //电源开
    public final int JA_PTZ_CMD_POWER_OFF = 21;  //电源关
    public final int JA_PTZ_CMD_GOTO_PRESET = 22;  //进入预置位
    public final int JA_PTZ_CMD_SET_PRESET = 23;  //设置预置位
    public final int JA_PTZ_CMD_CLEAR_PRESET = 24;  //删除预置位
    public final int JA_PTZ_CMD_TOUR = 25;  //巡航
    public final int JA_PTZ_AUX = 26; // 辅助
    public final int JA_PTZ_CMD_CNT = 27;

    public int channdId;
    public int P2pHandler;

    private GLVideoDisplay mVideoContainer;

    /**
     * The context is kept only to resolve button ids by name in onTouch; every command goes to
     * mVideoContainer.
     */
    public PtzControl(Context context, GLVideoDisplay mVideoContainer) {
        this.context = context;
        this.mVideoContainer = mVideoContainer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // getAction is used without masking, so multi-touch pointer events carry index bits, match
        // no case and fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // the auto button toggles auto panning on and off
                if (id == MResource.getIdByName(context,"id","auto")) {
                    // For example, the first press on auto starts autopan with code 8 and sets the
                    // flag; the second press clears it and calls StopPtz.
                    if (!isAuto) {
                        isAuto = true;
                        mVideoContainer.StartPtz(JA_PTZ_CMD_AUTOPAN);
                    } else {

                        isAuto = false;
                        mVideoContainer.StopPtz();
                    }
                }


                // Each check is a separate if, not an else chain; a view whose id matches no name
                // sends nothing, but its event is still consumed.
                if (id == MResource.getIdByName(context,"id","up")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_UP);
                }
                if (id == MResource.getIdByName(context,"id","left")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_LEFT);
                }
                if (id == MResource.getIdByName(context,"id","down")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_DOWN);
                }
                if (id == MResource.getIdByName(context,"id","right")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_RIGHT);
                }

                if (id == MResource.getIdByName(context,"id","zoom_up")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_ZOOM_IN);
                }
                if (id == MResource.getIdByName(context,"id","iris_up")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_IRIS_OPEN);
                }
                // focus_up sends FOCUS_NEAR (14) and focus_down sends FOCUS_FAR (13), so swapping
                // the layouts' ids swaps the focus direction.
                if (id == MResource.getIdByName(context,"id","focus_up")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_FOCUS_NEAR);
                }

                if (id == MResource.getIdByName(context,"id","zoom_down")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_ZOOM_OUT);
                }
                if (id == MResource.getIdByName(context,"id","iris_down")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_IRIS_CLOSE);
                }
                if (id == MResource.getIdByName(context,"id","focus_down")) {
                    mVideoContainer.StartPtz(JA_PTZ_CMD_FOCUS_FAR);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // releasing a button, or a cancelled touch, stops the movement unless auto panning
                // is on
                if (!isAuto) {
                    mVideoContainer.StopPtz();

                }

                break;

            default:
                break;
        }

        // Returning true for every event, including ACTION_DOWN, keeps the later UP or CANCEL
        // coming to this listener, so that the release can stop the movement.
        return true;
    }



}
