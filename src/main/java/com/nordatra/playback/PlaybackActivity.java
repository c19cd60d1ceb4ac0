/*
 * Runs a recorder-playback screen: it connects to a device through a GLVideoDisplay, searches a
 * day of recordings per channel, draws them on a TimeBar and plays them. The player calls back
 * into this activity. A code-6 status starts a search. Search results fill list. A zero start time
 * ends the search and starts playback. Two Handlers apply these events on the UI thread. The flags
 * isStart, isRecord, isSearching and isGenTime are shared across clicks, dialogs, player callbacks
 * and the genTime worker. Exit disconnects every channel and waits for matching close statuses or
 * a 5-second timer.
 */
package com.nordatra.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.eseeplugin.utils.MResource;
import com.nordatra.odm.ui.FileInfo;
import com.nordatra.odm.ui.RollPopuWindows;
import com.nordatra.odm.ui.RollPopuWindows.MyRollPopuListListener;
import com.nordatra.odm.ui.TimeBar;
import com.nordatra.odm.ui.TimeBar.OnHandTouchCallback;
import com.nordatra.odm.ui.TimeBar.TimePickedCallBack;
import com.nordatra.odm.util.ThreadPoolService;
import com.dalvafen.audio.VideoAudioTrack;
import com.dalvafen.listener.CaptureImageListener;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.DestoryListener;
import com.dalvafen.listener.GLVideoSurfaceCreateListener;
import com.dalvafen.listener.PlaybackUpdateTimeListener;
import com.dalvafen.listener.RecordVideoListener;
import com.dalvafen.listener.SearchRecDataListener;
import com.dalvafen.video.GLVideoDisplay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PlaybackActivity extends Activity implements OnClickListener,
		MyRollPopuListListener, SearchRecDataListener, ConnectStatusListener,
		GLVideoSurfaceCreateListener, CaptureImageListener,
		RecordVideoListener, PlaybackUpdateTimeListener, DestoryListener {

	/**
	 * Gates only the "SelectButton" and "Date" log lines.
	 */
	private static final boolean DEBUG = true;

	private static final String Country_Code = "IL";

	/**
	 * 60 × 60 × 1000 = 3,600,000 ms; onStatus adds it twice to both bounds of the first search.
	 */
	private static final long Israel_time_offest = 60 * 60 * 1000L;

	private static final int minDate = 3 * 100 + 25;
	private static final int maxDate = 9 * 100 + 12;

	private ImageButton mButtonLeft;
	private ImageButton mButtonRight;
	private ImageButton mButtonBf;

	/**
	 * Both bounds are epoch milliseconds; getBundleInfo shifts them by the whole-hour raw zone
	 * offset, and a date pick or a timebar jump before the loaded window recomputes them.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Start of the loaded search window in ms; a timebar pick at or after it seeks within the
	 * loaded data, and an earlier pick starts a new search one day back.
	 */
	private long searchStartTime;

	/**
	 * When true, searches from the timebar and the date picker add one hour to their bounds.
	 */
	private boolean isNeedOffest = false;

	private String user;
	private String pwd;
	private char[] channel;

	private String deviceId;
	private int videoType;

	/**
	 * Zero-based selected channel, equal to the position picked in the channel popup and used as
	 * the index in every player call.
	 */
	private int chn = 0;
	private String verify = "";
	private int channelCount = 1;
	private int port = 1;

	private View mCapture;
	private View mRecord;
	private TextView mPlayBackTime;
	private TextView mChannel;
	private GLVideoDisplay recordPlayer;
	private TextView mRecordLog;
	private RollPopuWindows mRecordRollPopuWindows;
	private RollPopuWindows mRollPopuWindows;
	private ArrayList<String> mItemString = new ArrayList<String>();
	private ArrayList<String> mRecordString = new ArrayList<String>();
	/**
	 * Makes the pre-draw listener post the connecting hint only on the first frame.
	 */
	private boolean boolFirstInitVideo = false;
	private ViewTreeObserver viewTreeObserver;
	private TimeBar mTimeBar;
	private ProgressBar rotateLoading;

	private Context mContext;

	/**
	 * True while playback runs and is not paused; onStop and onRestart use it to pause and resume,
	 * and the play button toggles on it.
	 */
	private boolean isStart = false;
	private boolean isAudio = false;
	private boolean isDrapPlay = false;

	private int mSearchHandler;

	private int mPlaybackP2pHandler;
	private Locale mLocale;

	private DatePickerDialog datep;
	/**
	 * One map per search result, holding "startTime" and "endTime" as decimal strings of seconds;
	 * createFileInfo turns it into timebar segments.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private int recordCount = 0;

	private int sday;
	private int smonth;
	private int syear;

	/**
	 * Set on the first code-6 status; date picks and channel switches show a connect toast until
	 * then.
	 */
	private boolean isLogin = false;
	private boolean isSearchSuccess = false;
	/**
	 * Set when a search is issued and cleared by the end marker in OnSearchRecDataListener, so
	 * only one date search runs at a time.
	 */
	private boolean isSearching = false;
	private boolean isGenTime = false;
	private boolean isDelay = true;
	private boolean isSwitchChnPlay = false;

	private String RecFileName;
	private String CapFileName;
	private long recordSwitchTime = 0;

	private TextView hintText;

	/**
	 * Seconds chosen on the bar outside the loaded window; OnSearchRecDataListener starts playback
	 * there when isSelectTimeBar is set.
	 */
	private int timeBarTime = 0;
	private long offsetTime = 0;

	/**
	 * Message codes for handler; they differ from playHandler's codes 0 to 3, so each handler sees
	 * only its own set.
	 */
	private final int CAP_SUCCESS = 1001;
	private final int REC_START = 1002;
	private final int REC_END = 1003;
	private final int UPDATE_TIMEBAR = 1004;

	private VideoAudioTrack mVideoAudio;

	private long FirstTime = 0;
	private long SecondTime = 0;
	private static final long HOUR_PER_MINITUES = 60;
	private static final long MINITUES_PER_HOUR = 60;
	private static final long HOUR_OF_DAY = 24;
	private long HOUR;
	private long TIME_OFF_SET;
	private long mPlayBeginTime;
	private long mPlayEndTime;
	private long mCurPlaybackTime;
	private boolean isDestroy = false;
	private boolean isRecodering = false;

	/**
	 * openMaxNum counts code-6 statuses and closeNum counts code-9 statuses after exit starts;
	 * DestroyManager runs when they match.
	 */
	private int closeNum = 0;
	private int openMaxNum = 0;

	private boolean isSelectTimeBar = false;

	private Dialog dialog;
	private Vibrator mVibrator;

	/**
	 * indexList holds channels whose search has finished, and timeHashMap maps each one to its
	 * earliest start in seconds, so returning to that channel replays it without reconnecting.
	 */
	private List<Integer> indexList = new ArrayList<Integer>();

	private HashMap<Integer, Integer> timeHashMap = new HashMap<Integer, Integer>();

	/**
	 * True while a local recording runs; channel switches, date picks, timebar seeks, back and
	 * finishClick are refused until it is cleared.
	 */
	private boolean isRecord = false;

	private boolean isPause = false;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Reads the intent extras before any view is set up; a missing extras bundle fails here on
		// the first getString.
		getBundleInfo();
		mContext = this;

		setContentView(MResource.getIdByName(this, "layout",
				"activity_playback"));
		recordPlayer = (GLVideoDisplay) findViewById(MResource.getIdByName(
				this, "id", "pl_video"));

		viewTreeObserver = recordPlayer.getViewTreeObserver();
		// Pre-draw runs for every frame, so the flag limits the hint to one post; returning true
		// lets each frame draw.
		viewTreeObserver.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!boolFirstInitVideo) {
					boolFirstInitVideo = true;

					String error = getResources()
							.getString(
									MResource.getIdByName(PlaybackActivity.this,
											"string", "pl_connting"));
					// Code 3 makes playHandler put the string into hintText.
					Message msg = MakeMessage(3, error);
					playHandler.sendMessage(msg);

				}
				return true;
			}
		});

		hintText = (TextView) findViewById(MResource.getIdByName(this, "id",
				"pl_hint"));
		mPlayBackTime = (TextView) findViewById(MResource.getIdByName(this,
				"id", "select_time"));
		mPlayBackTime.setOnClickListener(this);

		mChannel = (TextView) findViewById(MResource.getIdByName(this, "id",
				"channel"));
		mChannel.setOnClickListener(this);

		mButtonLeft = (ImageButton) findViewById(MResource.getIdByName(this,
				"id", "hf_left"));
		mButtonLeft.setOnClickListener(this);
		mButtonRight = (ImageButton) findViewById(MResource.getIdByName(this,
				"id", "hf_right"));
		mButtonRight.setOnClickListener(this);
		mButtonBf = (ImageButton) findViewById(MResource.getIdByName(this,
				"id", "hf_bf"));
		mButtonBf.setOnClickListener(this);

		mCapture = findViewById(MResource
				.getIdByName(this, "id", "capture"));
		mCapture.setOnClickListener(this);
		mRecord = findViewById(MResource
				.getIdByName(this, "id", "record"));
		mRecord.setOnClickListener(this);

		mTimeBar = (TimeBar) findViewById(MResource.getIdByName(this, "id",
				"tb_time"));

		mRecordLog = (TextView) findViewById(MResource.getIdByName(mContext,
				"id", "record_notes"));
		mRecordLog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRecordString.size() != 0) {
					// The record-notes popup opens only when it has entries, offset 150 pixels to
					// the left of the label.
					mRecordRollPopuWindows.showAsDropDown(mRecordLog, -150, 0);
				}

			}
		});

		// mRollPopuWindows is the channel list and reports picks to this activity;
		// mRecordRollPopuWindows reports to videoRecordListListener, which only dismisses it.
		mRecordRollPopuWindows = new RollPopuWindows(this, 200, 300);
		mRollPopuWindows = new RollPopuWindows(this, 400, 600);

		Drawable d = getResources().getDrawable(
				MResource.getIdByName(this, "drawable", "hf_bg"));
		mRollPopuWindows.setBackgroundDrawable(d);
		mRecordRollPopuWindows.setBackgroundDrawable(d);
		mRollPopuWindows.setOutsideTouchable(true);
		mRecordRollPopuWindows.setOutsideTouchable(true);

		mRollPopuWindows.setOnRollPopuListItemListener(this);
		mRecordRollPopuWindows.setOnRollPopuListItemListener(videoRecordListListener);

		initTimeBar();

		// Needs mRollPopuWindows from above, since it hands that popup the channel labels.
		channelIntToString();

		Date date = new Date();
		SimpleDateFormat nowTimeFormat = new SimpleDateFormat("yyyy:MM:dd");
		// Splits today's "yyyy:MM:dd" into numbers; the dialog takes a zero-based month, hence
		// smonth - 1 below.
		String[] s = nowTimeFormat.format(date).split(":");
		syear = Integer.parseInt(s[0]);
		smonth = Integer.parseInt(s[1]);
		sday = Integer.parseInt(s[2]);
		if (DEBUG)
			Log.d("SelectButton", "select:2");
		datep = new DatePickerDialog(this, plDateListener, syear, smonth - 1,
				sday);

		// Routes every player callback (search data, status, surface creation, capture, record,
		// time updates, destroy) to this activity.
		recordPlayer.SetSearchRecDataListener(this);
		recordPlayer.SetConnectStatusListener(this);
		recordPlayer.SetGLVideoSurfaceCreateListener(this);
		recordPlayer.SetCaptureImageListener(this);
		recordPlayer.SetRecordVideoListener(this);
		recordPlayer.SetPlaybackUpdateTimeListener(this);
		recordPlayer.SetDestoryListener(this);

		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Not cancelable, so the exit wait cannot be dismissed by touch or back while channels
		// disconnect.
		dialog = new AlertDialog.Builder(PlaybackActivity.this).setCancelable(false).create();

		rotateLoading = (ProgressBar) findViewById(MResource.getIdByName(
				mContext, "id", "loading"));


	}

	/**
	 * Wires the bar's touch callback and its pick callback; a pick either seeks within loaded data
	 * or searches the previous day.
	 */
	private void initTimeBar() {

		mTimeBar.setOnHandTouchCallback(onTouchCallback);

		mTimeBar.setTimeBarCallback(new TimePickedCallBack() {

			@Override
			public void onTimePickedCallback(Calendar c) {
				// Seeking is refused while recording.
				if (isRecord) {
					 Toast.makeText(mContext,MResource.getIdByName(mContext,
							 "string", "live_isrecord"),Toast.LENGTH_SHORT).show();
				} else {
				isSelectTimeBar = true;
				hintText.setText("");

				isStart = true;
				mButtonBf.setBackgroundResource(MResource.getIdByName(
						mContext, "drawable", "bf"));

				if (c.getTimeInMillis() >= searchStartTime) {

					Log.i("Tom", "时间轴内");
					mCurPlaybackTime = c.getTime().getTime() / 1000L;
			          // Adds zone plus DST offset in seconds to the picked epoch seconds; in UTC+8
			          // without DST, 1,000 s becomes 1,000 + 28,800 = 29,800 s.
			          long newStartTime = mCurPlaybackTime + (c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET)) / 1000;

					// Stops, then restarts the same channel at the new second and reopens audio;
					// code 2 then redraws the segments from list.
					recordPlayer.StopPlayback(chn, chn);
					recordPlayer.StartPlayback((int)newStartTime, chn, chn);

					recordPlayer.playAudio();
					playHandler.sendEmptyMessage(2);

				} else {
					Log.i("Tom", "跳到时间轴空白处");
					mCurPlaybackTime = c.getTime().getTime() / 1000L;
                                	long newStartTime = mCurPlaybackTime + (c.get(Calendar.DST_OFFSET) + c.get(Calendar.ZONE_OFFSET)) / 1000;
                                	timeBarTime = (int)newStartTime;
					Log.i("Tom", "timeBarTime = " + timeBarTime);
					isGenTime = false;
					isDelay = true;
					if (isStart) {
						isStart = false;
					}
					// One day (86,400 s) before the window start, in seconds; the new search
					// covers that day.
					long tempTime =  searchStartTime / 1000L - 24 * 60 * 60;
					if(isNeedOffest){
                                                tempTime += 3600;
						searchStartTime += 3600 * 1000L;
                                        }
					Log.d("tempTime.........", "msg............"
							+ tempTime);
					// Subtracts zone plus DST and then adds the whole-hour raw offset. In UTC+8
					// the two cancel, but in UTC+5:30 it is −19,800 + 18,000 = −1,800 s, because
					// integer division drops the half hour.
					tempTime = tempTime
							- (c.get(Calendar.DST_OFFSET) + c
									.get(Calendar.ZONE_OFFSET)) / 1000;
					searchStartTime = searchStartTime
							- (c.get(Calendar.DST_OFFSET) + c
									.get(Calendar.ZONE_OFFSET));
					TimeZone tzs = TimeZone.getDefault();
					int HOURs = tzs.getRawOffset() / 1000 / 60 / 60;
					long TIME_OFF_SETs = (HOURs * 60 * 60 * 1000);
					searchStartTime += TIME_OFF_SETs;
					tempTime += TIME_OFF_SETs / 1000;

					recordPlayer.StopPlayback(chn, chn);
					recordPlayer.StopAudio();
					// Searches from tempTime to one second before the current window; results
					// arrive through OnSearchRecDataListener.
					recordPlayer.SearchRecFile(tempTime, (searchStartTime / 1000 - 1), chn);
					Message msg = MakeMessage(3, "Searching");
					playHandler.sendMessage(msg);
					Log.d("startTime........", "msg"
							+ (searchStartTime / 1000L - 24 * 60 * 60));
					// searchStartTime is reassigned first, so endTime becomes one second before
					// the new window start, not the searched end.
					searchStartTime = tempTime * 1000;
					startTime = tempTime * 1000;
					endTime = searchStartTime - 1000;
					Log.d("startTime........", "msg" + searchStartTime);
					mCurPlaybackTime = c.getTime().getTime() / 1000L;
					// This local endTime hides the field of the same name within this block.
					long endTime = mPlayEndTime - TIME_OFF_SET;
					updateTimeBarCurrentTime(mTimeBar, endTime*1000L);

					isDrapPlay = true;
				}

				// Starts the genTime worker only if it is not already flagged as running.
				if (!isGenTime) {
					isGenTime = true;
					genTime();
				}
				}

			}
		});
	}

	/**
	 * Stops the running playback if any, then plays the range newStart to newEnd and marks
	 * playback running.
	 */
	private void dragplayback(long newStart, long newEnd) {
		Log.d("Tom", "dragplayback................................................");
		if (isStart) {
			isStart = false;
			recordPlayer.StopPlayback(chn,0);
		}
		Log.i("Tom", "dragplayback");
		recordPlayer.startPlay(newStart, newEnd);
		isStart = true;
	}

	/**
	 * Ignores a null bar and values of zero or less, and scales the value by 1000 before
	 * setTimeInMillis, so 1,000 sets the bar to 1,000,000 ms after the epoch.
	 */
	private void updateTimeBarCurrentTime(TimeBar timeBar, long milliseconds) {
		if (null != timeBar && milliseconds > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(milliseconds*1000L);
			timeBar.setCurrentTime(c);
		}
	}


	private void getBundleInfo() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		user = bundle.getString("user");
		pwd = bundle.getString("pwd");
		channel = bundle.getCharArray("channel");
		deviceId = bundle.getString("deviceId");
		videoType = bundle.getInt("videoType");
		startTime = bundle.getLong("startTime");
		endTime = bundle.getLong("endTime");
		channelCount = bundle.getInt("channelCount");
		port = bundle.getInt("port");

		// Integer division keeps whole hours only; in UTC+8 both bounds gain 28,800,000 ms.
		TimeZone tzs = TimeZone.getDefault();
		int HOURs = tzs.getRawOffset() / 1000 / 60 / 60;
		long TIME_OFF_SETs = (HOURs * 60 * 60 * 1000);
		startTime += TIME_OFF_SETs;
		endTime += TIME_OFF_SETs;
		searchStartTime = startTime;

		// FirstTime and SecondTime keep these shifted bounds for the search in onStatus; later
		// date picks do not change them.
		FirstTime = startTime;
		SecondTime = endTime;
	}

	/**
	 * Labels channels "chn1" to "chnN", so popup position p is channel index p; with channelCount
	 * 0 the list stays empty and the popup is never shown.
	 */
	private void channelIntToString() {
		String chn = "chn";
		for (int i = 0; i < channelCount; i++) {
			mItemString.add(chn + (i + 1));
		}
		mRollPopuWindows.setmStringList(mItemString);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Separate ifs rather than else-if; each view id matches at most one branch.
		if (id == mChannel.getId()) {
			if (0 != mItemString.size()) {
				mRollPopuWindows.showAsDropDown(mChannel, -250, 0);
			}
		}
		if (id == mPlayBackTime.getId()) {
			if (DEBUG)
				Log.d("SelectButton", "select:1");
			datep.show();
			if (DEBUG)
				Log.d("SelectButton", "select:4");
		}
		if (id == mButtonBf.getId()) {
			// Pause keeps the connection and resumes the same channel; the button image and hint
			// show the state.
			if (isStart) {
				isPause = true;
				Log.i("Tom", "关闭了通道" + chn);
				hintText.setText(MResource.getIdByName(this,"string", "pl_pause"));
				recordPlayer.PausePlayback(chn, 0);
				mButtonBf.setBackgroundResource(MResource.getIdByName(
						mContext, "drawable", "bf_fs"));
				isStart = false;
			} else {

				isPause = false;

				Log.i("Tom", "开启了通道" + chn);
				hintText.setText("");
				recordPlayer.ResumePlayback(chn, 0);
				isStart = true;
				mButtonBf.setBackgroundResource(MResource.getIdByName(
						mContext, "drawable", "bf"));
			}

		}

		if (id == mCapture.getId()) {
			// A false return shows the not-playing toast at once; the success toast comes later
			// through OnCaptureImage and CAP_SUCCESS.
			CapFileName = dirPath("png");
			boolean isCapSuccess = recordPlayer.CaptureImage(CapFileName, 1);
			if (!isCapSuccess) {
				 Toast.makeText(mContext, MResource.getIdByName(mContext, "string",
				 "live_video_not_play"), Toast.LENGTH_SHORT).show();
			}

		}

		if (id == mRecord.getId()) {
                        // Vibrates on every record tap, whether starting or stopping and whether
                        // the start succeeds or not.
                        mVibrator.vibrate(500);
			if (!isRecord) {
				isRecord = true;
				RecFileName = dirPath("mp4");
				boolean isRecSuccess = recordPlayer.StartRecord(RecFileName);
				// A failed start clears the flag again, so the next tap tries to start rather than
				// stop.
				if (!isRecSuccess) {
					isRecord = false;
					Toast.makeText(mContext, MResource.getIdByName(mContext,
							"string", "live_video_not_play"), Toast.LENGTH_SHORT).show();
				} else {
				     Toast.makeText(mContext,MResource.getIdByName(mContext, "string",
							"live_record_start"),Toast.LENGTH_LONG).show();

				}
			} else {
				isRecord = false;
				recordPlayer.StopRecord();
				Toast.makeText(mContext, RecFileName, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public String dirPath(String type) {

		// Builds a path like "<external storage>/RALLAVEX/<yyyy-MM-dd-HH-mm-ss>.<type>"; two calls
		// in the same second give the same name, and the mkdir result is not checked.
		String sdPath = Environment.getExternalStorageDirectory().toString();

		String rallavex = "RALLAVEX";
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		Date date = new Date();
		String time = dataFormat.format(date);
		File file = new File(sdPath + "/" + rallavex);
		if (!file.exists()) {
			file.mkdir();
		}

		return sdPath + "/" + rallavex + "/" + time + "." + type;
	}

	// 通道model
	@Override
	public void onRollPopuListListener(String item, int position) {
		// Channel pick: picking the current channel does nothing, and a switch is refused while
		// recording.
		mRollPopuWindows.dismiss();
		if (chn != position) {
			if (isRecord) {
				 Toast.makeText(mContext,MResource.getIdByName(mContext,
						 "string", "live_isrecord"),Toast.LENGTH_SHORT).show();
			} else {
			isGenTime = false;
			isDelay = true;

			mChannel.setText(item);
			// Stops the old channel before chn changes, because the call takes its index from chn.
			recordPlayer.StopPlayback(chn,chn);
			chn = position;
			
			Log.d("TestPlay", "position:" + chn);
			if (isLogin) {
				if (isStart) {
					isStart = false;
					isSwitchChnPlay = true;
					// Saves the bar time in seconds plus TIME_OFF_SET, which is never assigned in
					// this class and stays 0.
					recordSwitchTime = mTimeBar.getTime() / 1000 + TIME_OFF_SET;
					Log.d("SwitchChn", "lase time:" + recordSwitchTime);
				}
				list.clear();

				isSearching = true;
				isDrapPlay = false;

				
				// A channel whose search has finished replays from its cached earliest second; any
				// other channel clears the bar and connects, and its code-6 status then starts the
				// search.
				if(indexList.contains(chn)){
					int time = timeHashMap.get(chn);
					recordPlayer.StartPlayback(time,chn,position);
					recordPlayer.playAudio();
				}else{
					mTimeBar.reset();
					// A port of −1 means connect to the bare deviceId; any other port is appended
					// as "deviceId:port".
					if (port == -1) {
						recordPlayer.ConnectVideo(deviceId,
								user + ":" + pwd, chn, 0, chn, false);
					} else {
						recordPlayer.ConnectVideo(deviceId + ":" + port, user + ":"
								+ pwd, chn, 0, chn, false);
					}
				}
				

				hintText.setText("");
				mButtonBf.setBackgroundResource(MResource.getIdByName(
						mContext, "drawable", "bf"));

				recordPlayer.UnLockScreen();
				recordPlayer.SetVideoSelectIndex(chn);
				recordPlayer.SetPageIndex(chn);


				

				String error = getResources().getString(
						MResource.getIdByName(this, "string",
								"pl_search"));
				Message msg = MakeMessage(3, error);
				playHandler.sendMessage(msg);

			} else {
				Toast.makeText(mContext, MResource.getIdByName(mContext,
						"string", "pl_connect"), Toast.LENGTH_SHORT).show();
			}
			}
		}

	}

	@SuppressLint("HandlerLeak")
	public class PlaybackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				// msg.obj must be a decimal String of seconds, or Long.valueOf throws.
				long genTime = Long.valueOf((String) msg.obj);
				if (isGenTime) {
					Calendar c =Calendar.getInstance();
					
					// Removes zone and DST seconds before scaling to milliseconds; ticks are
					// applied only while isGenTime is set.
					updateTimeBarCurrentTime(mTimeBar, (genTime - (c.get(Calendar.ZONE_OFFSET)/1000 + c.get(Calendar.DST_OFFSET)/1000))*1000L);

				}

				break;

			case 1:
				long tempTime = Long.valueOf((String) msg.obj);

				Log.d("Tom", "tempTime = " + tempTime);
				// Case 1 has no break, so it also runs the redraw steps of case 2.
				updateTimeBarCurrentTime(mTimeBar, tempTime);
			case 2:
				mTimeBar.addFileInfoList(createFileInfo(list));
				mTimeBar.updateFileRect();

				break;
			case 3:
				String hint = (String) msg.obj;
				hintText.setText(hint);
				break;

			}

			super.handleMessage(msg);
		}

	}

	/**
	 * Builds one type-0 segment per result, shifted back by zone plus DST; a start of "30000" in
	 * UTC+8 without DST gives 30,000,000 − 28,800,000 = 1,200,000 ms.
	 */
	private List<FileInfo> createFileInfo(List<Map<String, String>> list) {
		List<FileInfo> listInfo = new ArrayList<FileInfo>();
		for (int i = 0; i < list.size(); i++) {
			Log.d("listInfo", "他妈的为什么不打印出来");
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			Calendar c = Calendar.getInstance();
			long zone = c.get(Calendar.ZONE_OFFSET);
			long dst = c.get(Calendar.DST_OFFSET);
			startCalendar
					.setTimeInMillis(Long.valueOf(list.get(i).get("startTime")) * 1000L
							- (zone + dst));
			endCalendar
					.setTimeInMillis(Long.valueOf(list.get(i).get("endTime")) * 1000L
							- (zone + dst));
			
			FileInfo info = new FileInfo(0, startCalendar, endCalendar);
			listInfo.add(info);
		}
		return listInfo;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)// 在此方法中处理屏幕方向改变
	{
		// Popups are dismissed first because their anchor views move or disappear with the new
		// layout.
		mRecordRollPopuWindows.dismiss();
		mRollPopuWindows.dismiss();

		// Landscape goes fullscreen and hides the title, time, bottom-time, control and bottom-bar
		// regions, leaving the video; portrait restores all five.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			findViewById(MResource.getIdByName(mContext, "id", "pl_title"))
					.setVisibility(View.GONE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_time"))
					.setVisibility(View.GONE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_bottom_time"))
					.setVisibility(View.GONE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_control"))
					.setVisibility(View.GONE);

			findViewById(
					MResource.getIdByName(mContext, "id", "pl_bottom_bar"))
					.setVisibility(View.GONE);

		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			findViewById(MResource.getIdByName(mContext, "id", "pl_title"))
					.setVisibility(View.VISIBLE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_time"))
					.setVisibility(View.VISIBLE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_bottom_time"))
					.setVisibility(View.VISIBLE);

			findViewById(MResource.getIdByName(mContext, "id", "pl_control"))
					.setVisibility(View.VISIBLE);

			findViewById(
					MResource.getIdByName(mContext, "id", "pl_bottom_bar"))
					.setVisibility(View.VISIBLE);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the genTime loop at its next check.
		isGenTime = false;
	

	}

	@Override
	protected void onStop() {
		// isStart is left unchanged, so onRestart can resume exactly what was playing.
		if (isStart) {
			recordPlayer.PausePlayback(chn, chn);
		}
		if (isAudio) {
			recordPlayer.stopAudio();
		}

		super.onStop();
	}

	@Override
	protected void onRestart() {
		if (isStart) {
			recordPlayer.ResumePlayback(chn, chn);
		}
		if (isAudio) {
			recordPlayer.playAudio();
		}

		super.onRestart();
	}

	/**
	 * The worker loops while isGenTime is set, sleeping 5 s once each time isDelay is set and 1 s
	 * per pass afterwards; clearing isGenTime ends it.
	 */
	private void genTime() {
		ThreadPoolService.instance().sumbit(new Runnable() {

			@Override
			public void run() {

				while (isGenTime) {

					if (isDelay) {
						isDelay = false;
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							

							e.printStackTrace();
						}
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	MyRollPopuListListener videoRecordListListener = new MyRollPopuListListener() {

		@Override
		public void onRollPopuListListener(String item, int position) {
			mRecordRollPopuWindows.dismiss();

		}
	};

	/**
	 * Wraps a what code and payload in a new Message for playHandler.
	 */
	private Message MakeMessage(int what, Object msg) {

		Message meg = new Message();
		meg.what = what;
		meg.obj = msg;

		return meg;

	}

	DatePickerDialog.OnDateSetListener plDateListener = new DatePickerDialog.OnDateSetListener() {

		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if (isRecord) {
				Toast.makeText(mContext,
						MResource.getIdByName(mContext, "string",
								"live_isrecord"), Toast.LENGTH_SHORT).show();
			} else {
				// Stops time ticks and re-arms the worker's initial 5-second delay before the new
				// day loads.
				isGenTime = false;
				isDelay = true;

				datep.dismiss();
				if (DEBUG)
					Log.d("SelectButton", "select:5");

				if (DEBUG)
					Log.d("Date", "year:" + year + "monthOfYear:" + monthOfYear
							+ "dayOfMonth:" + dayOfMonth);
				mPlayBackTime.setText(year + ":" + (monthOfYear + 1) + ":"
						+ dayOfMonth);

				int month = monthOfYear + 1;
				// Builds the picked day's 00:00:00 and 23:59:59, parsed in the default time zone.
				String start = year + "-" + month + "-" + dayOfMonth + " "
						+ "00:" + "00:" + "00";
				String end = year + "-" + month + "-" + dayOfMonth + " "
						+ "23:" + "59:" + "59";
				Log.d("Testplay", "start:" + start);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat edf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date startDate = null;
				Date endDate = null;
				try {
					startDate = sdf.parse(start);
					endDate = edf.parse(end);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Without a code-6 login, only a connect toast is shown.
				if (!isLogin) {
					Toast.makeText(mContext, MResource.getIdByName(mContext,
							"string", "pl_connect"), Toast.LENGTH_SHORT)
							.show();

				} else {

					long startTimeMillis = startDate.getTime(); // 获取毫秒数
					long endTimeMillis = endDate.getTime();

					// 将毫秒数减去时区offset和夏令时差
					Calendar c = Calendar.getInstance();
					// Subtracts zone plus DST. In UTC+8 without DST that is −28,800,000 ms, and
					// the whole-hour raw offset added below brings it back to local midnight.
					startTimeMillis = startTimeMillis
							- (c.get(Calendar.ZONE_OFFSET) + c
									.get(Calendar.DST_OFFSET));
					endTimeMillis = endTimeMillis
							- (c.get(Calendar.ZONE_OFFSET) + c
									.get(Calendar.DST_OFFSET));
					

					// 把转化后的时间戳传进库函数
					startTime = startTimeMillis;
					endTime = endTimeMillis;

					long TIME_OFF_SETs;
					TimeZone tzs = TimeZone.getDefault();
					int HOURs = tzs.getRawOffset() / 1000 / 60 / 60;
					// This offset is in seconds and is scaled to ms below; with the zone
					// subtraction above it nets to zero for whole-hour zones.
					TIME_OFF_SETs = (HOURs * 60 * 60);
					startTime += TIME_OFF_SETs * 1000;
					endTime += TIME_OFF_SETs * 1000;

					// Stops any running playback before searching, even if the search is then
					// refused.
					if (isStart) {
						recordPlayer.StopPlayback(chn,0);
						isStart = false;
					}
					if (isSearching) {
						Toast.makeText(mContext,
								MResource.getIdByName(mContext, "string",
										"pl_wait"), Toast.LENGTH_SHORT).show();
					} else {
						isSearching = true;
						// Set before the optional hour shift, so the window start stays unshifted.
						searchStartTime = startTime;

						if(isNeedOffest){
							startTime += 3600 * 1000L;
							endTime += 3600 * 1000L;
						}
						
						recordPlayer.StopPlayback(chn,chn);
						recordPlayer.StopAudio();
						// The search takes seconds; results and the end marker arrive through
						// OnSearchRecDataListener.
						recordPlayer.SearchRecFile(startTime / 1000,endTime / 1000,chn);
						
						String error = getResources().getString(
								MResource.getIdByName(PlaybackActivity.this,
										"string", "pl_search"));
						Message msg = MakeMessage(3, error);
						playHandler.sendMessage(msg);

					}
				}

			}
		}
	};

	private PlaybackHandler playHandler = new PlaybackHandler();
	/**
	 * A touch-down stops time ticks and drops queued code-0 messages so the bar does not jump
	 * under the finger; a touch-up drops them again.
	 */
	OnHandTouchCallback onTouchCallback = new OnHandTouchCallback() {

		@Override
		public void onHandTouchTimebar(MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isGenTime = false;
				isDelay = true;

				playHandler.removeMessages(0);
				break;
			case MotionEvent.ACTION_UP:
				playHandler.removeMessages(0);
				break;

			}

		}
	};
	/**
	 * If a search ends without any positive start, it is still Integer.MAX_VALUE when cached and
	 * passed to StartPlayback.
	 */
	private int tempTime = Integer.MAX_VALUE;
	
	/**
	 * Exit: refused while recording. It shows the blocking dialog and sets isDestroy so code-9
	 * statuses are counted. It disconnects every channel, then finishes after 5 s unless
	 * OnDestoryListener finishes first.
	 */
	public void finishClick(View v){
		if(!isRecord){
			dialog.show();
			rotateLoading.setVisibility(View.VISIBLE);
			isDestroy = true;
			for (int i = 0; i < channelCount; i++) {
				recordPlayer.DisConnectVideo(i, 0, i);
			} 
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
		}else{
			Toast.makeText(mContext,
					MResource.getIdByName(mContext, "string", "live_isrecord"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A start time of 0 is the end marker for a channel's search; positive starts are results.
	 */
	@Override
	public void OnSearchRecDataListener(int starttime, int endtime, int rectype,
			int index, int end) {
		
		Log.i("Tom", "OnSearchRecDataListener  starttime = " + starttime + "   endtime = " + endtime);
	
		// Every result with a positive start is added to list. tempTime starts at
		// Integer.MAX_VALUE and keeps the earliest start in this search.
		if (starttime > 0) {
			Log.i("Tom", "starttime > 0");
			tempTime = Math.min(tempTime, starttime);
			
			HashMap<String, String> time = new HashMap<String, String>();

			time.put("startTime", String.valueOf(starttime));
			time.put("endTime", String.valueOf(endtime));

			list.add(time);

		}
		if (starttime == 0) {
			// Only the first finished search of a channel is cached, so later searches on it keep
			// the earlier cached start.
			if(!indexList.contains(index)){
				indexList.add(index);
				timeHashMap.put(index,tempTime);
				Log.i("Tom", "tempTime = " + tempTime);
			}
			
			// Posts the earliest start as an Integer to handler, which shows it only while isStart
			// is set, and redraws segments through playHandler.
			Message msg = new Message();
			msg.what = UPDATE_TIMEBAR;
			msg.obj = tempTime;
			handler.sendMessage(msg);
			playHandler.sendEmptyMessage(2);

			// A pick on the bar overrides the earliest start once and is then cleared.
			if (isSelectTimeBar) {
				isSelectTimeBar = false;
				recordPlayer.StartPlayback(timeBarTime,chn,index);
			} else {
				recordPlayer.StartPlayback(tempTime,chn,index);
			}

			recordPlayer.playAudio();

			Log.i("Tom", "这里打开音频了");
			// Resets the running minimum and marks playback running and the search finished, so
			// the next date search is allowed.
			tempTime = Integer.MAX_VALUE;
			isStart = true;
			isSearching = false;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit as finishClick but passes 1 as the second disconnect argument; the method
		// returns false for every key and does not call the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!isRecord){
				dialog.show();
				rotateLoading.setVisibility(View.VISIBLE);
				isDestroy = true;
				for (int i = 0; i < channelCount; i++) {
					recordPlayer.DisConnectVideo(i, 1, i);
				} 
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
			}else{
				Toast.makeText(mContext,
						MResource.getIdByName(mContext, "string", "live_isrecord"), Toast.LENGTH_SHORT)
						.show();
			}
		}
		return false;
		
	}


	@Override
	public void onGLVideoSurfaceCreate() {
		// Connects channel 0 once the GL surface exists, using the same port rule as a channel
		// switch.
		if (port == -1) {
			recordPlayer.ConnectVideo(deviceId, user + ":"
					+ pwd, 0, 0, 0, false);
		} else {
			recordPlayer.ConnectVideo(deviceId + ":" + port, user + ":"
					+ pwd, 0, 0, 0, false);
		}

	}

	@Override
	public void onStatus(int code, int index) {
		Log.i("Tom", "onStatus    code = " + code + "   index = " + index + "   isDestroy = " + isDestroy);
		// Locks the screen on every status before checking the code.
		recordPlayer.LockScreen();
		// Code 6 counts an opened connection and searches FirstTime and SecondTime plus 7,200,000
		// ms each, converted to int seconds.
		if (code == 6) {
			openMaxNum += 1; 
			isLogin = true;

			recordPlayer.SearchRec((int) ((FirstTime + Israel_time_offest * 2) / 1000),
					(int) ((SecondTime + Israel_time_offest * 2) / 1000), chn,index);
			
		}
		else if(code == 9 && isDestroy){
			closeNum += 1;
			
			// Runs only once every opened connection has reported its close after exit began.
			if(closeNum == openMaxNum){
				recordPlayer.DestroyManager();
				Log.i("Tom", "recordPlayer.DestroyManager();");
			}
		}
		

	}

	/**
	 * The callback returns false, so Handler.handleMessage also runs after it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case CAP_SUCCESS:
                mVibrator.vibrate(500);
				Toast.makeText(mContext, CapFileName, Toast.LENGTH_SHORT)
						.show();
				break;

			case REC_START:
                mVibrator.vibrate(500);
				Toast.makeText(mContext,MResource.getIdByName(mContext, "string",
						"live_record_start"), Toast.LENGTH_LONG).show();
				break;

			case REC_END:
                mVibrator.vibrate(500);
				Toast.makeText(mContext, RecFileName, Toast.LENGTH_SHORT).show();
				break;

			case UPDATE_TIMEBAR:

				if (isStart) {
					// msg.obj must be an Integer; both senders post a boxed int.
					updateTimeBarCurrentTime(mTimeBar, (Integer)msg.obj);
				}

				break;

			}

			return false;
		}
	});

	@Override
	public void OnCaptureImage(int success, int index) {
		
		// Only success value 1 triggers the capture toast and vibration.
		if (success == 1) {
			handler.sendEmptyMessage(CAP_SUCCESS);
		}
		

	}

	@Override
	public void OnRecordVideo(int success, int index) {
		
			Log.i("Tom", "OnRecordVideo  success = " + success);
	}

	@Override
	public void OnPlaybackUpdateTimeListener(int time, int index) {
		
		Message message = new Message();
	    message.what = UPDATE_TIMEBAR;
	    // Subtracts 7200 from the reported time and posts it as an Integer; it is shown only while
	    // isStart is set.
	    message.obj = time - 7200;
	    handler.sendMessage(message); 
	}


	@Override
	public void OnDestoryListener() {
		
		
		// Dismisses the exit dialog and finishes on the UI thread, because the player may call
		// this from another thread.
		runOnUiThread(new Runnable(){  
		    @Override  
		    public void run() {  
		                 Log.i("Tom", "OnDestoryListener");
		                dialog.dismiss();
           		finish();

		     }  
		});
		
		

	}
}
