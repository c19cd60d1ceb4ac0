/*
 * Shows live video from one networked device in a GLVideoDisplay and drives its controls. onCreate
 * reads the channel count, address, port and credentials from the launching Intent, builds a
 * bottom toolbar whose buttons depend on the channel count, and registers this activity as every
 * listener of the display. onGLVideoSurfaceCreate then connects the channels. Toolbar clicks map
 * adapter positions to split, capture, record, PTZ panel, bitrate panel and audio actions, while
 * display callbacks post messages to a main-thread Handler that updates text colors, icons and
 * toasts. Leaving disconnects the opened windows, sets isCloseWin and finishes on the display's
 * destroy callback or after a five-second fallback.
 */
package com.nordatra.odm.yiselie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.eseeplugin.utils.MResource;
import com.nordatra.odm.control.PtzControl;
import com.nordatra.odm.ui.CustomPopupWindows;
import com.nordatra.odm.ui.MainRecyclerBottmAdapter;
import com.nordatra.odm.util.FileName;
import com.dalvafen.eseesdk.R;
import com.dalvafen.listener.CaptureImageListener;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.DestoryListener;
import com.dalvafen.listener.GLVideoSurfaceCreateListener;
import com.dalvafen.listener.GestureListener;
import com.dalvafen.listener.RecordVideoListener;
import com.dalvafen.listener.SearchDeviceListener;
import com.dalvafen.listener.SearchRecDataListener;
import com.dalvafen.video.GLVideoDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener interface that onCreate registers on mVideoContainer, so all
 * connection, capture, gesture and surface callbacks below arrive on this one instance.
 */
