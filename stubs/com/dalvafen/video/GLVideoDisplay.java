/* Stand-in for the camera maker's device SDK (not served by any registry): only the members the project calls.
 * It plays the device's part: it keeps the state that the calls set, answers from it on the main thread,
 * and draws a plain placeholder instead of video. */
package com.dalvafen.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalvafen.listener.CaptureImageListener;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.DestoryListener;
import com.dalvafen.listener.GLVideoSurfaceCreateListener;
import com.dalvafen.listener.GestureListener;
import com.dalvafen.listener.PlaybackUpdateTimeListener;
import com.dalvafen.listener.RecordVideoListener;
import com.dalvafen.listener.SearchDeviceListener;
import com.dalvafen.listener.SearchRecDataListener;
import com.dalvafen.listener.VconDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GLVideoDisplay extends View {

	private final Handler main = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ConnectStatusListener connectStatusListener;
	private SearchDeviceListener searchDeviceListener;
	private SearchRecDataListener searchRecDataListener;
	private VconDataListener vconDataListener;
	private CaptureImageListener captureImageListener;
	private DestoryListener destoryListener;
	private GLVideoSurfaceCreateListener surfaceCreateListener;
	private GestureListener gestureListener;
	private RecordVideoListener recordVideoListener;
	private PlaybackUpdateTimeListener playbackUpdateTimeListener;

	private String key;
	/** Address of each connected window. */
	private final Map<Integer, String> connected = new HashMap<Integer, String>();
	private final Set<Integer> opened = new HashSet<Integer>();
	private int allPage = 1;
	private int split = 0;
	private int page = 0;
	private int selected = 0;
	private int bitrate = 1;
	private boolean audio = false;
	private int ptzCommand = -1;
	private String recordPath;
	private boolean locked = false;
	private long playbackTime = -1;
	private boolean playbackPaused = false;

	public GLVideoDisplay(Context context) {
		this(context, null);
	}

	public GLVideoDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				selected = windowAt(e.getX(), e.getY());
				if (gestureListener != null)
					gestureListener.onSingleClick(pageCount(), page, split, isRecording(), bitrate, selected);
				invalidate();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				selected = windowAt(e.getX(), e.getY());
				if (split == 0) {
					split = 1;
				} else {
					split = 0;
				}
				page = selected / perPage();
				if (gestureListener != null)
					gestureListener.onDoubleClick(pageCount(), page, split, isRecording(), bitrate, selected);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (locked || Math.abs(vx) <= Math.abs(vy))
					return false;
				int next = page + (vx < 0 ? 1 : -1);
				if (next < 0 || next >= pageCount())
					return false;
				page = next;
				selected = page * perPage();
				if (gestureListener != null)
					gestureListener.onPageChange(pageCount(), page, split, isRecording(), bitrate, selected);
				invalidate();
				return true;
			}
		});
	}

	private void answer(Runnable r) {
		main.post(r);
	}

	public void SetConnectStatusListener(ConnectStatusListener l) { connectStatusListener = l; }
	public void SetSearchDeviceListener(SearchDeviceListener l) { searchDeviceListener = l; }
	public void SetSearchRecDataListener(SearchRecDataListener l) { searchRecDataListener = l; }
	public void SetVconDataListener(VconDataListener l) { vconDataListener = l; }
	public void SetCaptureImageListener(CaptureImageListener l) { captureImageListener = l; }
	public void SetDestoryListener(DestoryListener l) { destoryListener = l; }
	public void SetGLVideoSurfaceCreateListener(GLVideoSurfaceCreateListener l) { surfaceCreateListener = l; }
	public void SetGestureListener(GestureListener l) { gestureListener = l; }
	public void SetRecordVideoListener(RecordVideoListener l) { recordVideoListener = l; }
	public void SetPlaybackUpdateTimeListener(PlaybackUpdateTimeListener l) { playbackUpdateTimeListener = l; }

	public void InitManager(String key) {
		this.key = key;
	}

	public void DestroyManager() {
		connected.clear();
		opened.clear();
		answer(new Runnable() {
			@Override
			public void run() {
				if (destoryListener != null)
					destoryListener.OnDestoryListener();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		answer(new Runnable() {
			@Override
			public void run() {
				if (surfaceCreateListener != null)
					surfaceCreateListener.onGLVideoSurfaceCreate();
			}
		});
	}

	private void status(final int code, final int index) {
		invalidate();
		answer(new Runnable() {
			@Override
			public void run() {
				if (connectStatusListener != null)
					connectStatusListener.onStatus(code, index);
			}
		});
	}

	public void ConnectVideo(String address, String userPwd, int channel, int type, int window, boolean open) {
		connected.put(window, address);
		if (open)
			opened.add(window);
		status(6, window);
	}

	public void DisConnectVideo(int channel, int type, int index) {
		connected.remove(index);
		opened.remove(index);
		status(9, index);
	}

	public void SetAllPage(int count) { allPage = count; invalidate(); }
	public void SetSplit(int mode) { split = mode; page = selected / perPage(); invalidate(); }
	public void OpenVideo(int type, int window) { opened.add(window); invalidate(); }
	public void CloseVideo(int window) { opened.remove(window); invalidate(); }
	public void resumeLive() { opened.addAll(connected.keySet()); invalidate(); }
	public void SetVideoSelectIndex(int index) { selected = index; invalidate(); }
	public void SetPageIndex(int index) { page = index; invalidate(); }
	public void LockScreen() { locked = true; }
	public void UnLockScreen() { locked = false; }

	public void SwitchBitrate(int b) { bitrate = b; invalidate(); }
	public void SwitchBitrate(int b, int window) { bitrate = b; invalidate(); }
	public int GetBitrate() { return bitrate; }

	public void PlayAudio() { audio = true; }
	public void playAudio() { audio = true; }
	public void StopAudio() { audio = false; }
	public void stopAudio() { audio = false; }
	public boolean GetAudioPlayState() { return audio; }

	public void StartPtz(int cmd) { ptzCommand = cmd; }
	public void StopPtz() { ptzCommand = -1; }

	/** Writes a PNG of the placeholder picture to path; false while nothing is connected. */
	public boolean CaptureImage(String path, int n) {
		if (connected.isEmpty())
			return false;
		int w = getWidth() > 0 ? getWidth() : 320;
		int h = getHeight() > 0 ? getHeight() : 240;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
		answer(new Runnable() {
			@Override
			public void run() {
				if (captureImageListener != null)
					captureImageListener.OnCaptureImage(1, selected);
			}
		});
		return true;
	}

	/** Creates the file and records into it until StopRecord; false while nothing is connected. */
	public boolean StartRecord(String path) {
		if (connected.isEmpty())
			return false;
		try {
			new File(path).createNewFile();
		} catch (IOException e) {
			return false;
		}
		recordPath = path;
		invalidate();
		return true;
	}

	public void StopRecord() {
		recordPath = null;
		invalidate();
	}

	public boolean GetRecord() { return isRecording(); }
	public boolean GetRecord(int index) { return isRecording() && index == selected; }

	private boolean isRecording() {
		return recordPath != null;
	}

	/** One HTTP request to the device's settings CGI: the device answers 200 with the XML it stored. */
	public void SendData(byte[] data, int length, final int index) {
		String request = new String(data, 0, length, StandardCharsets.UTF_8);
		int head = request.indexOf("\r\n\r\n");
		String body = head < 0 ? "" : request.substring(head + 4);
		byte[] bodyBytes = body.getBytes(StandardCharsets.UTF_8);
		final byte[] reply = ("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + bodyBytes.length
				+ "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8);
		final String dev = connected.containsKey(index) ? connected.get(index) : "";
		answer(new Runnable() {
			@Override
			public void run() {
				if (vconDataListener != null)
					vconDataListener.OnVconDataListener(index, reply, dev);
			}
		});
	}

	/** The recorder holds one recording over the whole window, then ends the list with a start of 0. */
	public void SearchRec(final int start, final int end, int chn, final int index) {
		answer(new Runnable() {
			@Override
			public void run() {
				if (searchRecDataListener != null) {
					searchRecDataListener.OnSearchRecDataListener(start, end, 1, index, 0);
					searchRecDataListener.OnSearchRecDataListener(0, 0, 0, index, 1);
				}
			}
		});
	}

	public void SearchRecFile(long start, long end, int chn) {
		SearchRec((int) start, (int) end, chn, chn);
	}

	public void StartPlayback(final int time, int chn, final int index) {
		playbackTime = time;
		playbackPaused = false;
		opened.add(index);
		invalidate();
		answer(new Runnable() {
			@Override
			public void run() {
				if (playbackUpdateTimeListener != null)
					playbackUpdateTimeListener.OnPlaybackUpdateTimeListener(time, index);
			}
		});
	}

	public void StopPlayback(int chn, int index) { playbackTime = -1; opened.remove(index); invalidate(); }
	public void PausePlayback(int chn, int index) { playbackPaused = true; invalidate(); }
	public void ResumePlayback(int chn, int index) { playbackPaused = false; invalidate(); }
	public void startPlay(long start, long end) { playbackTime = start; playbackPaused = false; invalidate(); }

	private int perSide() {
		switch (split) {
		case 1: return 2;
		case 4: return 3;
		case 6: return 4;
		default: return 1;
		}
	}

	private int perPage() {
		return perSide() * perSide();
	}

	private int pageCount() {
		return Math.max(1, (allPage + perPage() - 1) / perPage());
	}

	private int windowAt(float x, float y) {
		int n = perSide();
		int col = Math.min(n - 1, (int) (x * n / Math.max(1, getWidth())));
		int row = Math.min(n - 1, (int) (y * n / Math.max(1, getHeight())));
		return page * perPage() + row * n + col;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = canvas.getWidth(), h = canvas.getHeight(), n = perSide();
		canvas.drawColor(Color.rgb(24, 24, 24));
		paint.setTextSize(Math.max(10, Math.min(w, h) / (8f * n)));
		for (int i = 0; i < n * n; i++) {
			int window = page * perPage() + i;
			float left = (i % n) * w / (float) n, top = (i / n) * h / (float) n;
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(window == selected ? Color.YELLOW : Color.GRAY);
			canvas.drawRect(left, top, left + w / (float) n, top + h / (float) n, paint);
			String state = !connected.containsKey(window) ? "not connected"
					: isRecording() && window == selected ? "recording"
					: opened.contains(window) ? (playbackPaused ? "paused" : "playing") : "connected";
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawText("CH" + (window + 1) + " " + state, left + 8, top + paint.getTextSize() + 4, paint);
		}
	}
}
