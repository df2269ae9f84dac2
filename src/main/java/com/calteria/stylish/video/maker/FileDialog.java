/*
 * Keeps two lists in step: files holds the File each row stands for, and adapter holds its label,
 * so a tapped position indexes both. onCreateView builds the ListView and fills it from the
 * storage root. Each later tap either refills both lists through list or passes the file to the
 * host activity and dismisses the dialog.
 */
package com.calteria.stylish.video.maker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists folders and the files whose name ends with the "extension" argument, from external
 * storage on. A tapped folder is listed in turn ("..", its parent); a tapped file goes to the
 * activity's onFileSelected and the dialog closes.
 */
public class FileDialog extends DialogFragment {

	/**
	 * The host activity must implement this, since the click handler casts getActivity to it.
	 */
	public interface OnFileSelectedListener {
		void onFileSelected(FileDialog dialog, File file);
	}

	/**
	 * Entry i here is the File for row i of adapter; list clears and refills both together, so
	 * they stay the same length.
	 */
	private final ArrayList<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					list(file);
				} else {
					((OnFileSelectedListener) getActivity()).onFileSelected(
							FileDialog.this, file);
					dismiss();
				}
			}
		});
		list(Environment.getExternalStorageDirectory());
		return listView;
	}

	private void list(File dir) {
		// The extension is read again on each call; an "extension" argument of "mp3" gives ".mp3",
		// and a missing one gives ".null".
		String extension = "." + getArguments().getString("extension");
		files.clear();
		adapter.clear();
		// The filesystem root has no parent, so no ".." row is listed there.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		// listFiles returns null for a folder that cannot be read, which leaves only the ".." row.
		File[] children = dir.listFiles();
		if (children == null)
			return;
		// File ordering compares path strings, so on Unix names starting in uppercase sort before
		// lowercase ones.
		Arrays.sort(children);
		for (File child : children) {
			// Folders are always listed, with a trailing slash; files only when the name ends with
			// the extension, compared case-sensitively.
			if (child.isDirectory()) {
				files.add(child);
				adapter.add(child.getName() + "/");
			} else if (child.getName().endsWith(extension)) {
				files.add(child);
				adapter.add(child.getName());
			}
		}
	}
}