public class MainActivity extends Activity implements OnCheckedChangeListener,
		OnClickListener, ConnectStatusListener, DestoryListener,
		CaptureImageListener, SearchDeviceListener, SearchRecDataListener,
		GLVideoSurfaceCreateListener, GestureListener, RecordVideoListener {
	private static final String TAG = "MainActivity";
	private GLVideoDisplay mVideoContainer;
	private static final String FLODER_NAME = "rallavex";
	private Context context;
	private TextView mSd, mHd;
	private ImageView rediobtn_left, rediobtn_right;
	private ProgressBar rotateLoading;
	private String devIdOrIp;
	private String user;
	private String pwd;
	/**
	 * Sized to match the 16 ids from getCheckId. showSelectDialog fills it from a freshly inflated
	 * layout, and onCheckedChanged reads all 16 slots, so the slots are only usable after that
	 * dialog has been built.
	 */
	private CheckBox[] mCheckBox = new CheckBox[16];
	/**
	 * Read from the Intent extras. It chooses the toolbar layout, the initial split and how many
	 * channels are connected. Only 1, 4, 6, 8, 9, 12 and 16 or more get toolbar icons; any other
	 * value leaves getBottomIcons returning null.
	 */
	private int channelCount;
	/**
	 * Tracks whether audio was started from this screen, so onStop can stop it and onRestart can
	 * start it again.
	 */
	private boolean isPlayAudio = false;
	/**
	 * Blocks both exit paths while true. It is set just before StartRecord, cleared again if
	 * StartRecord fails, and cleared when recording is stopped.
	 */
	private boolean isRecordVideo = false;
	/**
	 * Field shared with the display API through no call shown here; its entries are never read in
	 * this class.
	 */
	private HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
	private int index_hashMap = 0;
	private JSONArray jsonArray = null;
	private ImageView mImageView;
	private Vibrator vib = null;
	private Dialog dialog;
	private ProgressDialog mWaiting;
	/**
	 * Message codes for handler below. Each must be distinct because handleMessage picks exactly
	 * one UI update per value.
	 */
	private final int CAP_SUCCESS = 1001;
	private final int REC_START = 1002;
	private final int REC_END = 1003;
	private final int NO_VIDEO_PLAY = 1004;
	private final int SWITCHSD = 1005;
	private final int SWITCHHD = 1006;
	private final int SWITCHBIT = 1007;
	private boolean isCapSuccess = false;
	private boolean isRecSuccess = false;
	/**
	 * Raw list of window indexes added by onDoubleClick and onPageChange. Only its size is read,
	 * by the SWITCHBIT case, which then clears it.
	 */
	private List openedIndex = new ArrayList();
	/**
	 * Count of windows treated as open: set to 1 or 4 when the surface is created, and raised to 9
	 * or 16 by reOpenVideo but never lowered. It bounds the disconnect loops on exit and is the
	 * number of close statuses onStatus waits for.
	 */
	private int openMaxNum = 0;
	/**
	 * Set once teardown starts. It gates the close-status counting in onStatus and stops pending
	 * delayed opens from reOpenVideo.
	 */
	private boolean isCloseWin = false;
	/**
	 * Number of status code 9 reports received after teardown began; compared with openMaxNum in
	 * onStatus.
	 */
	private int closeNum = 0;
	/**
	 * Last generated name. It is reused in the stop-record toast and the CAP_SUCCESS toast, so a
	 * capture taken during a recording changes the name shown when the recording stops.
	 */
	private String fileName = null;
	private CustomPopupWindows mPopupBitrate;
	int height;
	int preIndex;

	private RecyclerView mRecyclerView;
	private MainRecyclerBottmAdapter mMainRecyclerBottmAdapter;

	/**
	 * A value of -1 means the address is used alone; any other value is appended as address:port
	 * when connecting.
	 */
	private int port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mWaiting = new ProgressDialog(this);
		mWaiting.setTitle(MResource.getIdByName(this, "string","live_pro_hint"));
		mWaiting.setCanceledOnTouchOutside(false);

		// Has to come before the adapter and JSON setup, since both read channelCount and the
		// connection fields it fills in.
		getBundleInfo();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		context = this;
		setContentView(MResource.getIdByName(this, "layout","activity_main"));
		mSd = (TextView) findViewById(MResource.getIdByName(this,"id", "live_sd"));
		mSd.setTextColor(Color.RED);
		mSd.setOnClickListener(this);
		mHd = (TextView) findViewById(MResource.getIdByName(this,"id", "live_hd"));
		mHd.setOnClickListener(this);
		rediobtn_left = (ImageView) findViewById(MResource.getIdByName(this, "id", "rediobtn_left"));
		rediobtn_right = (ImageView) findViewById(MResource.getIdByName(this, "id", "rediobtn_right"));
		mRecyclerView = (RecyclerView) findViewById(MResource.getIdByName(this,"id", "live_bottom"));
		
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		// The icon array fixes how many buttons exist and their order; mRecyclerListener decodes
		// clicks by the same positions.
		mMainRecyclerBottmAdapter = new MainRecyclerBottmAdapter(this, getBottomIcons(), mRecyclerListener,channelCount);
		mRecyclerView.setAdapter(mMainRecyclerBottmAdapter);

		// getCheckId resolves ids through context, so this call has to follow the context
		// assignment above.
		boxId = getCheckId();
		mVideoContainer = (GLVideoDisplay) findViewById(MResource.getIdByName(context, "id", "VideoContainer"));
		// Registering the surface listener here is what later triggers onGLVideoSurfaceCreate,
		// where the actual connections are made.
		mVideoContainer.SetConnectStatusListener(this);
		mVideoContainer.SetDestoryListener(this);
		mVideoContainer.SetCaptureImageListener(this);
		mVideoContainer.SetRecordVideoListener(this);
		mVideoContainer.SetSearchDeviceListener(this);
		mVideoContainer.SetSearchRecDataListener(this);
		mVideoContainer.SetGLVideoSurfaceCreateListener(this);
		mVideoContainer.SetGestureListener(this);

		jsonArray = getChangeJsonArray(channelCount);
		initPtz();
		// Popup anchored to the video display with a fixed 250 by 300 size; onConfigurationChanged
		// dismisses it on rotation.
		mPopupBitrate = new CustomPopupWindows(this, mVideoContainer, 250, 300);
		// Close button; it runs the same teardown as the Back key in onKeyDown.
		findViewById(MResource.getIdByName(this, "id", "live_re")).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving is refused while a recording is active, so the recording cannot be cut
				// off by closing the screen.
				if (!isRecordVideo) {
					dialog.show();
					rotateLoading.setVisibility(View.VISIBLE);
					
					// Disconnects every window counted in openMaxNum. Each one is expected to
					// report back through onStatus, which counts the reports.
					for (int i = 0; i < openMaxNum; i++) {
						mVideoContainer.DisConnectVideo(i,1, i);
					}
					if (isPlayAudio) {
						mVideoContainer.StopAudio();
					}
					isPlayAudio = false;
					// Set after the disconnects so that onStatus starts counting close statuses
					// and any opens still queued by reOpenVideo are skipped.
					isCloseWin = true;
					// Fallback path: after 5 s it dismisses the dialog and finishes even if the
					// destroy callback never arrives.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(5000);
								dialog.dismiss();
								finish();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}).start();
				}else {
					Toast.makeText(context,MResource.getIdByName(context, "string", "live_isrecord"),Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Created after the click listener is registered; this is allowed because the listener
		// reads dialog only when it is clicked.
		dialog = new AlertDialog.Builder(this).setCancelable(false).create();
		rotateLoading = (ProgressBar) findViewById(MResource.getIdByName(context, "id", "loading"));
	}

	/**
	 * Returns true as soon as any index from 0 through channelCount reports recording. The loop
	 * includes channelCount itself, so 4 channels means 5 checks.
	 */
	private boolean getAllRecordStatue(){
		for (int i = 0; i <= channelCount; i++) {
			if(mVideoContainer.GetRecord(i)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds the toolbar icons in button order. Each larger layout inserts one more split icon
	 * before capture. For example, with 1 channel capture is at position 1, with 4 at 2, with 9 at
	 * 3 and with 16 at 4.
	 */
	private int[] getBottomIcons(){
		int [] barr = null;
		if(channelCount == 1){
			barr = new int[]{
					MResource.getIdByName(this, "drawable", "dis_one"),
					MResource.getIdByName(this, "drawable", "capture_2"),
					MResource.getIdByName(this, "drawable", "cfg_record"),
					MResource.getIdByName(this, "drawable", "ptz"),
					MResource.getIdByName(this, "drawable", "cfg_live"),
					MResource.getIdByName(this, "drawable", "audio")
			};
		}else if(channelCount == 4){
			barr = new int[]{
					MResource.getIdByName(this, "drawable", "dis_one"),
					MResource.getIdByName(this, "drawable", "dis_four"),
					MResource.getIdByName(this, "drawable", "capture_2"),
					MResource.getIdByName(this, "drawable", "cfg_record"),
					MResource.getIdByName(this, "drawable", "ptz"),
					MResource.getIdByName(this, "drawable", "cfg_live"),
					MResource.getIdByName(this, "drawable", "audio"),
			};
		}else if(channelCount == 6 || channelCount == 8 || channelCount == 9){
			barr = new int[]{
					MResource.getIdByName(this, "drawable", "dis_one"),
					MResource.getIdByName(this, "drawable", "dis_four"),
					MResource.getIdByName(this, "drawable", "dis_nine"),
					MResource.getIdByName(this, "drawable", "capture_2"),
					MResource.getIdByName(this, "drawable", "cfg_record"),
					MResource.getIdByName(this, "drawable", "ptz"),
					MResource.getIdByName(this, "drawable", "cfg_live"),
					MResource.getIdByName(this, "drawable", "audio"),
			};
		}else if(channelCount == 12 || channelCount >=16){
			barr = new int[]{
					MResource.getIdByName(this, "drawable", "dis_one"),
					MResource.getIdByName(this, "drawable", "dis_four"),
					MResource.getIdByName(this, "drawable", "dis_nine"),
					MResource.getIdByName(this, "drawable", "dis_sixteen"),
					MResource.getIdByName(this, "drawable", "capture_2"),
					MResource.getIdByName(this, "drawable", "cfg_record"),
					MResource.getIdByName(this, "drawable", "ptz"),
					MResource.getIdByName(this, "drawable", "cfg_live"),
					MResource.getIdByName(this, "drawable", "audio"),
			};
		}
		return barr;
	}
	
	/**
	 * Index i holds the resource id of check_(i+1). showSelectDialog uses these ids to find the
	 * boxes in each newly inflated dialog.
	 */
	private int[] getCheckId() {
		int[] id = new int[] {
				MResource.getIdByName(context, "id", "check_1"),
				MResource.getIdByName(context, "id", "check_2"),
				MResource.getIdByName(context, "id", "check_3"),
				MResource.getIdByName(context, "id", "check_4"),
				MResource.getIdByName(context, "id", "check_5"),
				MResource.getIdByName(context, "id", "check_6"),
				MResource.getIdByName(context, "id", "check_7"),
				MResource.getIdByName(context, "id", "check_8"),
				MResource.getIdByName(context, "id", "check_9"),
				MResource.getIdByName(context, "id", "check_10"),
				MResource.getIdByName(context, "id", "check_11"),
				MResource.getIdByName(context, "id", "check_12"),
				MResource.getIdByName(context, "id", "check_13"),
				MResource.getIdByName(context, "id", "check_14"),
				MResource.getIdByName(context, "id", "check_15"),
				MResource.getIdByName(context, "id", "check_16") };
		return id;
	}

	
	
	/**
	 * One PtzControl instance is the touch listener for all eleven direction, auto, zoom, iris and
	 * focus views.
	 */
	private void initPtz() {
		PtzControl ptzControl = new PtzControl(context, mVideoContainer);
		findViewById(MResource.getIdByName(context, "id", "up")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "left")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "down")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "right")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "auto")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "zoom_up")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "iris_up")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "focus_up")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "zoom_down")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "iris_down")).setOnTouchListener(ptzControl);
		findViewById(MResource.getIdByName(context, "id", "focus_down")).setOnTouchListener(ptzControl);
	}

	/**
	 * Toolbar click handler. The clicked view's tag holds the item view, whose holder gives the
	 * adapter position used as the switch key below.
	 */
	OnClickListener mRecyclerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Position comes from the holder of the tagged item view rather than from v itself.
			int id = mRecyclerView.getChildViewHolder((View) v.getTag()).getPosition();
			vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// The item view's tag is its icon; it is kept in mImageView so that later handler
			// messages can change the same icon.
			mImageView = (ImageView) mRecyclerView.getChildViewHolder((View) v.getTag()).itemView.getTag();
			
			// Positions must follow the order getBottomIcons builds for the same channelCount. For
			// example, with 4 channels position 2 is capture, while with 9 it is the nine-split
			// button. A channelCount that matches none of the blocks makes every click do nothing.
			if(channelCount == 12 || channelCount >= 16){//窗口数为12或者大于等于16
				// Layout for 12 or 16 and up channels: three split buttons precede capture, so the
				// common actions sit at positions 4 to 8.
				switch (id) {
				case 0:
					//1分屏按钮
					mVideoContainer.SetSplit(0);
					break;
				case 1:
					//4分屏按钮
					mVideoContainer.SetSplit(1);
					break;

				case 2:
					//9分屏按钮
					mVideoContainer.SetSplit(4);
					Log.i("Lee","openMaxNum = "+openMaxNum);
					// Switching to the nine-split also reopens windows 0 to 8 through staggered
					// OpenVideo calls.
					reOpenVideo(9);
					break;
				case 3:
					//16分屏按钮
					mVideoContainer.SetSplit(6);
					Log.i("Lee","openMaxNum = "+openMaxNum);
					reOpenVideo(16);
					break;
				// CaptureImage returning false is reported immediately. A true result only shows
				// that the request was made; the success toast comes later from OnCaptureImage
				// through CAP_SUCCESS.
				case 4:
					//照相按钮
					fileName = FileName.generateFileName();
					isCapSuccess = mVideoContainer.CaptureImage(createFolder(
							"RALLAVEX", fileName + ".png"), 1);
					if (!isCapSuccess) {
						Toast.makeText(
								context,
								MResource.getIdByName(context, "string",
										"live_video_not_play"),
								Toast.LENGTH_LONG).show();
					}
					break;
				case 5:
					//录像按钮
					if (!mVideoContainer.GetRecord()) {
						fileName = FileName.generateFileName();
						isRecordVideo = true;
						isRecSuccess = mVideoContainer.StartRecord(createFolder(
								"RALLAVEX", fileName + ".mp4"));
						if (!isRecSuccess) {
							isRecordVideo = false;
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_video_not_play"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_record_start"),
									Toast.LENGTH_LONG).show();
						}
					} else {
						// The path shown is built from the fileName generated at start, unless a
						// capture has replaced it since.
						isRecordVideo = false;
						Toast.makeText(context, "RALLAVEX/" + fileName + ".mp4",Toast.LENGTH_LONG).show();
						mVideoContainer.StopRecord();
					}
					// The icon is chosen from GetRecord after the call, so a failed start leaves
					// the plain record icon.
					mImageView.setImageResource(MResource.getIdByName(context, "drawable", mVideoContainer.GetRecord() ? "recordon" : "cfg_record"));
					vib.vibrate(500);
					break;
				case 6:
				    // Toggles between VISIBLE and INVISIBLE. A panel left GONE by landscape mode
				    // is not INVISIBLE, so the first click after that sets it INVISIBLE.
				    int visible = findViewById(MResource.getIdByName(context, "id", "live_control")).getVisibility();
					if (visible == View.INVISIBLE) {
						findViewById(MResource.getIdByName(context, "id", "live_control")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_ptz"));
					} else {
						findViewById(MResource.getIdByName(context, "id", "live_control")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "ptz"));
					}
					break;
				case 7:
					// bitrate
					int visible1 = findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).getVisibility();
					if (visible1 == View.INVISIBLE) {
						findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_liveon"));
					} else {
						findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_live"));
					}
					// Bitrate 1 is shown as SD (red SD text, left marker) and 0 as HD (red HD
					// text, right marker); these rows resync the panel each time it is toggled.
					mSd.setTextColor(mVideoContainer.GetBitrate() == 1 ? Color.RED: Color.WHITE);
					mHd.setTextColor(mVideoContainer.GetBitrate() == 0 ? Color.RED: Color.WHITE);
					rediobtn_left.setVisibility(mVideoContainer.GetBitrate() == 1 ? View.VISIBLE: View.INVISIBLE);
					rediobtn_right.setVisibility(mVideoContainer.GetBitrate() == 0 ? View.VISIBLE: View.INVISIBLE);
					break;
				case 8:
					// audio
					if (mVideoContainer.GetAudioPlayState()) {
						mVideoContainer.StopAudio();
						isPlayAudio = false;
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audio"));
					} else {
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audioon"));
						mVideoContainer.PlayAudio();
						isPlayAudio = true;
						PlayAudio();
					}
					break;
				}
				
			}
			
			
			// Single-channel layout: one split button, then capture at 1 through audio at 5.
			if(channelCount == 1){//窗口数为1
				switch (id) {
				case 0://1分屏
						mVideoContainer.SetSplit(0);
				break;
				case 1://照相
					fileName = FileName.generateFileName();
					isCapSuccess = mVideoContainer.CaptureImage(createFolder(
							"RALLAVEX", fileName + ".png"), 1);
					if (!isCapSuccess) {
						Toast.makeText(
								context,
								MResource.getIdByName(context, "string",
										"live_video_not_play"),
								Toast.LENGTH_LONG).show();
					}
					break;
				case 2:// 录像
					if (!mVideoContainer.GetRecord()) {
						fileName = FileName.generateFileName();
						isRecordVideo = true;
						isRecSuccess = mVideoContainer
								.StartRecord(createFolder("RALLAVEX", fileName
										+ ".mp4"));
						if (!isRecSuccess) {
							isRecordVideo = false;
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_video_not_play"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_record_start"),
									Toast.LENGTH_LONG).show();
						}
					} else {
						isRecordVideo = false;
						Toast.makeText(context, "RALLAVEX/" + fileName
								+ ".mp4", Toast.LENGTH_LONG).show();
						mVideoContainer.StopRecord();
					}
					mImageView.setImageResource(MResource.getIdByName(context, "drawable", mVideoContainer.GetRecord() ? "recordon" : "cfg_record"));
					vib.vibrate(500);
					break;

				case 3:// ptz
					int visible = findViewById(MResource.getIdByName(context,"id", "live_control")).getVisibility();
					if (visible == View.INVISIBLE) {
						findViewById(MResource.getIdByName(context, "id","live_control")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_ptz"));
					} else {
						findViewById(MResource.getIdByName(context, "id","live_control")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "ptz"));
					}
					break;

				case 4:// bitrate
					int visible1 = findViewById(MResource.getIdByName(context,"id", "bitrate_layout")).getVisibility();
					if (visible1 == View.INVISIBLE) {
						findViewById(MResource.getIdByName(context, "id","bitrate_layout")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_liveon"));
					} else {
						findViewById(
								MResource.getIdByName(context, "id","bitrate_layout")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_live"));
					}
					mSd.setTextColor(mVideoContainer.GetBitrate() == 1 ? Color.RED
							: Color.WHITE);
					mHd.setTextColor(mVideoContainer.GetBitrate() == 0 ? Color.RED
							: Color.WHITE);
					rediobtn_left.setVisibility(mVideoContainer.GetBitrate() == 1 ? View.VISIBLE: View.INVISIBLE);
					rediobtn_right.setVisibility(mVideoContainer.GetBitrate() == 0 ? View.VISIBLE: View.INVISIBLE);
					break;
				case 5:
					// audio
					if (mVideoContainer.GetAudioPlayState()) {
						mVideoContainer.StopAudio();
						isPlayAudio = false;
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audio"));
					} else {
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audioon"));
						mVideoContainer.PlayAudio();
						isPlayAudio = true;
						PlayAudio();
					}
					break;
				}
			}
			
			// Four-channel layout: two split buttons, then capture at 2 through audio at 6.
			if (channelCount == 4) {// 4个窗口
				switch (id) {
				case 0:
					//1分屏按钮
					mVideoContainer.SetSplit(0);
					break;
				case 1:
					//4分屏按钮
					mVideoContainer.SetSplit(1);
					break;
				case 2://照相
					fileName = FileName.generateFileName();
					isCapSuccess = mVideoContainer.CaptureImage(createFolder("RALLAVEX", fileName + ".png"), 1);
					Log.i("Lee", "isCapSuccess = "+isCapSuccess);
					if (!isCapSuccess) {
						Toast.makeText(context,MResource.getIdByName(context, "string","live_video_not_play"),Toast.LENGTH_LONG).show();
					}
					break;

				case 3:
					// 录像
					if (!mVideoContainer.GetRecord()) {
						fileName = FileName.generateFileName();
						isRecordVideo = true;
						isRecSuccess = mVideoContainer
								.StartRecord(createFolder("RALLAVEX", fileName
										+ ".mp4"));
						if (!isRecSuccess) {
							isRecordVideo = false;
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_video_not_play"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_record_start"),
									Toast.LENGTH_LONG).show();
						}
					} else {
						isRecordVideo = false;
						Toast.makeText(context, "RALLAVEX/" + fileName
								+ ".mp4", Toast.LENGTH_LONG).show();
						mVideoContainer.StopRecord();
					}
					mImageView.setImageResource(MResource.getIdByName(context, "drawable", mVideoContainer.GetRecord() ? "recordon" : "cfg_record"));
					vib.vibrate(500);
					break;

				case 4://ptz
					int visible = findViewById(MResource.getIdByName(context, "id", "live_control")).getVisibility();
					if (visible == View.INVISIBLE) {
						findViewById(
								MResource.getIdByName(context, "id","live_control")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_ptz"));
					} else {
						findViewById(MResource.getIdByName(context, "id","live_control")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "ptz"));
					}
					break;

				case 5:
					// bitrate
					int visible1 = findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).getVisibility();
					if (visible1 == View.INVISIBLE) {
						findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_liveon"));
					} else {
						findViewById(MResource.getIdByName(context, "id","bitrate_layout")).setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "cfg_live"));
					}
					mSd.setTextColor(mVideoContainer.GetBitrate() == 1 ? Color.RED: Color.WHITE);
					mHd.setTextColor(mVideoContainer.GetBitrate() == 0 ? Color.RED: Color.WHITE);
					rediobtn_left.setVisibility(mVideoContainer.GetBitrate() == 1 ? View.VISIBLE: View.INVISIBLE);
					rediobtn_right.setVisibility(mVideoContainer.GetBitrate() == 0 ? View.VISIBLE: View.INVISIBLE);
					break;

				case 6:
					// audio
					if (mVideoContainer.GetAudioPlayState()) {
						mVideoContainer.StopAudio();
						isPlayAudio = false;
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audio"));
					} else {
						mImageView.setImageResource(MResource.getIdByName(context, "drawable", "audioon"));
						mVideoContainer.PlayAudio();
						isPlayAudio = true;
						PlayAudio();
					}
					break;
				}
			}

			// Layout for 6, 8 or 9 channels: three split buttons, then capture at 3 through audio
			// at 7.
			if (channelCount == 6 || channelCount == 8 || channelCount == 9) {// 6、8或9个窗口
				switch (id) {
				case 0:
					//1分屏按钮
					mVideoContainer.SetSplit(0);
					break;
				case 1:
					//4分屏按钮
					mVideoContainer.SetSplit(1);
					break;
				case 2:
					//9分屏按钮
					mVideoContainer.SetSplit(4);
					// Opens windows 0 to 8 even when only 6 or 8 channels exist.
					reOpenVideo(9);
					break;

				case 3:
					//照相按钮
					fileName = FileName.generateFileName();
					isCapSuccess = mVideoContainer.CaptureImage(createFolder(
								"RALLAVEX", fileName + ".png"), 1);
					if (!isCapSuccess) {
						Toast.makeText(
								context,
								MResource.getIdByName(context, "string",
										"live_video_not_play"),
								Toast.LENGTH_LONG).show();
					}
					break;

				case 4:
					// 录像
					if (!mVideoContainer.GetRecord()) {
						fileName = FileName.generateFileName();
						isRecordVideo = true;
						isRecSuccess = mVideoContainer
								.StartRecord(createFolder("RALLAVEX", fileName
										+ ".mp4"));
						if (!isRecSuccess) {
							isRecordVideo = false;
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_video_not_play"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									context,
									MResource.getIdByName(context, "string",
											"live_record_start"),
									Toast.LENGTH_LONG).show();
						}
					} else {
						isRecordVideo = false;
						Toast.makeText(context, "RALLAVEX/" + fileName
								+ ".mp4", Toast.LENGTH_LONG).show();
						mVideoContainer.StopRecord();
					}
					mImageView.setImageResource(MResource.getIdByName(context, "drawable", mVideoContainer.GetRecord() ? "recordon" : "cfg_record"));
					vib.vibrate(500);
					break;
				case 5:
					// ptz
					int visible = findViewById(MResource.getIdByName(context,
							"id", "live_control")).getVisibility();
					if (visible == View.INVISIBLE) {
						findViewById(
								MResource.getIdByName(context, "id",
										"live_control")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_ptz"));
					} else {
						findViewById(
								MResource.getIdByName(context, "id",
										"live_control"))
								.setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "ptz"));
					}
					break;

				case 6:
					// bitrate
					int visible1 = findViewById(
							MResource.getIdByName(context, "id",
									"bitrate_layout")).getVisibility();
					if (visible1 == View.INVISIBLE) {
						findViewById(
								MResource.getIdByName(context, "id",
										"bitrate_layout")).setVisibility(View.VISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_liveon"));
					} else {
						findViewById(
								MResource.getIdByName(context, "id",
										"bitrate_layout"))
								.setVisibility(View.INVISIBLE);
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "cfg_live"));
					}
					mSd.setTextColor(mVideoContainer.GetBitrate() == 1 ? Color.RED
							: Color.WHITE);
					mHd.setTextColor(mVideoContainer.GetBitrate() == 0 ? Color.RED
							: Color.WHITE);
					rediobtn_left.setVisibility(mVideoContainer.GetBitrate() == 1 ? View.VISIBLE: View.INVISIBLE);
					rediobtn_right.setVisibility(mVideoContainer.GetBitrate() == 0 ? View.VISIBLE: View.INVISIBLE);
					break;

				case 7:
					// audio
					if (mVideoContainer.GetAudioPlayState()) {
						mVideoContainer.StopAudio();
						isPlayAudio = false;
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "audio"));
					} else {
						mImageView.setImageResource(MResource.getIdByName(
								context, "drawable", "audioon"));
						mVideoContainer.PlayAudio();
						isPlayAudio = true;
						PlayAudio();
					}
					break;
				}
			}
		}
	};

	/**
	 * Closes every window opened so far, then opens windows 0 to num - 1 one by one, 500 ms apart.
	 * The opens are posted to the main thread, so 16 windows take about 8 s without blocking it.
	 * After a 16-window view, openMaxNum stays 16.
	 */
	private void reOpenVideo(int num) {
		// Closes using the old openMaxNum, so windows from an earlier larger split are closed too.
		for (int i = 0; i < openMaxNum; i++) {
			mVideoContainer.CloseVideo(i);
		}
		if (openMaxNum < num) {
			openMaxNum = num;
		}
		for (int i = 0; i < num; i++) {
			final int window = i;
			// Posting through handler puts every open on the main thread and lets the delays run
			// without blocking it.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Skipped once teardown has begun, so no window is opened after its
					// disconnect was issued.
					if(isCloseWin){
						return;
					}
					mVideoContainer.OpenVideo(1, window);
				}
			}, i * 500L);
		}
	}

	/**
	 * Highest number of boxes that may be checked at once; set by showSelectDialog and enforced in
	 * onCheckedChanged.
	 */
	private int CheckIndex = 0;
	private int[] boxId;

	/**
	 * Rebuilds all 16 boxes from a fresh layout and pre-checks the first index of them, shown
	 * through dialogBuilder, which must already be set.
	 */
	private void showSelectDialog(int index) {
		CheckIndex = index;
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(MResource.getIdByName(context, "layout",	"checkbutton_dialog"), null);
		for (int i = 0; i < 16; i++) {
			mCheckBox[i] = (CheckBox) v.findViewById(boxId[i]);
			mCheckBox[i].setOnCheckedChangeListener(this);
		}

		for (int i = 0; i < index; i++) {
			// The listener is detached while seeding so that pre-checking does not run the limit
			// logic in onCheckedChanged.
			mCheckBox[i].setOnCheckedChangeListener(null);
			mCheckBox[i].setChecked(true);
			mCheckBox[i].setOnCheckedChangeListener(this);
		}
		dialogBuilder.setView(v);
		dialogBuilder.show();
	}

	AlertDialog.Builder dialogBuilder;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int count = 0;
		int min = -1, max = 0;

		for (int i = 0; i < 16; i++) {
			CheckBox tCheckBox = mCheckBox[i];
			if (tCheckBox.isChecked()) {
				if (min < 0) {
					min = i;
				}

				if (i > max) {
					max = i;
				}

				count++;
			}
		}

		if (count > CheckIndex) {
			// The box's text must parse as an integer, otherwise Integer.parseInt throws
			// NumberFormatException. The parsed label is compared against an index, not a label.
			if (Integer.parseInt(buttonView.getText().toString()) >= max) {
				CheckBox tCheckBox = mCheckBox[min];
				// Detached while unchecking so this change does not call onCheckedChanged again.
				tCheckBox.setOnCheckedChangeListener(null);
				tCheckBox.setChecked(false);
				tCheckBox.setOnCheckedChangeListener(this);
			} else {
				CheckBox tCheckBox = mCheckBox[max];
				tCheckBox.setOnCheckedChangeListener(null);
				tCheckBox.setChecked(false);
				tCheckBox.setOnCheckedChangeListener(this);
			}
		}
	}

	/**
	 * Needs the Intent to carry extras, since getExtras is used without a check. Bundle.getInt
	 * returns 0 for a missing key, so a missing port becomes 0 rather than -1.
	 */
	private void getBundleInfo() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		channelCount = bundle.getInt("channelCount");
		devIdOrIp = bundle.getString("devIdOrIp");
		port = bundle.getInt("port");
		user = bundle.getString("user");
		pwd = bundle.getString("pwd");
		// Logs every connection field except the password.
		Log.i("Lee", "channelCount = " + channelCount + "\ndevIdOrIp = "
				+ devIdOrIp + "\nport = " + port + "\nuser = " + user);
	}

	/**
	 * Builds one object per channel with sub-stream bitrate 1, the address, credentials and
	 * channel number. An address containing a dot gets the real port; any other gets -1. On a
	 * JSONException the loop stops and the channels built so far are returned.
	 */
	private JSONArray getChangeJsonArray(int channelCount) {
		JSONArray json = new JSONArray();
		Log.i("Lee", "channelCount = " + channelCount);
		for (int i = 0; i < channelCount; i++) {
			try {
				JSONObject channelJson = new JSONObject();
				channelJson.put("bitrate", 1);// 默认连接子码流
				channelJson.put("devid", devIdOrIp);
				channelJson.put("user", user);
				channelJson.put("pwd", pwd);
				channelJson.put("channel", i);
				channelJson.put("verify", "");
				if (devIdOrIp.contains(".")) {// 局域网
					channelJson.put("port", port);
				} else {
					channelJson.put("port", -1);
				}
				json.put(i, channelJson);
			} catch (JSONException e) {
				Log.d("Json", "json put error");
				e.printStackTrace();
				break;
			}
		}
		Log.d("Lee", "json channels:" + json.length());
		return json;
	}

	/**
	 * Called only for configuration changes the activity handles itself. Landscape hides all bars
	 * and panels and goes fullscreen; portrait restores the bars but leaves the PTZ panel
	 * INVISIBLE and bitrate_layout GONE.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup is anchored to the display, so it is dismissed before the layout changes under
		// it.
		mPopupBitrate.dismiss();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(MResource.getIdByName(context, "id", "top_bar")).setVisibility(View.GONE);
			findViewById(MResource.getIdByName(context, "id", "video_top")).setVisibility(View.GONE);
			findViewById(MResource.getIdByName(context, "id", "video_bottom")).setVisibility(View.GONE);
			findViewById(MResource.getIdByName(context, "id", "live_control")).setVisibility(View.GONE);
			findViewById(MResource.getIdByName(context, "id", "live_bottom")).setVisibility(View.GONE);
			findViewById(MResource.getIdByName(context, "id", "bitrate_layout")).setVisibility(View.GONE);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(MResource.getIdByName(context, "id", "top_bar")).setVisibility(View.VISIBLE);
			findViewById(MResource.getIdByName(context, "id", "video_top")).setVisibility(View.VISIBLE);
			findViewById(MResource.getIdByName(context, "id", "video_bottom")).setVisibility(View.VISIBLE);
			findViewById(MResource.getIdByName(context, "id", "live_control")).setVisibility(View.INVISIBLE);
			findViewById(MResource.getIdByName(context, "id", "live_bottom")).setVisibility(View.VISIBLE);
		}
	}

	public String getSDPath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * mkdir creates only the last folder level and its result is ignored. The full path is
	 * returned whether or not the folder exists.
	 */
	public String createFolder(String folderName, String fileName) {
		File folder = new File(getSDPath() + "/" + folderName);
		if (!folder.exists()) {
			folder.mkdir();
		}
		return getSDPath() + "/" + folderName + "/" + fileName;
	}

	/**
	 * Public wrapper around the display's PlayAudio; the audio toolbar buttons call it after
	 * starting audio themselves.
	 */
	public void PlayAudio() {
		mVideoContainer.PlayAudio();
	}

	@Override
	protected void onStop() {
		if (isPlayAudio) {
			mVideoContainer.StopAudio();
		}
		for (int i = 0; i < channelCount; i++) {
			mVideoContainer.CloseVideo(i);
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// Resumes the live streams closed in onStop, then restarts audio only if it was playing
		// before.
		mVideoContainer.resumeLive();
		if (isPlayAudio) {
			mVideoContainer.PlayAudio();
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isRecordVideo) {
				dialog.show();
				rotateLoading.setVisibility(View.VISIBLE);
				
				for (int i = 0; i < openMaxNum; i++) {
					mVideoContainer.DisConnectVideo(i,1, i);
				}
				if (isPlayAudio) {
					mVideoContainer.StopAudio();
				}
				isPlayAudio = false;
				isCloseWin = true;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(5000);
							dialog.dismiss();
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
			}else {
				Toast.makeText(context,MResource.getIdByName(context, "string", "live_isrecord"),Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mSd.getId()) {
			if (mVideoContainer.GetBitrate() == 1) {
				return;
			}
			mVideoContainer.SwitchBitrate(1);
			mSd.setTextColor(Color.RED);
			mHd.setTextColor(Color.WHITE);
			rediobtn_right.setVisibility(View.INVISIBLE);
			rediobtn_left.setVisibility(View.VISIBLE);
		}

		if (v.getId() == mHd.getId()) {
			if (mVideoContainer.GetBitrate() == 0) {
				return;
			}
			mVideoContainer.SwitchBitrate(0);
			mSd.setTextColor(Color.WHITE);
			mHd.setTextColor(Color.RED);
			rediobtn_left.setVisibility(View.INVISIBLE);
			rediobtn_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStatus(int code, int index) {
		if(code == 9){
			if(isCloseWin){
				closeNum++;
				if(closeNum == openMaxNum){
					mVideoContainer.DestroyManager();
				}
			}	
		}
	}

	@Override
	public void OnDestoryListener() {

		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				isCloseWin = false;
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public void OnSearchDevice(String arg0, String arg1, int arg2, int arg3,
			String arg4) {

	}

	@Override
	public void OnSearchRecDataListener(int arg0, int arg1, int arg2,
			int arg3, int arg4) {
	}

	/**
	 * Created in a field initializer on the thread that builds the activity, so its messages and
	 * delayed runnables run on the main thread. handleMessage returns false after each case.
	 */
	Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CAP_SUCCESS:
				Toast.makeText(context, "RALLAVEX/" + fileName + ".png",
						Toast.LENGTH_LONG).show();
				// Relies on vib having been fetched by an earlier toolbar click.
				vib.vibrate(500);
				break;
			case REC_START:
				Toast.makeText(
						context,
						MResource.getIdByName(context, "string",
								"live_record_start"), Toast.LENGTH_LONG).show();
				mImageView.setImageResource(MResource.getIdByName(context,
						"drawable", "recordon"));
				break;
			case REC_END:
				Toast.makeText(context, "RALLAVEX/" + fileName + ".mp4",
						Toast.LENGTH_LONG).show();
				isRecordVideo = false;
				mImageView.setImageResource(MResource.getIdByName(context,
						"drawable", "cfg_record"));
				break;
			case NO_VIDEO_PLAY:
				Toast.makeText(
						context,
						MResource.getIdByName(context, "string",
								"live_video_not_play"), Toast.LENGTH_LONG).show();
				break;
			case SWITCHSD:
				mSd.setTextColor(Color.RED);
				mHd.setTextColor(Color.WHITE);
				mVideoContainer.SwitchBitrate(1);
				break;
			case SWITCHHD:
				mHd.setTextColor(Color.RED);
				mSd.setTextColor(Color.WHITE);
				mVideoContainer.SwitchBitrate(0);
				break;
			case SWITCHBIT:
				mSd.setTextColor(Color.RED);
				mHd.setTextColor(Color.WHITE);
			    // Switches windows 0 to size minus 1 back to sub-stream. Only the number of stored
			    // entries is used, not their values.
			    for (int i = 0; i < openedIndex.size(); i++) {
			    	mVideoContainer.SwitchBitrate(1,i);
				}
				openedIndex.clear();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void OnCaptureImage(int success, int index) {
		Log.i("Lee","OnCaptureImage  success = "+success+"\nindex = "+index);
		if (success == 1) {
			handler.sendEmptyMessage(CAP_SUCCESS);
		} else {
			handler.sendEmptyMessage(NO_VIDEO_PLAY);
		}
	}

	@Override
	public void OnRecordVideo(int success, int index) {
	}

	@Override
	public void onGLVideoSurfaceCreate() {
		mVideoContainer.SetAllPage(channelCount);
		if(channelCount == 1){
			mVideoContainer.SetSplit(0);
			openMaxNum = 1;
			// Port -1 connects by address alone; otherwise address:port is used. Credentials are
			// always joined as user:pwd.
			if (port == -1) {
				mVideoContainer.ConnectVideo(devIdOrIp, user + ":"+ pwd, 0, 1,0, true);
			} else {
				mVideoContainer.ConnectVideo(devIdOrIp + ":" + port, user + ":" + pwd, 0, 1,0, true);
			}
		}else if(channelCount > 1){
			mVideoContainer.SetSplit(1);
			openMaxNum = 4;
			for (int i = 0; i < channelCount; i++) {
				if (i < 4) {
					if (port == -1) {
						mVideoContainer.ConnectVideo(devIdOrIp,
								user + ":" + pwd, i, 1, i, true);
					} else {
						mVideoContainer.ConnectVideo(devIdOrIp + ":" + port, user
								+ ":" + pwd, i, 1, i, true);
					}
				} else {
					if (port == -1) {
						mVideoContainer.ConnectVideo(devIdOrIp,
								user + ":" + pwd, i, 1, i, false);
					} else {
						mVideoContainer.ConnectVideo(devIdOrIp + ":" + port, user
								+ ":" + pwd, i, 1, i, false);
					}
				}
			}
		}
	
	}

	@Override
	public void onDoubleClick(int pageCount, int currentPage, int screenMode,
			boolean isRecording, int bitrate, int window) {

		if (screenMode == 0) {
			if (bitrate != 0) {
				openedIndex.add(window);
				handler.sendEmptyMessage(SWITCHHD);
			}
		} else {
			if (screenMode == 1) {
				if (bitrate != 1) {
					handler.sendEmptyMessage(SWITCHSD);
				}
			}
		}
	}

	@Override
	public void onPageChange(int pageCount, int currentPage, int screenMode,
			boolean isRecording, int bitrate, int window) {
		openedIndex.add(window);
		handler.sendEmptyMessage(SWITCHHD);
	}

	@Override
	public void onScale(ScaleGestureDetector detector) {
		
	}

	@Override
	public void onScroll() {

	}

	@Override
	public void onSingleClick(int pageCount, int currentPage, int screenMode,
			boolean isRecording, int bitrate, int window) {
		
	}
}
