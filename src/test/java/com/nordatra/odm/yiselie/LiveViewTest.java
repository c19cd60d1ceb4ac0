/*
 * Exercises the live-view screen for 1, 4, 9 and 16 channels. live() logs in and opens the screen
 * through CordovaHost, video() finds its GLVideoDisplay, and bar() clicks a bottom-bar item by
 * adapter position and idles the host. Assertions read the display's private fields (split,
 * connected, opened, page, ptzCommand) by reflection, so they rely on those names. Which job a bar
 * position does shifts with the channel count, because the bar gains an item for each larger
 * count. Some tests advance the main looper by fixed times, because channels beyond the visible
 * ones open later.
 */
package com.nordatra.odm.yiselie;

import static com.rallavex.rallavex_co_il.Probe.field;
import static com.rallavex.rallavex_co_il.Probe.now;
import static com.rallavex.rallavex_co_il.Probe.res;
import static com.rallavex.rallavex_co_il.Probe.string;
import static com.rallavex.rallavex_co_il.Probe.touch;
import static com.rallavex.rallavex_co_il.Probe.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvafen.video.GLVideoDisplay;
import com.rallavex.rallavex_co_il.CordovaHost;
import com.rallavex.rallavex_co_il.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	private MainActivity live(int channels) throws Exception {
		// The channel count travels as a one-element JSON array, for example 4 becomes "[4]".
		return (MainActivity) Probe.open(new CordovaHost(), "Live", "[" + channels + "]");
	}

	private static GLVideoDisplay video(MainActivity a) {
		return view(a, "VideoContainer");
	}

	/** Clicks the bottom bar's button at that position; gives its icon. */
	private static ImageView bar(MainActivity a, int position) {
		RecyclerView bar = view(a, "live_bottom");
		// Each row's ImageView is kept as its itemView's tag; a position that is not laid out
		// gives a null holder and the call throws.
		ImageView button = (ImageView) bar.findViewHolderForAdapterPosition(position).itemView.getTag();
		button.performClick();
		// Lets the work that the click posts run before the caller asserts.
		CordovaHost.idle();
		return button;
	}

	private static int icon(ImageView button) {
		// Gives the resource id the drawable was created from, which the tests compare with res()
		// lookups.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openingConnectsTheChannelsAndFillsTheBarForTheCount() throws Exception {
		// Each row lists the channel count, the expected split, the connected count and the bar
		// item count. For example, {9, 1, 9, 8} expects split 1, nine connected, min(4, 9) = 4
		// opened and 8 bar items.
		int[][] cases = { { 1, 0, 1, 6 }, { 4, 1, 4, 7 }, { 9, 1, 9, 8 }, { 16, 1, 16, 9 } };
		for (int[] c : cases) {
			MainActivity a = live(c[0]);
			assertEquals(c[1], field(video(a), "split"));
			assertEquals(c[2], ((Map<?, ?>) field(video(a), "connected")).size());
			// At most four channels are opened right after the screen opens, whatever the count.
			assertEquals(Math.min(4, c[0]), ((Set<?>) field(video(a), "opened")).size());
			assertEquals(c[3], ((RecyclerView) view(a, "live_bottom")).getAdapter().getItemCount());
		}
	}

	@Test
	public void eachBarPositionDoesItsJobForTheChannelCount() throws Exception {
		MainActivity nine = live(9);
		bar(nine, 0);
		assertEquals(0, field(video(nine), "split"));
		bar(nine, 2);
		assertEquals(4, field(video(nine), "split"));
		// Right after the switch to split 4, not every channel is open yet; idling five seconds
		// lets the rest open, reaching all nine.
		assertTrue(((Set<?>) field(video(nine), "opened")).size() < 9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(9, ((Set<?>) field(video(nine), "opened")).size());
		bar(nine, 5);
		assertEquals(View.VISIBLE, view(nine, "live_control").getVisibility());

		MainActivity sixteen = live(16);
		bar(sixteen, 3);
		assertEquals(6, field(video(sixteen), "split"));
		// Sixteen channels need a longer wait than nine for every one to open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(16, ((Set<?>) field(video(sixteen), "opened")).size());

		MainActivity one = live(1);
		// With one channel, position 3 opens the control panel instead of recording.
		bar(one, 3);
		assertEquals(View.VISIBLE, view(one, "live_control").getVisibility());
	}

	@Test
	public void captureSavesAPictureAndToastsItsName() throws Exception {
		MainActivity a = live(4);
		bar(a, 2);
		String shown = ShadowToast.getTextOfLatestToast();
		// The toast carries a path relative to external storage, which the next line resolves to
		// check that a non-empty file was written.
		assertTrue(shown, shown.matches("RALLAVEX/.+\\.png"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), shown).length() > 0);
	}

	@Test
	public void recordStartsAndStopsAndExitIsRefusedMeanwhile() throws Exception {
		MainActivity a = live(4);
		// On four channels, position 3 starts recording and swaps the icon.
		ImageView button = bar(a, 3);
		assertEquals(string(a, "live_record_start"), ShadowToast.getTextOfLatestToast());
		assertEquals(res(a, "drawable", "recordon"), icon(button));

		// Exit is refused with a toast while recording, and the activity must not finish.
		view(a, "live_re").performClick();
		CordovaHost.idle();
		assertEquals(string(a, "live_isrecord"), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// The second click stops recording, and the toast names the saved .mp4.
		bar(a, 3);
		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.matches("RALLAVEX/.+\\.mp4"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), shown).exists());
		assertEquals(res(a, "drawable", "cfg_record"), icon(button));
	}

	@Test
	public void aRecordThatFailsToStartLeavesExitOpen() throws Exception {
		MainActivity a = live(4);
		// Disconnecting all four windows leaves nothing playing, so the record attempt below must
		// fail.
		for (int i = 0; i < 4; i++)
			video(a).DisConnectVideo(i, 1, i);
		CordovaHost.idle();
		bar(a, 3);
		assertEquals(string(a, "live_video_not_play"), ShadowToast.getTextOfLatestToast());
		view(a, "live_re").performClick();
		CordovaHost.idle();
		// A failed start must not leave the screen marked as recording, or exit would be refused.
		assertTrue(a.isFinishing());
	}

	@Test
	public void ptzPanelAndButtonsDriveTheCamera() throws Exception {
		MainActivity a = live(4);
		ImageView button = bar(a, 4);
		assertEquals(View.VISIBLE, view(a, "live_control").getVisibility());
		assertEquals(res(a, "drawable", "cfg_ptz"), icon(button));

		String[] names = { "up", "down", "left", "right", "zoom_up", "iris_up", "focus_up", "zoom_down", "iris_down", "focus_down" };
		// The codes pair with the names by index: a press must set the code, and a release must
		// reset it to -1.
		int[] commands = { 0, 1, 2, 3, 11, 9, 14, 12, 10, 13 };
		for (int i = 0; i < names.length; i++) {
			View v = view(a, names[i]);
			long t = now();
			// Both events of a gesture share downTime t and differ only in offset.
			touch(v, t, 0, MotionEvent.ACTION_DOWN, 1, 1);
			assertEquals(names[i], commands[i], field(video(a), "ptzCommand"));
			touch(v, t, 50, MotionEvent.ACTION_UP, 1, 1);
			assertEquals(-1, field(video(a), "ptzCommand"));
		}
		View auto = view(a, "auto");
		long t = now();
		// Auto behaves as a toggle: its code stays set after release, and the next press clears it
		// to -1.
		touch(auto, t, 0, MotionEvent.ACTION_DOWN, 1, 1);
		touch(auto, t, 50, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(8, field(video(a), "ptzCommand"));
		touch(auto, t, 100, MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(-1, field(video(a), "ptzCommand"));

		// A second click on the same position hides the panel and restores the plain icon.
		bar(a, 4);
		assertEquals(View.INVISIBLE, view(a, "live_control").getVisibility());
		assertEquals(res(a, "drawable", "ptz"), icon(button));
	}

	@Test
	public void bitratePanelAndSdHdFollowTheBitrate() throws Exception {
		MainActivity a = live(4);
		ImageView button = bar(a, 5);
		assertEquals(View.VISIBLE, view(a, "bitrate_layout").getVisibility());
		assertEquals(res(a, "drawable", "cfg_liveon"), icon(button));
		TextView sd = view(a, "live_sd"), hd = view(a, "live_hd");
		// SD starts out selected, shown in red.
		assertEquals(Color.RED, sd.getCurrentTextColor());

		// Choosing HD sets bitrate 0, swaps the red highlight and moves the radio mark to the
		// right.
		hd.performClick();
		assertEquals(0, video(a).GetBitrate());
		assertEquals(Color.RED, hd.getCurrentTextColor());
		assertEquals(Color.WHITE, sd.getCurrentTextColor());
		assertEquals(View.VISIBLE, view(a, "rediobtn_right").getVisibility());
		assertEquals(View.INVISIBLE, view(a, "rediobtn_left").getVisibility());

		sd.performClick();
		// Choosing SD sets bitrate 1 and moves the mark back to the left.
		assertEquals(1, video(a).GetBitrate());
		assertEquals(Color.RED, sd.getCurrentTextColor());
		assertEquals(View.VISIBLE, view(a, "rediobtn_left").getVisibility());

		bar(a, 5);
		assertEquals(View.INVISIBLE, view(a, "bitrate_layout").getVisibility());
	}

	@Test
	public void audioTurnsOnAndOff() throws Exception {
		// On one channel, position 5 toggles audio rather than the bitrate panel.
		MainActivity a = live(1);
		ImageView button = bar(a, 5);
		assertTrue(video(a).GetAudioPlayState());
		assertEquals(res(a, "drawable", "audioon"), icon(button));
		bar(a, 5);
		assertFalse(video(a).GetAudioPlayState());
		assertEquals(res(a, "drawable", "audio"), icon(button));
	}

	@Test
	public void exitByButtonOrBackDisconnectsEveryWindowAndFinishes() throws Exception {
		MainActivity a = live(4);
		view(a, "live_re").performClick();
		CordovaHost.idle();
		// Exit must empty the connected map before the activity finishes.
		assertTrue(((Map<?, ?>) field(video(a), "connected")).isEmpty());
		assertTrue(a.isFinishing());

		MainActivity b = live(1);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CordovaHost.idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void landscapeHidesTheBarsAndPortraitShowsThem() throws Exception {
		MainActivity a = live(4);
		// The current configuration is copied and only its orientation is changed, and the handler
		// is called directly rather than by rotating.
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		a.onConfigurationChanged(land);
		assertEquals(View.GONE, view(a, "top_bar").getVisibility());
		assertEquals(View.GONE, view(a, "live_bottom").getVisibility());
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		a.onConfigurationChanged(port);
		assertEquals(View.VISIBLE, view(a, "top_bar").getVisibility());
		assertEquals(View.VISIBLE, view(a, "live_bottom").getVisibility());
		// In portrait, the PTZ panel is hidden even though the bars come back.
		assertEquals(View.INVISIBLE, view(a, "live_control").getVisibility());
	}

	@Test
	public void doubleTapAndPageChangeSwitchTheBitrate() throws Exception {
		MainActivity a = live(16);
		GLVideoDisplay v = video(a);
		long t = now();
		// Two taps 100 ms apart at the same point form a double tap, which goes to single view
		// (split 0) with HD (bitrate 0).
		touch(v, t, 0, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, t, 30, MotionEvent.ACTION_UP, 10, 10);
		touch(v, t + 100, 0, MotionEvent.ACTION_DOWN, 10, 10);
		touch(v, t + 100, 30, MotionEvent.ACTION_UP, 10, 10);
		CordovaHost.idle();
		assertEquals(0, field(v, "split"));
		assertEquals(0, v.GetBitrate());
		assertEquals(Color.RED, ((TextView) view(a, "live_hd")).getCurrentTextColor());

		// The arguments follow GestureListener's order: page count 4, current page 0, screen mode
		// 1, not recording, bitrate 0, window 0. Afterwards the bitrate must be back at 1.
		a.onDoubleClick(4, 0, 1, false, 0, 0);
		CordovaHost.idle();
		assertEquals(1, v.GetBitrate());

		t = now() + 1000;
		// A swipe from the right edge leftward turns to page 1 and sets the bitrate back to 0.
		touch(v, t, 0, MotionEvent.ACTION_DOWN, v.getWidth() - 5, 10);
		touch(v, t, 10, MotionEvent.ACTION_MOVE, v.getWidth() / 2f, 12);
		touch(v, t, 20, MotionEvent.ACTION_UP, 5, 14);
		CordovaHost.idle();
		assertEquals(1, field(v, "page"));
		assertEquals(0, v.GetBitrate());
	}
}
