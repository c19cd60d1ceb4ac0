/*
 * Draws a scrollable 24‑hour time axis, with the cursor fixed at the horizontal center.
 * currentTime is the time under the cursor, and both touch handling and drawing derive positions
 * from it through msPerPixel. Segments given to addFileInfoList are drawn only after
 * updateFileRect copies them into drawnFiles. Every touch event is forwarded to the hand‑touch
 * callback, and lifting the finger reports the cursor's time to the time‑picked callback.
 */
package com.nordatra.odm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A day's time axis with the cursor fixed in the middle. Dragging moves the axis under the
 * cursor; the release reports the time under it. Recorded segments are drawn as bars.
 */
public class TimeBar extends View {

	/**
	 * The full view width always covers this span, so the scale depends only on the view's width.
	 */
	private static final long SPAN = 24 * 60 * 60 * 1000L;

	public interface OnHandTouchCallback {
		void onHandTouchTimebar(MotionEvent e);
	}

	public interface TimePickedCallBack {
		void onTimePickedCallback(Calendar c);
	}

	private final List<FileInfo> fileInfos = new ArrayList<FileInfo>();
	private final List<FileInfo> drawnFiles = new ArrayList<FileInfo>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long currentTime = System.currentTimeMillis();
	private float lastX;
	private OnHandTouchCallback onHandTouchCallback;
	private TimePickedCallBack timePickedCallBack;

	public TimeBar(Context context) {
		super(context);
	}

	public TimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHandTouchCallback(OnHandTouchCallback callback) {
		onHandTouchCallback = callback;
	}

	public void setTimeBarCallback(TimePickedCallBack callback) {
		timePickedCallBack = callback;
	}

	/** The segments to show; they are drawn from the next updateFileRect on. */
	public void addFileInfoList(List<FileInfo> list) {
		fileInfos.clear();
		fileInfos.addAll(list);
	}

	public void updateFileRect() {
		drawnFiles.clear();
		drawnFiles.addAll(fileInfos);
		invalidate();
	}

	public void reset() {
		fileInfos.clear();
		drawnFiles.clear();
		invalidate();
	}

	public void setCurrentTime(Calendar c) {
		currentTime = c.getTimeInMillis();
		invalidate();
	}

	/** The cursor's time in milliseconds. */
	public long getTime() {
		return currentTime;
	}

	private float msPerPixel() {
		// Taking the maximum with 1 keeps an unlaid‑out view, whose width is 0, from dividing by
		// zero. At 1080 px, one pixel is 86,400,000 / 1080 = 80,000 ms.
		return SPAN / (float) Math.max(1, getWidth());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onHandTouchCallback != null)
			onHandTouchCallback.onHandTouchTimebar(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Dragging right moves to earlier times: at 1080 px, a 10 px move to the right
			// subtracts 800,000 ms, which is 13 min 20 s. UP applies the last delta before the
			// time is reported.
			currentTime -= (long) ((event.getX() - lastX) * msPerPixel());
			lastX = event.getX();
			invalidate();
			if (event.getAction() == MotionEvent.ACTION_UP && timePickedCallBack != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(currentTime);
				timePickedCallBack.onTimePickedCallback(c);
			}
			break;
		}
		// Returning true on DOWN is what makes the view receive the MOVE and UP events that
		// follow.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float center = w / 2f;
		// left is the time at x = 0, half the view's width of milliseconds before the cursor.
		long left = currentTime - (long) (center * msPerPixel());
		canvas.drawColor(Color.rgb(48, 48, 48));
		paint.setColor(Color.rgb(76, 175, 80));
		for (FileInfo info : drawnFiles) {
			float x1 = (info.getStart().getTimeInMillis() - left) / msPerPixel();
			float x2 = (info.getEnd().getTimeInMillis() - left) / msPerPixel();
			// Bars are clipped to the view's edges and fill from a third of the height down to the
			// bottom.
			canvas.drawRect(Math.max(0, x1), h / 3f, Math.min(w, x2), h, paint);
		}
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(h / 4f);
		Calendar tick = Calendar.getInstance();
		tick.setTimeInMillis(left);
		// The first tick is truncated to the whole hour at or before left, so it may fall just
		// left of x = 0. For example, when left is 13:37 the ticks start at 13:00, then 14:00, and
		// so on, until the 24‑hour span is passed.
		tick.set(Calendar.MINUTE, 0);
		tick.set(Calendar.SECOND, 0);
		tick.set(Calendar.MILLISECOND, 0);
		for (; tick.getTimeInMillis() < left + SPAN; tick.add(Calendar.HOUR_OF_DAY, 1)) {
			float x = (tick.getTimeInMillis() - left) / msPerPixel();
			int hour = tick.get(Calendar.HOUR_OF_DAY);
			canvas.drawLine(x, h - h / 6f, x, h, paint);
			// Only hours divisible by 4 get a label, such as 00:00, 04:00 and 08:00.
			if (hour % 4 == 0)
				canvas.drawText(String.format(Locale.US, "%02d:00", hour), x + 2, h / 4f, paint);
		}
		paint.setColor(Color.RED);
		canvas.drawLine(center, 0, center, h, paint);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(currentTime);
		// %tF %<tT prints the cursor's time as date and time, with %< reusing the same Calendar
		// argument.
		canvas.drawText(String.format(Locale.US, "%tF %<tT", now), center + 4, h / 2f, paint);
	}
}
