/*
 * Exercises the picture and video gallery that the plug‑in opens. Files are placed under RALLAVEX
 * on external storage, then the gallery is reached through CordovaHost's showImageAndVideo. The
 * tests check counts, tab switching, view intents, selection mode, deletion and the per‑position
 * check map of the adapters, along with the Util folder listing.
 */
package com.nordatra.odm.media;

import static com.rallavex.rallavex_co_il.Probe.field;
import static com.rallavex.rallavex_co_il.Probe.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvafen.eseesdk.R;
import com.rallavex.rallavex_co_il.CordovaHost;
import com.rallavex.rallavex_co_il.Probe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private static File folder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "RALLAVEX");
		folder.mkdirs();
		return folder;
	}

	private static void place(String... names) throws Exception {
		for (String name : names)
			new File(folder(), name).createNewFile();
	}

	private static ImageVideoActivity gallery() throws Exception {
		return (ImageVideoActivity) Probe.open(new CordovaHost(), "showImageAndVideo", "[]");
	}

	private static View cell(ImageVideoActivity a, String grid, int position, String part) throws Exception {
		GridView view = (GridView) field(a, grid);
		// Each call builds a fresh cell from the adapter for that position, with no view to
		// recycle, then finds a child by its resource name.
		View cell = view.getAdapter().getView(position, null, view);
		return cell.findViewById(Probe.res(a, "id", part));
	}

	private static String text(ImageVideoActivity a, String name) throws Exception {
		return ((TextView) field(a, name)).getText().toString();
	}

	private static int background(View v) {
		// Compares backgrounds by the drawable resource they were loaded from, as Robolectric's
		// shadow records it.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Clicks the given delete view, answers the latest dialog with its negative button, then idles
	 * the main thread so the deletion's posted work runs. The later file checks show that this
	 * button carries out the delete.
	 */
	private static void confirmDelete(ImageVideoActivity a, String del) throws Exception {
		((View) field(a, del)).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CordovaHost.idle();
	}

	@Test
	public void openingListsPicturesAndVideosOnTheirPages() throws Exception {
		android.app.Activity live = Probe.open(new CordovaHost(), "Live", "[4]");
		place("b.jpg", "clip.mp4", "notes.txt");
		android.support.v7.widget.RecyclerView bar = Probe.view(live, "live_bottom");
		// Clicks the bottom bar's buttons at positions 2, 3 and 3, reached through each item
		// view's tag. The counts of 2 below mean the clicks added one picture and one video to the
		// placed b.jpg and clip.mp4, while notes.txt is not counted.
		for (int position : new int[] { 2, 3, 3 }) {
			((View) bar.findViewHolderForAdapterPosition(position).itemView.getTag()).performClick();
			CordovaHost.idle();
		}

		ImageVideoActivity a = gallery();
		assertEquals("2" + string(a, "the_image"), text(a, "picture_count"));
		// The video count's text starts with a space, unlike the picture count's.
		assertEquals(" 2" + string(a, "the_video"), text(a, "video_count"));

		ViewPager pager = (ViewPager) field(a, "faceViewPager");
		View image = a.findViewById(0x01111111), video = a.findViewById(0x01111112);
		// Clicking a tab moves the pager and swaps both tabs' backgrounds. Setting the pager's
		// page directly must update the tabs the same way.
		video.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.tab2video2, background(video));
		assertEquals(R.drawable.tab1image, background(image));
		image.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.tab1image1, background(image));
		pager.setCurrentItem(1);
		assertEquals(R.drawable.tab2video2, background(video));
		assertEquals(R.drawable.tab1image, background(image));
	}

	@Test
	public void tappingAPictureOrAVideoAsksAndroidToShowIt() throws Exception {
		place("a.png", "v.mp4");
		ImageVideoActivity a = gallery();
		cell(a, "mypictureGridView", 0, "imageView").performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// Each tap hands the file to Android with ACTION_VIEW and the file's type, instead of
		// showing it inside the gallery.
		assertTrue(view.getData().getPath().endsWith("RALLAVEX/a.png"));

		cell(a, "myVideoGridView", 0, "play_tub").performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("file", play.getData().getScheme());
		assertTrue(play.getData().getPath().endsWith("RALLAVEX/v.mp4"));
	}

	@Test
	public void selectAllDeleteCancelAndBack() throws Exception {
		place("a.png", "b.png", "v.mp4");
		ImageVideoActivity a = gallery();
		// A long click on any cell enters selection mode and shows the delete group and the cancel
		// button.
		cell(a, "mypictureGridView", 0, "imageView").performLongClick();
		assertEquals(View.VISIBLE, ((View) field(a, "mImageGroup")).getVisibility());
		assertEquals(View.VISIBLE, ((View) field(a, "cancel")).getVisibility());

		confirmDelete(a, "imgDel");
		// Deleting with nothing checked only shows a toast and leaves the files alone.
		assertEquals(string(a, "alert_no_choose"), ShadowToast.getTextOfLatestToast());

		((CheckBox) field(a, "imgAllSelect")).setChecked(true);
		// With select‑all checked, the count text is replaced by the word all until the delete
		// finishes.
		assertEquals("all", text(a, "picture_count"));
		confirmDelete(a, "imgDel");
		assertFalse(new File(folder(), "a.png").exists());
		assertFalse(new File(folder(), "b.png").exists());
		assertEquals("0" + string(a, "the_image"), text(a, "picture_count"));
		assertEquals(View.GONE, ((View) field(a, "mImageGroup")).getVisibility());

		cell(a, "myVideoGridView", 0, "play_tub").performLongClick();
		assertEquals(View.VISIBLE, ((View) field(a, "mVideoGroup")).getVisibility());
		((CheckBox) field(a, "videoAllSelect")).setChecked(true);
		((View) field(a, "cancel")).performClick();
		assertEquals(View.GONE, ((View) field(a, "mVideoGroup")).getVisibility());
		assertFalse(((CheckBox) field(a, "videoAllSelect")).isChecked());
		assertEquals(" 1" + string(a, "the_video"), text(a, "video_count"));
		assertTrue(new File(folder(), "v.mp4").exists());

		((View) field(a, "backBtn")).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void utilListsPicturesAndVideosOfRallavexOnly() throws Exception {
		// Before any file is placed the list is empty.
		assertTrue(Util.traverDir(null).isEmpty());
		place("1.png", "2.jpg", "3.mp4", "4.txt");
		// A directory named like a picture must not be listed.
		new File(folder(), "sub.png").mkdir();
		List<String> pictures = new ArrayList<String>(), videos = new ArrayList<String>();
		for (Bean b : Util.traverDir(null))
			pictures.add(b.getName());
		for (Bean b : Util.scanVidoSdCord(null))
			videos.add(b.getName() + " " + b.getParentName());
		// The lists come back sorted by name, and each Bean's parent name is RALLAVEX.
		assertEquals(List.of("1.png", "2.jpg"), pictures);
		assertEquals(List.of("3.mp4 RALLAVEX"), videos);
	}

	@Test
	public void aRecycledCellKeepsTheCheckOfThePositionItLeft() throws Exception {
		place("a.png", "b.png", "v.mp4", "w.mp4");
		ImageVideoActivity a = gallery();
		String[][] pages = { { "mypictureGridView", "imageView", "pictureAdapter" }, { "myVideoGridView", "play_tub", "videoAdapter" } };
		for (String[] page : pages) {
			cell(a, page[0], 0, page[1]).performLongClick();
			GridView grid = (GridView) field(a, page[0]);
			View row = grid.getAdapter().getView(0, null, grid);
			((CheckBox) row.findViewById(Probe.res(a, "id", "del_ckBox"))).setChecked(true);
			// Rebinding the row that showed position 0 to position 1 must not carry the check
			// across: the adapter's conIsCheck map keeps 0 true and 1 false.
			grid.getAdapter().getView(1, row, grid);
			Map<?, ?> checks = (Map<?, ?>) field(field(a, page[2]), "conIsCheck");
			assertEquals(page[0], Boolean.TRUE, checks.get(0));
			assertEquals(page[0], Boolean.FALSE, checks.get(1));
		}
	}

	@Test
	public void aDeleteRemovesOnlyTheCheckedPositionAndResetsTheChecks() throws Exception {
		place("a.png", "b.png", "c.png");
		ImageVideoActivity a = gallery();
		cell(a, "mypictureGridView", 0, "imageView").performLongClick();
		((CheckBox) cell(a, "mypictureGridView", 1, "del_ckBox")).setChecked(true);
		confirmDelete(a, "imgDel");
		assertFalse(new File(folder(), "b.png").exists());
		// Only the checked position is deleted, and afterwards every check in the map is back to
		// false.
		assertTrue(new File(folder(), "a.png").exists() && new File(folder(), "c.png").exists());
		Map<?, ?> checks = ((PictureAdapter) field(a, "pictureAdapter")).getConIsCheck();
		assertEquals(Boolean.FALSE, checks.get(0));
		assertEquals(Boolean.FALSE, checks.get(1));
	}
}
