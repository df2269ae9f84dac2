/*
 * Replacement for the FFmpeg library's response handler, which no registry serves here: what
 * FFmpeg.execute reports to, each callback doing nothing until overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
	public void onStart() {
	}

	public void onProgress(String message) {
	}

	public void onSuccess(String message) {
	}

	public void onFailure(String message) {
	}

	public void onFinish() {
	}
}
