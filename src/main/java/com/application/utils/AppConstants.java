package com.application.utils;

import android.os.Environment;

import com.squareup.okhttp.MediaType;

import java.io.File;

public class AppConstants {

	public static class StoragePaths {
		/**
		 * Folder name, under the public Pictures directory, for camera captures.
		 */
		public static final String thumbnailDir = "FieldFeed";

		/**
		 * Absolute folder path for downloaded documents, ending with a separator so that a file
		 * name can be appended.
		 */
		public static final String documentDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "FieldFeed" + File.separator
				+ "Documents" + File.separator;
	}

	public static class MediaTypes {
		public static final MediaType jsonMediaType = MediaType
				.parse("application/json; charset=utf-8");
	}
}
