/*
 * Stand-in for the image editor SDK's tool list, which no registry serves here.
 */
package com.adobe.creativesdk.aviary.internal.filters;

public class ToolsFactory {
	public enum Tools {
		EFFECTS, FOCUS, COLOR, LIGHTING, ORIENTATION, VIGNETTE, BLEMISH, BLUR, TEXT, WHITEN,
		REDEYE, DRAW, SPLASH, SHARPNESS, ENHANCE, CROP
	}
}
