/*
 * Stand-in for the image editor SDK's intent builder, which no registry serves here (an image
 * editor is not rebuilt): it builds an ACTION_EDIT Intent that carries what it is given, the
 * image as data and the output, format, quality and tools as extras.
 */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;

public class AdobeImageIntent {
	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_EDIT);

		public Builder(Context context) {
		}

		public Builder setData(Uri uri) {
			intent.setDataAndType(uri, "image/*");
			return this;
		}

		public Builder withOutput(Uri uri) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			return this;
		}

		public Builder withOutputFormat(Bitmap.CompressFormat format) {
			intent.putExtra("output-format", format.name());
			return this;
		}

		public Builder withOutputQuality(int quality) {
			intent.putExtra("output-quality", quality);
			return this;
		}

		public Builder withToolList(ToolsFactory.Tools[] tools) {
			intent.putExtra("tools-list", tools);
			return this;
		}

		public Intent build() {
			return intent;
		}
	}
}
