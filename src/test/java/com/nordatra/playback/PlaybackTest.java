/*
 * Exercises the playback screen opened with fixed connection arguments after a login. playback()
 * opens it. playing() reads the display's playbackTime in device seconds, segments() reads the
 * time bar's drawn files, and hint() reads the status text. pick(), drag() and chooseChannel()
 * drive the date dialog, the time bar and the channel popup the way a person would. The tests
 * cover the searches, seeks, pause, capture and record, the refusals while recording or searching,
 * exit, orientation, how search results are merged, and time-zone conversion. Most steps idle
 * CordovaHost so posted work finishes before the asserts.
 */
package com.nordatra.playback;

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

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvafen.video.GLVideoDisplay;
import com.nordatra.odm.ui.TimeBar;
import com.rallavex.rallavex_co_il.CordovaHost;
import com.rallavex.rallavex_co_il.Probe;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	private static final String PLAYBACK = "[\"127.0.0.1\",34567,\"admin\",4]";

	private PlaybackActivity playback() throws Exception {
		// Probe.open runs Login first, then PlayBack with these arguments.
		return (PlaybackActivity) Probe.open(new CordovaHost(), "PlayBack", PLAYBACK);
	}

	private static GLVideoDisplay video(PlaybackActivity a) {
		return view(a, "pl_video");
	}

	private static long playing(PlaybackActivity a) throws Exception {
		// A Long compared directly with second values.
		return (Long) field(video(a), "playbackTime");
	}

	private static List<?> segments(PlaybackActivity a) throws Exception {
		return (List<?>) field(view(a, "tb_time"), "drawnFiles");
	}

	private static String hint(PlaybackActivity a) {
		return ((TextView) view(a, "pl_hint")).getText().toString();
	}

	/** Picks a date in the date dialog, as a person does. */
	private static void pick(PlaybackActivity a, int year, int month, int day) {
		view(a, "select_time").performClick();
		// The latest dialog is the one select_time opened; setting the date and pressing the
		// positive button is the path a user takes. Months are zero-based, as in Calendar.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Drags the time bar by dx pixels and lets go; gives the picked time in device seconds. */
	private static long drag(PlaybackActivity a, float dx) {
		TimeBar bar = view(a, "tb_time");
		long t = now();
		// The drag starts at the bar's centre and reaches x + dx in two moves within 20 ms.
		float x = bar.getWidth() / 2f;
		touch(bar, t, 0, MotionEvent.ACTION_DOWN, x, 5);
		touch(bar, t, 10, MotionEvent.ACTION_MOVE, x + dx / 2, 5);
		touch(bar, t, 20, MotionEvent.ACTION_UP, x + dx, 5);
		// getTime() is UTC milliseconds, and adding the zone offset at that instant gives device
		// seconds. For example, 1,000,000 ms in UTC+2 gives 1000 + 7200 = 8200.
		long picked = bar.getTime() / 1000 + TimeZone.getDefault().getOffset(bar.getTime()) / 1000;
		// The picked time is read before idling, so it reflects the bar at release rather than any
		// later move by playback.
		CordovaHost.idle();
		return picked;
	}

	private static void chooseChannel(PlaybackActivity a, int position) throws Exception {
		view(a, "channel").performClick();
		ListView list = (ListView) ((PopupWindow) field(a, "mRollPopuWindows")).getContentView();
		// The row view is built fresh from the adapter and is not attached, so the row's own click
		// listener must carry the choice.
		list.getAdapter().getView(position, null, list).performClick();
		CordovaHost.idle();
	}

	@Test
	public void openingConnectsSearchesDrawsAndPlays() throws Exception {
		PlaybackActivity a = playback();
		assertTrue(((Map<?, ?>) field(video(a), "connected")).containsKey(0));
		assertEquals(1, segments(a).size());
		assertTrue(playing(a) > 0);
		// The bar must sit 7200 s below the playback position after opening.
		assertEquals(playing(a) - 7200, ((TimeBar) view(a, "tb_time")).getTime() / 1000);
		assertEquals(string(a, "pl_connting"), hint(a));
	}

	@Test
	public void pickingADateSearchesThatDayAndPlaysIt() throws Exception {
		PlaybackActivity a = playback();
		pick(a, 2026, Calendar.MARCH, 5);
		CordovaHost.idle();
		assertEquals(string(a, "pl_search"), hint(a));
		// The date label shows year:month:day with the month one-based and unpadded.
		assertEquals("2026:3:5", ((TextView) view(a, "select_time")).getText().toString());
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.clear();
		day.set(2026, Calendar.MARCH, 5);
		// The 14-hour margin lets the check pass whatever the default zone's offset from UTC is.
		assertTrue(Math.abs(playing(a) - day.getTimeInMillis() / 1000) <= 14 * 3600);
	}

	@Test
	public void aDatePickBeforeLoginOrDuringASearchIsRefused() throws Exception {
		CordovaHost host = new CordovaHost();
		// Here PlayBack runs without a prior Login, and the activity is only created from the
		// started intent, so the device is not connected when the date is picked.
		host.exec("PlayBack", new JSONArray(PLAYBACK));
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		PlaybackActivity early = Robolectric.buildActivity(PlaybackActivity.class, intent).create().get();
		pick(early, 2026, Calendar.MARCH, 5);
		CordovaHost.idle();
		assertEquals(string(early, "pl_connect"), ShadowToast.getTextOfLatestToast());

		PlaybackActivity a = playback();
		pick(a, 2026, Calendar.MARCH, 5);
		// A second pick made before the first search finishes must be refused with the wait toast.
		pick(a, 2026, Calendar.MARCH, 6);
		CordovaHost.idle();
		assertEquals(string(a, "pl_wait"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theChannelListSwitchesChannel() throws Exception {
		PlaybackActivity a = playback();
		long first = playing(a);
		chooseChannel(a, 1);
		// Channel positions are zero-based, but the label counts from one.
		assertEquals("chn2", ((TextView) view(a, "channel")).getText().toString());
		assertTrue(((Map<?, ?>) field(video(a), "connected")).containsKey(1));
		assertEquals(1, segments(a).size());

		// Playback starts on channel 1 so that switching back to channel 0 must resume at channel
		// 0's earlier time, while both channels stay connected.
		video(a).StartPlayback(1, 0, 0);
		chooseChannel(a, 0);
		assertEquals(first, playing(a));
		assertEquals(2, ((Map<?, ?>) field(video(a), "connected")).size());
	}

	@Test
	public void aTimeBarPickPlaysInsideTheWindowOrSearchesTheDayBefore() throws Exception {
		PlaybackActivity a = playback();
		TimeBar bar = view(a, "tb_time");
		// A small drag stays inside the searched window, so playback jumps to the picked time
		// without a new search.
		assertEquals(drag(a, -20), playing(a));
		assertEquals(1, segments(a).size());

		long before = playing(a);
		// Dragging right by half the width picks an earlier time outside the window, and searching
		// the day before adds a second segment.
		assertEquals(drag(a, bar.getWidth() / 2f), playing(a));
		assertEquals(2, segments(a).size());
		assertTrue(playing(a) < before);
	}

	@Test
	public void pauseAndResumeSwapTheIconAndHint() throws Exception {
		PlaybackActivity a = playback();
		view(a, "hf_bf").performClick();
		assertTrue((Boolean) field(video(a), "playbackPaused"));
		assertEquals(string(a, "pl_pause"), hint(a));
		assertEquals(res(a, "drawable", "bf_fs"), shadowOf(view(a, "hf_bf").getBackground()).getCreatedFromResId());
		view(a, "hf_bf").performClick();
		assertFalse((Boolean) field(video(a), "playbackPaused"));
		// Resuming clears the hint to empty and restores the play background.
		assertEquals("", hint(a));
		assertEquals(res(a, "drawable", "bf"), shadowOf(view(a, "hf_bf").getBackground()).getCreatedFromResId());
	}

	@Test
	public void captureAndRecordSaveToRallavex() throws Exception {
		PlaybackActivity a = playback();
		view(a, "capture").performClick();
		CordovaHost.idle();
		String picture = ShadowToast.getTextOfLatestToast();
		// Unlike on the live view, the toast here shows an absolute path.
		assertTrue(picture, picture.matches(".*/RALLAVEX/.+\\.png") && new File(picture).length() > 0);

		view(a, "record").performClick();
		CordovaHost.idle();
		assertEquals(string(a, "live_record_start"), ShadowToast.getTextOfLatestToast());
		view(a, "record").performClick();
		CordovaHost.idle();
		String video = ShadowToast.getTextOfLatestToast();
		assertTrue(video, video.matches(".*/RALLAVEX/.+\\.mp4") && new File(video).exists());
	}

	@Test
	public void aRecordThatFailsToStartLeavesExitOpen() throws Exception {
		PlaybackActivity a = playback();
		// With channel 0 disconnected nothing plays, so the record attempt below must fail.
		video(a).DisConnectVideo(0, 0, 0);
		CordovaHost.idle();
		view(a, "record").performClick();
		CordovaHost.idle();
		assertEquals(string(a, "live_video_not_play"), ShadowToast.getTextOfLatestToast());
		// Exit is invoked directly with a null view.
		a.finishClick(null);
		CordovaHost.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void whileRecordingChannelDateTimeBarAndExitAreRefused() throws Exception {
		PlaybackActivity a = playback();
		view(a, "record").performClick();
		CordovaHost.idle();
		long played = playing(a);
		String refused = string(a, "live_isrecord");

		chooseChannel(a, 1);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// Toasts are reset between refusals, so each assert sees a toast raised by the step just
		// before it.
		ShadowToast.reset();
		pick(a, 2026, Calendar.MARCH, 5);
		CordovaHost.idle();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		drag(a, -20);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		a.finishClick(null);
		CordovaHost.idle();
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		// None of the refused steps may move playback or finish the activity.
		assertEquals(played, playing(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void exitByBackControlOrBackKeyDisconnectsAndFinishes() throws Exception {
		PlaybackActivity a = playback();
		((ViewGroup) view(a, "pl_title")).getChildAt(0).performClick();
		CordovaHost.idle();
		assertTrue(((Map<?, ?>) field(video(a), "connected")).isEmpty());
		assertTrue(a.isFinishing());

		PlaybackActivity b = playback();
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CordovaHost.idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void landscapeHidesTheBarsAndPortraitShowsThem() throws Exception {
		PlaybackActivity a = playback();
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		a.onConfigurationChanged(land);
		assertEquals(android.view.View.GONE, view(a, "pl_title").getVisibility());
		assertEquals(android.view.View.GONE, view(a, "pl_bottom_bar").getVisibility());
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		a.onConfigurationChanged(port);
		assertEquals(android.view.View.VISIBLE, view(a, "pl_title").getVisibility());
		assertEquals(android.view.View.VISIBLE, view(a, "pl_bottom_bar").getVisibility());
	}

	@Test
	public void everySegmentOfASearchIsKeptAndTheBarAndPlaybackStartAtTheEarliest() throws Exception {
		PlaybackActivity a = playback();
		// Three segments arrive out of order; the fourth call, all zeros apart from a trailing 1,
		// is treated here as the end of the search.
		a.OnSearchRecDataListener(2000000000, 2000003600, 1, 0, 0);
		a.OnSearchRecDataListener(1999990000, 1999993600, 1, 0, 0);
		a.OnSearchRecDataListener(2000005000, 2000006000, 1, 0, 0);
		a.OnSearchRecDataListener(0, 0, 0, 0, 1);
		// Only the first posted task runs, so the bar is checked before the later work. It must
		// already sit at the earliest start, 1999990000, the smallest of the three.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(1999990000L, ((TimeBar) view(a, "tb_time")).getTime() / 1000);
		CordovaHost.idle();
		// Four segments are the one found on opening plus the three above. Playback must start at
		// the earliest of them.
		assertEquals(4, segments(a).size());
		assertEquals(1999990000L, playing(a));
	}

	@Test
	public void aDatePickUnderDaylightSavingTakesTheOffsetOffAsTheOtherConversionsDo() throws Exception {
		TimeZone before = TimeZone.getDefault();
		// A zone that is in daylight saving now is chosen, so the current offset differs from the
		// raw offset. Sydney is the fallback when New York is not in daylight saving.
		TimeZone zone = TimeZone.getTimeZone("America/New_York");
		if (!zone.inDaylightTime(new java.util.Date()))
			zone = TimeZone.getTimeZone("Australia/Sydney");
		TimeZone.setDefault(zone);
		try {
			PlaybackActivity a = playback();
			pick(a, 2026, Calendar.MARCH, 5);
			CordovaHost.idle();
			Calendar midnight = Calendar.getInstance();
			midnight.clear();
			midnight.set(2026, Calendar.MARCH, 5);
			long now = System.currentTimeMillis();
			// The current offset is taken off and the raw offset added back. With -4 h now and -5
			// h raw, the net is -1 h applied to the local-midnight instant.
			assertEquals((midnight.getTimeInMillis() - zone.getOffset(now) + zone.getRawOffset()) / 1000, playing(a));
		} finally {
			// Restoring the default keeps the changed zone from leaking into other tests.
			TimeZone.setDefault(before);
		}
	}
}
