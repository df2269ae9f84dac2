/*
 * Drives the app end to end under Robolectric. Each test writes files under the emulated external
 * storage, moves from the launcher Gallery through SelectedImages to ShowVideo with real clicks,
 * and checks files, views, dialogs, preferences and started intents. The tests share static state
 * (the application-wide selection, Constant's flag and the output counter), so setUp resets what
 * the flow depends on. Posted work such as fragment transactions and ffmpeg callbacks runs only
 * when a test idles the main looper. One test needs an ffmpeg executable on the PATH.
 */
package com.calteria.stylish.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.calteria.stylish.video.maker.utils.Constant;
import com.calteria.stylish.video.maker.utils.PreferenceData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * This is the storage root that the app scans and writes under; every test path is relative to
	 * it.
	 */
	private File sd;

	@Before
	public void setUp() {
		sd = Environment.getExternalStorageDirectory();
		// The selection is static in MyApplication and lives across tests, so ticks from one test
		// would otherwise leak into the next.
		MyApplication.getImagesSource().arrPath.clear();
		// With the flag false, SelectedImages does not finish and restart itself; only the restart
		// test sets it.
		Constant.bolFirstTime = false;
	}

	/**
	 * Writes a solid-colour JPEG at quality 100, creating parent folders, so one decoded pixel
	 * shows which content a thumbnail came from.
	 */
	private File jpeg(String name, int color, int width, int height) throws Exception {
		File file = new File(sd, name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Used for files that are not images, and for files whose content is only compared as text.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(sd, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private static GridView grid(Activity activity, int id) {
		return (GridView) activity.getFragmentManager().findFragmentById(id).getView();
	}

	private static View cell(GridView grid, int position, int id) {
		// A null convertView makes the adapter inflate a new cell, so each call binds from the
		// current data.
		return grid.getAdapter().getView(position, null, grid).findViewById(id);
	}

	private static int pixel(ImageView view) {
		// Reads the top-left pixel; with solid-colour images any pixel identifies the content.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Starts the manifest's launcher activity. */
	private Gallery startGallery() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails unless the manifest's launcher activity is Gallery.
		assertEquals(Gallery.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Gallery.class, launch).setup().get();
	}

	/** Ticks the files in Gallery, presses its button and starts what it opens. */
	private SelectedImages select(File... files) {
		Gallery gallery = startGallery();
		GridView grid = grid(gallery, R.id.frg_Gallery);
		// Each file is ticked by finding its path, so the argument order becomes the selection
		// order: select(b, a) yields [b, a].
		for (File file : files)
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				if (grid.getAdapter().getItem(i).equals(file.getPath()))
					cell(grid, i, R.id.chk).performClick();
		gallery.findViewById(R.id.btn_next).performClick();
		// Robolectric records started activities without launching them, so the intent is replayed
		// into a new SelectedImages.
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(SelectedImages.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(SelectedImages.class, next).setup().get();
	}

	private File mp3() throws Exception {
		File file = new File(sd, "music/song.mp3");
		file.getParentFile().mkdirs();
		// Generates a one-second sine tone with ffmpeg; -y overwrites any earlier file.
		Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=1",
				file.getPath()).redirectErrorStream(true).start();
		// Drains the merged output so the child process cannot block on a full pipe before it
		// exits.
		p.getInputStream().skip(Long.MAX_VALUE);
		assertEquals(0, p.waitFor());
		return file;
	}

	@Test
	public void galleryTicksBuildTheSelectionInTickOrder() throws Exception {
		File a = jpeg("a.jpg", Color.RED, 8, 8), b = jpeg("b.jpg", Color.BLUE, 8, 8);
		jpeg("dir/c.png", Color.GREEN, 8, 8);
		write("notes.txt", "not an image");
		Gallery gallery = startGallery();
		GridView grid = grid(gallery, R.id.frg_Gallery);
		// notes.txt is skipped and dir/c.png is found by recursion, giving a.jpg, b.jpg and
		// dir/c.png at positions 0 to 2.
		assertEquals(3, grid.getAdapter().getCount());
		// Cell 0 is a.jpg, drawn red.
		assertTrue(Color.red(pixel((ImageView) cell(grid, 0, R.id.img))) > 200);

		cell(grid, 1, R.id.chk).performClick(); // b
		cell(grid, 2, R.id.chk).performClick(); // dir/c
		cell(grid, 0, R.id.chk).performClick(); // a
		cell(grid, 2, R.id.chk).performClick(); // dir/c unticked
		// b and a remain in tick order; c was removed when it was unticked.
		assertEquals(Arrays.asList(b.getPath(), a.getPath()), MyApplication.getImagesSource().arrPath);

		gallery.findViewById(R.id.btn_next).performClick();
		assertEquals(SelectedImages.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectedImagesRestartsOnceThenShowsTheSelectionAndTheHint() throws Exception {
		// Turns on the first-run path for the first SelectedImages.
		Constant.bolFirstTime = true;
		File a = jpeg("a.jpg", Color.RED, 8, 8), b = jpeg("b.jpg", Color.BLUE, 8, 8);
		SelectedImages first = select(a, b);
		// The first instance clears the flag, shows the ad layout, finishes and starts itself
		// again.
		assertTrue(first.isFinishing());
		assertFalse(Constant.bolFirstTime);
		assertEquals(View.VISIBLE, first.findViewById(R.id.adLayout).getVisibility());
		Intent restart = shadowOf(first).getNextStartedActivity();
		assertEquals(SelectedImages.class.getName(), restart.getComponent().getClassName());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the second instance hides adLayout.
		shadowOf(cm).setActiveNetworkInfo(null);
		SelectedImages second = Robolectric.buildActivity(SelectedImages.class, restart).setup().get();
		assertFalse(second.isFinishing());
		// The restarted instance still sees both ticked images, because the selection is static.
		assertEquals(2, grid(second, R.id.frg_Selected).getAdapter().getCount());
		assertEquals("Do you want to Edit Images?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(View.GONE, second.findViewById(R.id.adLayout).getVisibility());
	}

	@Test
	public void backFromSelectedImagesOpensGallery() {
		// Nothing is ticked; an empty selection is enough to reach SelectedImages.
		SelectedImages selected = select();
		selected.onBackPressed();
		assertEquals(Gallery.class.getName(),
				shadowOf(selected).getNextStartedActivity().getComponent().getClassName());
		assertTrue(selected.isFinishing());
	}

	private static ArrayList<String> entries(ListView list) {
		ArrayList<String> entries = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			entries.add((String) list.getAdapter().getItem(i));
		return entries;
	}

	@Test
	public void fileDialogListsMp3AndFoldersAndCopiesThePick() throws Exception {
		write("a.mp3", "track a");
		write("b.txt", "text");
		write("sub/c.mp3", "track c");
		File old = write("StylishVideoMaker/cache-Audio/old.mp3", "old");
		SelectedImages selected = select();
		selected.findViewById(R.id.btn_track).performClick();
		// The dialog is shown through a fragment transaction, which runs only when the main looper
		// idles.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) selected.getSupportFragmentManager()
				.findFragmentByTag(OpenFileDialog.class.getName());
		ListView list = (ListView) dialog.getView();
		// b.txt is filtered out. "StylishVideoMaker/" sorts before "a.mp3" because uppercase comes
		// first. ".." is listed because the storage root has a parent.
		assertEquals(Arrays.asList("..", "StylishVideoMaker/", "a.mp3", "sub/"), entries(list));

		// Row 3 is sub/; tapping it lists that folder, with its parent as row 0.
		list.performItemClick(null, 3, 0);
		assertEquals(Arrays.asList("..", "c.mp3"), entries(list));
		// Row 0 goes back up to the storage root, whose rows are the same as before, so row 2 is
		// a.mp3.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The picked file is copied under a fixed name, and whatever cache-Audio held before is
		// removed, as the missing old.mp3 shows.
		File audio = new File(sd, "StylishVideoMaker/cache-Audio/audio.mp3");
		assertEquals("track a", new String(Files.readAllBytes(audio.toPath())));
		assertFalse(old.exists());
		assertEquals("a.mp3", ((TextView) selected.findViewById(R.id.trackName)).getText());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void proceedNeedsATrackThenWritesOneNumberedFilePerImage() throws Exception {
		File a = jpeg("a.jpg", Color.RED, 8, 8), b = jpeg("b.jpg", Color.BLUE, 8, 8);
		File leftover = write("StylishVideoMaker/Edited-Images/image-5.jpg", "old");
		SelectedImages selected = select(b, a);
		View proceed = selected.findViewById(R.id.btn_proceed_to_make_video);
		// Without a track, proceed only shows a toast and keeps rlNextBtns hidden.
		proceed.performClick();
		assertEquals("Select Background Music", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, selected.findViewById(R.id.rlNextBtns).getVisibility());

		// Calls the listener directly, without the dialog, to set a track.
		selected.onFileSelected(new OpenFileDialog(), write("t.mp3", "track"));
		proceed.performClick();
		File edited = new File(sd, "StylishVideoMaker/Edited-Images");
		String[] names = edited.list();
		Arrays.sort(names);
		// The copies are numbered by selection position from 0, and older files in the folder are
		// removed.
		assertEquals(Arrays.asList("image-0.jpg", "image-1.jpg"), Arrays.asList(names));
		assertFalse(leftover.exists());
		// Robolectric's MediaStore gives a blank bitmap for every image, so only the JPEG is checked.
		assertTrue(BitmapFactory.decodeFile(new File(edited, "image-1.jpg").getPath()) != null);
		assertTrue(new File(sd, "StylishVideoMaker/cache-Video").isDirectory());
		// This proceed also reveals the frame rate choice.
		assertEquals(View.VISIBLE, selected.findViewById(R.id.tvChooseFrameRate).getVisibility());
	}

	@Test
	public void frameRateAndDurationChoicesAreStoredAndShapeTheCommand() {
		SelectedImages selected = select();
		// The defaults before any choice are frame rate index 0 and duration index 3.
		assertEquals(0, PreferenceData.getFrameRateIndex(selected));
		assertEquals(3, PreferenceData.getVideoDurationIndex(selected));

		selected.findViewById(R.id.tvChooseFrameRate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, dialog.getListView().getCount());
		// Picks index 2 of the 4 frame rates, then index 0 of the 8 durations.
		shadowOf(dialog).clickOnItem(2);
		selected.findViewById(R.id.tvChooseVideoDuration).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);

		assertEquals(2, PreferenceData.getFrameRateIndex(selected));
		assertEquals(0, PreferenceData.getVideoDurationIndex(selected));
		String command = selected.FFMPEG_COMMAND_WITH_AUDIO;
		// The command is built from the stored indexes; these picks give -framerate 0.25 and -t
		// 00:00:10.
		assertTrue(command, command.contains("-framerate 0.25 ") && command.contains("-t 00:00:10 "));
		// A fresh activity reads the same preferences back and builds an identical command.
		assertEquals(command, Robolectric.buildActivity(SelectedImages.class).setup().get()
				.FFMPEG_COMMAND_WITH_AUDIO);
	}

	@Test
	public void thirdProceedMakesTheVideoAndOpensShowVideo() throws Exception {
		// A decodable mp3 is made because ffmpeg really runs in this test.
		File a = jpeg("a.jpg", Color.RED, 64, 48), b = jpeg("b.jpg", Color.BLUE, 64, 48);
		SelectedImages selected = select(a, b);
		selected.onFileSelected(new OpenFileDialog(), mp3());
		// The counter before the run names the output file.
		int counter = Constant.outputVideoCounter;
		View proceed = selected.findViewById(R.id.btn_proceed_to_make_video);
		// The video is made on the third press.
		proceed.performClick();
		proceed.performClick();
		proceed.performClick();
		// Polls for up to 60 s, idling the main looper every 100 ms so posted ffmpeg callbacks
		// run, until the activity finishes.
		for (long end = System.currentTimeMillis() + 60000; !selected.isFinishing()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		File out = new File(sd, "StylishVideoMaker/cache-Video/out" + counter + ".mp4");
		assertTrue(out.length() > 0);
		// A finished video raises the counter by one.
		assertEquals(counter + 1, Constant.outputVideoCounter);
		assertEquals(ShowVideo.class.getName(),
				shadowOf(selected).getNextStartedActivity().getComponent().getClassName());

		// A restarted process starts the counter at 0 and then reads it back from the preferences.
		Constant.outputVideoCounter = 0;
		// ShowVideo plays out<counter - 1>.mp4, so this passes only if the raised counter was
		// saved.
		RuntimeEnvironment.getApplication().onCreate();
		ShowVideo show = Robolectric.buildActivity(ShowVideo.class).setup().get();
		// The player's first child is the VideoView that receives the path.
		VideoView player = (VideoView) ((ViewGroup) show.findViewById(R.id.videoView)).getChildAt(0);
		assertEquals(out.getPath(), shadowOf(player).getVideoURIString());
	}

	@Test
	public void showVideoPlaysTheLastVideoAndReleasesOnPause() throws Exception {
		// Named one below the counter, the index of the most recent video.
		File video = write("StylishVideoMaker/cache-Video/out" + (Constant.outputVideoCounter - 1)
				+ ".mp4", "video");
		ActivityController<ShowVideo> controller = Robolectric.buildActivity(ShowVideo.class).setup();
		ShowVideo show = controller.get();
		VideoView player = (VideoView) ((ViewGroup) show.findViewById(R.id.videoView)).getChildAt(0);
		assertEquals(video.getPath(), shadowOf(player).getVideoURIString());
		// Setup starts playback, and pausing the activity stops it.
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		controller.pause();
		assertEquals(ShadowVideoView.STOP, shadowOf(player).getCurrentVideoState());
		show.onBackPressed();
		assertTrue(show.isFinishing());
	}

	@Test
	public void imageTapPreviewsTurnedAndEditRedrawsTheNewContent() throws Exception {
		// The image is 40x20 with an EXIF rotate-90 tag, so a preview of 20 wide by 40 tall shows
		// that the orientation is applied.
		File a = jpeg("a.jpg", Color.RED, 40, 20);
		ExifInterface exif = new ExifInterface(a.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		SelectedImages selected = select(a);
		GridView grid = grid(selected, R.id.frg_Selected);
		cell(grid, 0, R.id.img).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Bitmap preview = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_selectImg))
				.getDrawable()).getBitmap();
		assertEquals(20, preview.getWidth());
		assertEquals(40, preview.getHeight());

		// Edit starts an editor intent whose data and output are the same file, so the edit
		// overwrites the image in place.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent editor = shadowOf(selected).getNextStartedActivity();
		assertEquals(Uri.fromFile(a), editor.getData());
		assertEquals(Uri.fromFile(a), editor.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// Before the edit, the cached thumbnail is red.
		assertTrue(Color.red(pixel((ImageView) cell(grid, 0, R.id.img))) > 200);
		// The cache key holds the timestamp and length, so the blue rewrite is decoded again
		// rather than served from the cache.
		jpeg("a.jpg", Color.BLUE, 30, 30);
		shadowOf(selected).receiveResult(editor, Activity.RESULT_OK, null);
		assertTrue(Color.blue(pixel((ImageView) cell(grid, 0, R.id.img))) > 200);

		// After the first proceed an edit writes the copy for the video anew.
		selected.onFileSelected(new OpenFileDialog(), write("t.mp3", "track"));
		selected.findViewById(R.id.btn_proceed_to_make_video).performClick();
		File copy = new File(sd, "StylishVideoMaker/Edited-Images/image-0.jpg");
		// Zeroing the copy's timestamp lets the test detect that the copy was written again.
		assertTrue(copy.setLastModified(0));
		shadowOf(selected).receiveResult(editor, Activity.RESULT_OK, null);
		assertTrue(copy.lastModified() > 0);
	}
}
