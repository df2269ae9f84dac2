/*
 * Scans external storage recursively into its own ImagesSource and shows every image it finds
 * through Frg_Dir and ImgAdapter. Ticks are written to the separate application-wide selection,
 * and adapter positions index the found list. The Next button only opens SelectedImages, which
 * reads that shared selection.
 */
package com.calteria.stylish.video.maker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start: the images on external storage. Ticking one adds it to
 * MyApplication.getImagesSource(), in tick order, which is the order of the video.
 */
public class Gallery extends AppCompatActivity implements Communicator {

	/**
	 * Every image found on storage, not the selection.
	 */
	private final ImagesSource images = new ImagesSource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		findImages(Environment.getExternalStorageDirectory());
		Frg_Dir frg = (Frg_Dir) getFragmentManager().findFragmentById(
				R.id.frg_Gallery);
		frg.setImgAdapter(new ImgAdapter(this, images));
		frg.setGridView();

		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(Gallery.this, SelectedImages.class));
			}
		});
	}

	private void findImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		// Sorting each folder before descending gives a depth-first order by path, such as a.jpg,
		// b.jpg, dir/c.png.
		Arrays.sort(files);
		for (File file : files) {
			// Lowercasing makes the extension check ignore case, so IMG.JPG counts.
			String name = file.getName().toLowerCase();
			if (file.isDirectory())
				findImages(file);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg")
					|| name.endsWith(".png"))
				images.arrPath.add(file.getPath());
		}
	}

	@Override
	public void imgClick(int position) {

	}

	@Override
	public void checkBoxClicked(int position, boolean selection) {
		ArrayList<String> selected = MyApplication.getImagesSource().arrPath;
		String path = images.arrPath.get(position);
		// Removing first keeps each path in the selection at most once, and a re-tick moves it to
		// the end. Ticking b, c and a, then unticking c, leaves [b, a].
		selected.remove(path);
		if (selection)
			selected.add(path);
	}
}
