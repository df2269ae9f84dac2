/*
 * Supplies a three-column GridView and a thumbnail cache that every instance and ImgAdapter share
 * through a static field. The host calls setImgAdapter before setGridView, and calls setGridView
 * only after onCreateView has run, because setGridView casts getView to the grid.
 */
package com.calteria.stylish.video.maker;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;

public class Frg_Dir extends Fragment {

	/**
	 * Thumbnails keyed by path and modification time, so a file written over gets a new one.
	 */
	private static final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(100);
	private ImgAdapter imgAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		return gridView;
	}

	public void setImgAdapter(ImgAdapter imgAdapter) {
		this.imgAdapter = imgAdapter;
	}

	public void setGridView() {
		((GridView) getView()).setAdapter(imgAdapter);
	}

	/**
	 * The cache is static, so this drops the thumbnails for every instance.
	 */
	public void clearCache() {
		thumbs.evictAll();
	}

	static Bitmap thumbnail(String path) {
		File file = new File(path);
		// Length is part of the key, so a rewrite that keeps the timestamp but changes the file
		// size still misses the cache.
		String key = path + ":" + file.lastModified() + ":" + file.length();
		Bitmap bitmap = thumbs.get(key);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// This samples the image down so its short side stays near 200 px: a 1000x800 image
			// gives 800/200 = 4, and any image under 400 px on its short side gives 1. A failed
			// bounds read leaves the width at -1, which also yields 1.
			options.inSampleSize = Math.max(1,
					Math.min(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A file that does not decode returns null and is not cached, so it is tried again on
			// the next call.
			if (bitmap != null)
				thumbs.put(key, bitmap);
		}
		return bitmap;
	}
}
