/*
 * Binds each path of an ImagesSource to a grid_item cell. The cell's thumbnail comes from
 * Frg_Dir's shared cache, and its box is ticked by checking the application-wide selection, not
 * the source being listed. Listeners are set again on every bind, so a reused cell reports the
 * position it now shows.
 */
package com.calteria.stylish.video.maker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * A grid cell per path: its thumbnail, ticked while the path is selected. Taps and ticks go to
 * the Communicator that the context is.
 */
public class ImgAdapter extends BaseAdapter {
	private final Context context;
	private final ImagesSource imagesSource;

	public ImgAdapter(Context context, ImagesSource imagesSource) {
		this.context = context;
		this.imagesSource = imagesSource;
	}

	@Override
	public int getCount() {
		return imagesSource.arrPath.size();
	}

	@Override
	public Object getItem(int position) {
		return imagesSource.arrPath.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_item, parent, false);
		// This cast throws ClassCastException unless the context implements Communicator.
		final Communicator communicator = (Communicator) context;
		String path = imagesSource.arrPath.get(position);

		ImageView img = convertView.findViewById(R.id.img);
		img.setImageBitmap(Frg_Dir.thumbnail(path));
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				communicator.imgClick(position);
			}
		});

		CheckBox chk = convertView.findViewById(R.id.chk);
		// contains scans the whole selection for every cell that is bound.
		chk.setChecked(MyApplication.getImagesSource().arrPath.contains(path));
		chk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// CompoundButton toggles before calling the click listener, so isChecked already
				// gives the new state.
				communicator.checkBoxClicked(position, ((CheckBox) v).isChecked());
			}
		});
		return convertView;
	}
}
