/*
 * Replacement for the FFmpeg library, which no registry serves here: it runs the machine's ffmpeg
 * (Debian's package ffmpeg) on the given arguments. On a device /sdcard is the external storage
 * directory, so an argument that starts with /sdcard/ is read as
 * Environment.getExternalStorageDirectory(). Each output line goes to onProgress, then the whole
 * output to onSuccess or onFailure by the exit code, then onFinish, all on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FFmpeg {
	private static FFmpeg instance;
	private Process process;

	public static FFmpeg getInstance(Context context) {
		if (instance == null)
			instance = new FFmpeg();
		return instance;
	}

	public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
			throws IOException {
		ArrayList<String> args = new ArrayList<String>();
		args.add("ffmpeg");
		for (String arg : cmd)
			args.add(arg.startsWith("/sdcard/") ? Environment.getExternalStorageDirectory()
					+ arg.substring(7) : arg);
		final Process p = process = new ProcessBuilder(args).redirectErrorStream(true).start();
		p.getOutputStream().close();
		handler.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final StringBuilder output = new StringBuilder();
				int exit;
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							p.getInputStream()));
					for (String line; (line = reader.readLine()) != null;) {
						output.append(line).append('\n');
						final String progress = line;
						main.post(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(progress);
							}
						});
					}
					exit = p.waitFor();
				} catch (Exception e) {
					output.append(e);
					exit = -1;
				}
				final boolean success = exit == 0;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success)
							handler.onSuccess(output.toString());
						else
							handler.onFailure(output.toString());
						handler.onFinish();
					}
				});
			}
		}.start();
	}

	public void killRunningProcesses() {
		if (process != null)
			process.destroy();
	}
}
