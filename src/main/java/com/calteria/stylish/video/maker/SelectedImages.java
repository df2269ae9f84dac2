/*
 * Turns a chosen set of images and one audio track into an MP4 with FFmpeg. The images come from
 * MyApplication's shared image source and are shown in the Frg_Dir grid. Tapping one previews it
 * upright and can open the Adobe editor, which writes back to the same file. A track from the file
 * dialog, or one returned as a content URI, is copied to cache-Audio/audio.mp3, and hasAudio gates
 * the proceed button. That button steps through counterClicks: step 1 writes every image as
 * Edited-Images/image-N.jpg, step 2 swaps the option shown, and step 3 runs the command, which is
 * rebuilt whenever the stored frame-rate or duration index changes.
 */
package com.calteria.stylish.video.maker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.calteria.stylish.video.maker.utils.Constant;
import com.calteria.stylish.video.maker.utils.PreferenceData;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Communicator supplies imgClick and checkBoxClicked, and the track dialog reports its pick
 * through onFileSelected.
 */
public class SelectedImages extends AppCompatActivity implements
		Communicator, FileDialog.OnFileSelectedListener {

	/**
	 * Last directory path built by saveFile; after a call it holds the Edited-Images path.
	 */
	private String root;
	private ImgAdapter imgAdapter;
	private ImagesSource imagesSource;
	private TextView trackName;
	private FFmpeg fFmpeg;
	/**
	 * Set only after a track has been copied to audio.mp3; step 1 of the proceed button will not
	 * advance until then.
	 */
	private Boolean hasAudio = false;
	/**
	 * Request code for the Adobe editor; its result redraws the grid and may rewrite the edited
	 * copies.
	 */
	private final int EDITED_PHOTO = 200;
	/**
	 * onCreate replaces this before any listener is attached, so the fixed one-minute length
	 * written here never reaches FFmpeg.
	 */
	String FFMPEG_COMMAND_WITH_AUDIO = "-y -framerate 1/2 -i /sdcard/"
			+ "StylishVideoMaker/Edited-Images/image-%d.jpg -i /sdcard/"
			+ "StylishVideoMaker/cache-Audio/audio.mp3 -t 00:01:00 "
			+ "-s 640x480 -strict experimental -c:a aac -b:a 240k "
			+ "-c:v libx264 -vprofile baseline -level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast -pix_fmt yuv420p /sdcard/"
			+ "StylishVideoMaker/cache-Video/out"
			+ Constant.outputVideoCounter + ".mp4";
	/**
	 * Request code whose result copies the returned audio content URI into cache-Audio/audio.mp3.
	 */
	private final int REQ_CODE_PICK_SOUNDFILE = 7;
	private Frg_Dir frg;
	/**
	 * Proceed-button step, 1 to 3; it only rises, so once at 3 every further click runs the
	 * command again.
	 */
	private int counterClicks = 1;
	private Context mContext;
	/**
	 * Starts true on each new instance, so the edit hint shows on every creation, including the
	 * restarted copy.
	 */
	boolean alertshow = true;

	AlertDialog alertdialog;
	private ProgressDialog progressDialog;
	/**
	 * Labels paired by index with videoDurationInSeconds; the stored duration index picks from
	 * both.
	 */
	String[] videoDurations = { "10 Seconds", "20 Seconds", "30 Seconds",
			"1 Minute", "2 Minutes", "3 Minutes", "4 Minutes", "5 Minutes" };

	/**
	 * Values for -t in HH:MM:SS, one per label above; index 3 gives 00:01:00.
	 */
	String[] videoDurationInSeconds = { "00:00:10", "00:00:20", "00:00:30",
			"00:01:00", "00:02:00", "00:03:00", "00:04:00", "00:05:00" };

	String[] frameRateText = { "Change Frame after 2 Seconds",
			"Change Frame after 3 Seconds", "Change Frame after 4 Seconds",
			"Change Frame after 5 Seconds" };

	/**
	 * Images per second for -framerate, paired with frameRateText: 0.5 holds each image 2 s and
	 * 0.2 holds it 5 s, while 0.33 gives about 3.03 s rather than exactly 3.
	 */
	double[] frameRatesValues = { 0.5, 0.33, 0.25, 0.2 };
	private AdView adview;
	private LinearLayout adLayout;

	TextView tvChooseFrameRate, tvChooseVideoDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selected_images);

		// The command is rebuilt from the stored frame rate and duration indices. The output name
		// uses the counter as it is now, and the counter only rises in onSuccess. With index 0 for
		// both, the input is read at 0.5 images per second and the output is cut at 00:00:10, so
		// five images fill the clip.
		FFMPEG_COMMAND_WITH_AUDIO = "-y -framerate "
				+ frameRatesValues[PreferenceData
						.getFrameRateIndex(SelectedImages.this)]
				+ " -i /sdcard/"
				+ "StylishVideoMaker"
				+ "/Edited-Images/image-%d.jpg -i /sdcard/"
				+ "StylishVideoMaker"
				+ "/cache-Audio/audio.mp3 -t "
				+ videoDurationInSeconds[PreferenceData
						.getVideoDurationIndex(SelectedImages.this)]
				+ " -strict experimental -c:a aac -b:a 240k "
				+ "-c:v libx264 -vprofile baseline -level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast -pix_fmt yuv420p /sdcard/"
				+ "StylishVideoMaker" + "/cache-Video/out"
				+ Constant.outputVideoCounter + ".mp4";

		// The banner is requested whether or not a network is up; isOnline only decides whether
		// its layout is visible.
		adview = new AdView(this);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId(getString(R.string.adMobId));

		adLayout = findViewById(R.id.adLayout);
		adLayout.addView(adview);

		adview.loadAd(new AdRequest.Builder().build());
		if (isOnline())
			adLayout.setVisibility(View.VISIBLE);
		else
			adLayout.setVisibility(View.GONE);

		if (alertshow) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Do you want to Edit Images?");
			alertDialog
					.setMessage("Click on Any Image to edit or apply different effects");
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface alertdialog,
								int which) {
							alertdialog.cancel();
						}
					});
			alertDialog.create();
			alertDialog.show();
			alertshow = false;
		}

		tvChooseFrameRate = findViewById(R.id.tvChooseFrameRate);
		tvChooseFrameRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseFrameRate();
			}
		});

		tvChooseVideoDuration = findViewById(R.id.tvChooseVideoDuration);
		tvChooseVideoDuration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseVideoDuration();
			}
		});

		// The FFmpeg instance is taken with the application context; execFFmpegBinary runs
		// commands on it and onDetachedFromWindow stops them.
		fFmpeg = FFmpeg.getInstance(getApplicationContext());
		trackName = findViewById(R.id.trackName);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		// The grid shows the shared image source through a new adapter; steps 1 and 2 run the same
		// sequence again, rereading the source each time.
		imagesSource = MyApplication.getImagesSource();
		frg = (Frg_Dir) getFragmentManager()
				.findFragmentById(R.id.frg_Selected);
		frg.clearCache();

		imgAdapter = new ImgAdapter(this, imagesSource);
		imgAdapter.notifyDataSetChanged();
		frg.setImgAdapter(imgAdapter);
		frg.setGridView();
		// Kept for the preview dialog built in imgClick.
		mContext = this;
		findViewById(R.id.btn_proceed_to_make_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Step 1 needs a track: it hides the track picker, shows the next-buttons
						// row and the frame-rate option, then writes the copies FFmpeg reads.
						if (counterClicks == 1) {
							if (hasAudio) {
								findViewById(R.id.rlChooseMp3Track)
										.setVisibility(View.GONE);
								findViewById(R.id.rlNextBtns).setVisibility(
										View.VISIBLE);
								tvChooseFrameRate.setVisibility(View.VISIBLE);
								tvChooseVideoDuration.setVisibility(View.GONE);
								counterClicks++;

								Log.i("FILE", "Saving File");
								// Writes image-0.jpg onward before step 3 can be reached, since
								// the command reads only these copies and never the originals.
								saveFile();
								Log.i("FILE", "Saved now Executing");
								imagesSource = MyApplication.getImagesSource();
								frg = (Frg_Dir) getFragmentManager()
										.findFragmentById(R.id.frg_Selected);
								frg.clearCache();
								imgAdapter = new ImgAdapter(
										SelectedImages.this, imagesSource);
								imgAdapter.notifyDataSetChanged();
								frg.setImgAdapter(imgAdapter);
								frg.setGridView();
							} else
								Toast.makeText(SelectedImages.this,
										"Select Background Music",
										Toast.LENGTH_LONG).show();
						} else if (counterClicks == 2) {
							// Step 2 changes the button background and swaps the frame-rate option
							// for the duration option.
							findViewById(R.id.btn_proceed_to_make_video)
									.setBackgroundResource(R.drawable.proc_btn);

							tvChooseFrameRate.setVisibility(View.GONE);
							tvChooseVideoDuration.setVisibility(View.VISIBLE);

							counterClicks++;
							imagesSource = MyApplication.getImagesSource();
							frg = (Frg_Dir) getFragmentManager()
									.findFragmentById(R.id.frg_Selected);
							frg.clearCache();
							imgAdapter = new ImgAdapter(SelectedImages.this,
									imagesSource);
							imgAdapter.notifyDataSetChanged();
							frg.setImgAdapter(imgAdapter);
							frg.setGridView();
						} else if (counterClicks == 3) {
							// Step 3 uses whatever command the last dialog pick or onCreate built.
							execFFmpegBinary(FFMPEG_COMMAND_WITH_AUDIO);
						}
					}
				});
		findViewById(R.id.btn_track).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				chooseTrack();
			}
		});

		// When the shared flag is set, this instance finishes and a new copy of the activity
		// starts; clearing the flag keeps that copy from doing it again.
		if (Constant.bolFirstTime) {
			finish();
			startActivity(new Intent(SelectedImages.this, SelectedImages.class));
			Constant.bolFirstTime = false;
		}

	}

	private void chooseTrack() {

		showFileDialog(new OpenFileDialog(), OpenFileDialog.class.getName());

	}

	/**
	 * Passes mp3 under the key extension and shows the dialog with no title bar; the pick comes
	 * back through onFileSelected.
	 */
	private void showFileDialog(FileDialog dialog, String tag) {
		Bundle args = new Bundle();
		args.putString("extension", "mp3");
		dialog.setArguments(args);

		dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
		dialog.show(getSupportFragmentManager(), tag);
	}

	/**
	 * Opens the Adobe editor with sixteen tools and JPEG output at quality 100, and the result
	 * returns under EDITED_PHOTO. imgClick passes the same URI as both arguments, so the edit is
	 * written to the source image's own URI.
	 */
	public void openPhotoEditor(Uri inputFile, Uri out) {

		ToolsFactory.Tools[] mTools = { ToolsFactory.Tools.EFFECTS,
				ToolsFactory.Tools.FOCUS, ToolsFactory.Tools.COLOR,
				ToolsFactory.Tools.LIGHTING, ToolsFactory.Tools.ORIENTATION,
				ToolsFactory.Tools.VIGNETTE, ToolsFactory.Tools.BLEMISH,
				ToolsFactory.Tools.BLUR, ToolsFactory.Tools.TEXT,
				ToolsFactory.Tools.WHITEN, ToolsFactory.Tools.REDEYE,
				ToolsFactory.Tools.DRAW, ToolsFactory.Tools.SPLASH,
				ToolsFactory.Tools.SHARPNESS, ToolsFactory.Tools.ENHANCE,
				ToolsFactory.Tools.CROP };

		Log.i("outFile", out.toString());

		Intent newIntent = new AdobeImageIntent.Builder(this)
				.setData(inputFile).withOutput(out)
				.withOutputFormat(Bitmap.CompressFormat.JPEG)
				.withOutputQuality(100).withToolList(mTools).build();

		startActivityForResult(newIntent, EDITED_PHOTO);
	}

	/**
	 * Makes sure cache-Video exists for the output, empties Edited-Images, then writes each source
	 * image as image-i.jpg numbered from 0 in list order, matching the image-%d.jpg pattern in the
	 * command. With three images it writes image-0.jpg to image-2.jpg.
	 */
	private void saveFile() {

		Log.i("SAVED", "File Copied To ImagePath");
		root = Environment.getExternalStorageDirectory().toString()
				+ "/StylishVideoMaker/cache-Video/";
		File cacheVideoDir = new File(root);
		if (!cacheVideoDir.exists()) {
			cacheVideoDir.mkdirs();
		}

		// Delete Already Edited Images
		root = Environment.getExternalStorageDirectory().toString()
				+ "/StylishVideoMaker/Edited-Images/";
		// Clearing first drops copies from a longer earlier list; otherwise six old copies would
		// leave image-5.jpg after a new list of five, and the pattern would read it too.
		File myDir = new File(root);
		if (!myDir.exists()) {
			myDir.mkdirs();
		} else {
			String[] children = myDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(myDir, children[i]).delete();
			}
		}

		for (int i = 0; i < imagesSource.arrPath.size(); i++) {
			// The stream is opened before decoding, so an image that fails to decode still leaves
			// a zero-length file at its index.
			File file = new File(root, "image-" + i + ".jpg");
			OutputStream fOut;
			try {
				fOut = new FileOutputStream(file);
				Bitmap bmpToSave = null;
				try {
					// Each original is decoded at full size from its path and re-encoded as JPEG
					// at quality 100.
					bmpToSave = MediaStore.Images.Media.getBitmap(
							getContentResolver(),
							Uri.fromFile(new File(imagesSource.arrPath.get(i))));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (bmpToSave != null)
						bmpToSave.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					fOut.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Splits the command on single spaces, so no argument may hold a space; the paths used here
	 * have none. The library reports back through the handler: onStart shows the non-cancelable
	 * progress dialog, onProgress puts each output line in it, and onFinish closes it.
	 */
	private void execFFmpegBinary(String cmd) {
		try {
			String[] command = cmd.split(" ");
			if (command.length != 0) {
				fFmpeg.execute(command, new ExecuteBinaryResponseHandler() {
					@Override
					public void onFailure(String s) {
						// Failure only logs and shows a toast; counterClicks stays at 3, so the
						// next click reruns the same command.
						Log.wtf("CommandFailure", s);
						Toast.makeText(SelectedImages.this, "Video could not be made",
								Toast.LENGTH_LONG).show();
					}

					// ShowVideo opens only for a made video. Raising the counter gives the next
					// run a new out file instead of overwriting this one, and storing it keeps
					// that after a restart.
					@Override
					public void onSuccess(String s) {

						Log.i("CommandSuccesfull", s);
						startActivity(new Intent(SelectedImages.this,
								ShowVideo.class));
						Constant.outputVideoCounter++;
						PreferenceData.setOutputVideoCounter(SelectedImages.this,
								Constant.outputVideoCounter);
						finish();
					}

					@Override
					public void onStart() {
						Log.d("FFMPEG", "Command Started");
						progressDialog.setMessage("Processing...");
						progressDialog.show();
					}

					@Override
					public void onProgress(String s) {
						Log.i("Progress:   ", s);
						progressDialog.setMessage("Processing\n" + s);
					}

					// This runs after either success or failure.
					@Override
					public void onFinish() {
						progressDialog.dismiss();
						Log.d("FFMPEG", "CommandFinished");
					}
				});
			}
		} catch (Exception e) {
			// An exception thrown by execute is only logged; no progress dialog was shown and the
			// step stays as it was.
			Log.e("FFMPEG", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case EDITED_PHOTO: {
			// The grid is redrawn for any editor result, including a cancelled one.
			frg.setGridView();
			// Once step 1 has written the edited copies, they are written anew with this edit.
			if (counterClicks > 1)
				saveFile();
			break;

		}
		case REQ_CODE_PICK_SOUNDFILE: {
			// Runs only for an accepted result that carries a URI; the old audio is cleared, the
			// stream is copied to audio.mp3, and only a finished copy sets hasAudio.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					if (data.getData() != null) {
						String root = Environment.getExternalStorageDirectory()
								.toString() + "/StylishVideoMaker/cache-Audio/";
						File myDir = new File(root);
						if (!myDir.exists()) {
							myDir.mkdirs();
						} else {
							String[] children = myDir.list();
							for (int i = 0; i < children.length; i++) {
								new File(myDir, children[i]).delete();
							}
						}

						String destinationPath = root + "audio.mp3";

						File destination = new File(destinationPath);
						try {
							InputStream inputStream = getContentResolver()
									.openInputStream(data.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									destination);
							copyStream(inputStream, fileOutputStream);
							fileOutputStream.close();
							inputStream.close();
							hasAudio = true;
							// Shows audio.mp3, the copy's name, whereas onFileSelected shows the
							// picked file's own name.
							trackName.setText(destination.getName());
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("TAG", "Error while copying file", e);
						}
					}
				}
			}
			break;
		}
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes either
	 * stream, so the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public void onFileSelected(FileDialog dialog, File file) {
		if (dialog instanceof OpenFileDialog) {
			String root = Environment.getExternalStorageDirectory().toString()
					+ "/StylishVideoMaker/cache-Audio/";
			File myDir = new File(root);
			if (!myDir.exists()) {
				myDir.mkdirs();
			} else {
				String[] children = myDir.list();
				for (int i = 0; i < children.length; i++) {
					new File(myDir, children[i]).delete();
				}
			}

			String destinationPath = root + "audio.mp3";

			File destination = new File(destinationPath);
			try {

				FileUtils.copyFile(file, destination);
				hasAudio = true;
				trackName.setText(file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void imgClick(int position) {

		// Previews the tapped image in a dialog titled with its path, turned upright by its EXIF
		// orientation, and offers Edit.
		final Uri uri = Uri.parse("file://" + imagesSource.arrPath.get(position));
		// Preview the image and offer to open it in the image editor

		final AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(imagesSource.arrPath.get(position));
		View v = getLayoutInflater().inflate(R.layout.image_prompt_dialog,
				null);
		ImageView imageView = v.findViewById(R.id.dialog_selectImg);

		ExifInterface ei = null;
		try {
			ei = new ExifInterface(imagesSource.arrPath.get(position));

		} catch (IOException e) {
			e.printStackTrace();
		}

		// If the EXIF data can't be read, orientation stays undefined and the image is shown as
		// decoded.
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		if (ei != null)
			orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);

		Bitmap rotatedBitmap = BitmapFactory.decodeFile(imagesSource.arrPath
				.get(position));
		// Only the plain and rotated cases set a bitmap; the mirrored orientations fall through to
		// the break and the preview gets none.
		switch (orientation) {

		case ExifInterface.ORIENTATION_NORMAL:
			if (rotatedBitmap != null)
				imageView.setImageBitmap(rotatedBitmap);
			break;
		case ExifInterface.ORIENTATION_UNDEFINED:
			if (rotatedBitmap != null)
				imageView.setImageBitmap(rotatedBitmap);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotatedBitmap = rotateImage(rotatedBitmap, 90);
			if (rotatedBitmap != null)
				imageView.setImageBitmap(rotatedBitmap);

			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotatedBitmap = rotateImage(rotatedBitmap, 180);
			if (rotatedBitmap != null)
				imageView.setImageBitmap(rotatedBitmap);
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			rotatedBitmap = rotateImage(rotatedBitmap, 270);
			if (rotatedBitmap != null)
				imageView.setImageBitmap(rotatedBitmap);
			break;

		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
		case ExifInterface.ORIENTATION_TRANSPOSE:
		case ExifInterface.ORIENTATION_TRANSVERSE:
		default:
			break;
		}

		dialog.setPositiveButton("Edit",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// Input and output are the same file URI, so onActivityResult then
						// rewrites the copies from the edited source once step 1 is done.
						openPhotoEditor(uri, uri);

					}
				});

		dialog.setView(v);
		dialog.show();
	}

	/**
	 * A null source, an image that could not be decoded, gives null. Turning by 90 or 270 swaps
	 * the size, so 640x480 becomes 480x640.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle) {
		if (source == null)
			return null;

		Matrix matrix = new Matrix();

		matrix.postRotate(angle);

		// The last argument filters pixels while turning, which smooths the rotated image.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),

		source.getHeight(), matrix, true);

	}

	@Override
	public void checkBoxClicked(int position, boolean selection) {

	}

	@Override
	public void onDetachedFromWindow() {
		// Any FFmpeg process still running is stopped when the window goes away, and it then ends
		// as a failure.
		fFmpeg.killRunningProcesses();
		super.onDetachedFromWindow();
	}

	private boolean isOnline() {
		// A network that is still connecting counts as online; with no active network the info is
		// null and the result is false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Gallery is opened before the default back handling finishes this screen.
		startActivity(new Intent(SelectedImages.this, Gallery.class));
		super.onBackPressed();

	}

	/**
	 * Lists the durations with the stored index checked; a pick stores the new index and rebuilds
	 * the command from it and the stored frame rate, naming the output with the counter as it is
	 * now.
	 */
	public void chooseVideoDuration() {

		AlertDialog.Builder singleChoiceAlertDialog = new AlertDialog.Builder(
				SelectedImages.this);

		singleChoiceAlertDialog.setTitle("Choose Duration");

		singleChoiceAlertDialog.setSingleChoiceItems(videoDurations,
				PreferenceData.getVideoDurationIndex(SelectedImages.this),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichpos) {

						PreferenceData.setVideoDurationIndex(
								SelectedImages.this, whichpos);

						FFMPEG_COMMAND_WITH_AUDIO = "-y -framerate "
								+ frameRatesValues[PreferenceData
										.getFrameRateIndex(SelectedImages.this)]
								+ " -i /sdcard/"
								+ "StylishVideoMaker"
								+ "/Edited-Images/image-%d.jpg -i /sdcard/"
								+ "StylishVideoMaker"
								+ "/cache-Audio/audio.mp3 -t "
								+ videoDurationInSeconds[whichpos]
								+ " -strict experimental -c:a aac "
								+ "-b:a 240k -c:v libx264 -vprofile baseline -level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast -pix_fmt yuv420p "
								+ "/sdcard/" + "StylishVideoMaker"
								+ "/cache-Video/out"
								+ Constant.outputVideoCounter + ".mp4";

						dialog.dismiss();
					}
				});
		alertdialog = singleChoiceAlertDialog.create();

		Window window = alertdialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// The animation style is set on the window's attributes after create and before show.
		wlp.windowAnimations = R.style.dialog_animation;

		alertdialog.show();

	}

	/**
	 * Works like chooseVideoDuration but for the frame rate: picking index 3 stores 0.2, so each
	 * image holds 5 s and a 30 s clip uses six images.
	 */
	public void chooseFrameRate() {

		AlertDialog.Builder singleChoiceAlertDialog4FrameRate = new AlertDialog.Builder(
				SelectedImages.this);

		singleChoiceAlertDialog4FrameRate.setTitle("Choose Frame Rate");

		singleChoiceAlertDialog4FrameRate.setSingleChoiceItems(frameRateText,
				PreferenceData.getFrameRateIndex(SelectedImages.this),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichpos) {

						PreferenceData.setFrameRateIndex(SelectedImages.this,
								whichpos);

						FFMPEG_COMMAND_WITH_AUDIO = "-y -framerate "
								+ frameRatesValues[whichpos]
								+ " -i /sdcard/"
								+ "StylishVideoMaker"
								+ "/Edited-Images/image-%d.jpg -i /sdcard/"
								+ "StylishVideoMaker"
								+ "/cache-Audio/audio.mp3 -t "
								+ videoDurationInSeconds[PreferenceData
										.getVideoDurationIndex(SelectedImages.this)]
								+ " -strict experimental -c:a aac "
								+ "-b:a 240k -c:v libx264 -vprofile baseline -level 3.0 -r 1 -ab 32000 -aspect 3:2 -preset ultrafast -pix_fmt yuv420p "
								+ "/sdcard/" + "StylishVideoMaker"
								+ "/cache-Video/out"
								+ Constant.outputVideoCounter + ".mp4";

						dialog.dismiss();
					}
				});
		alertdialog = singleChoiceAlertDialog4FrameRate.create();

		Window window = alertdialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.windowAnimations = R.style.dialog_animation;

		alertdialog.show();

	}

	@Override
	protected void onResume() {

		// Redraws the grid and refreshes the adapter on each return, such as back from the editor;
		// onCreate has always set frg by then.
		frg.setGridView();

		if (imgAdapter != null)
			imgAdapter.notifyDataSetChanged();

		super.onResume();
	}
}
