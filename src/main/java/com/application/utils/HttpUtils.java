/*
 * Wraps two blocking OkHttp calls. postToServer sends a JSON body and returns the response text or
 * an error JSON built by RequestBuilder. downloadFile copies a GET response body into a local file
 * and reports success as a boolean. Exceptions raised by a request are logged under the caller's
 * tag.
 */
package com.application.utils;

import android.content.res.Resources;

import com.sanofi.in.mobcast.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	/**
	 * Returns the body text when response.isSuccessful() holds, and an error JSON from RequestBuilder
	 * otherwise or on any exception. It returns null only when the body stream is null.
	 */
	public static String postToServer(com.squareup.okhttp.OkHttpClient client, String url,
			String json, String tag) {
		String result = null;
		try {
			long time = System.currentTimeMillis();
			// Sets 120-second connect and read timeouts on the caller's client object itself, so
			// they stay in effect for that client's later calls.
			client.setConnectTimeout(120L, TimeUnit.SECONDS);
			client.setReadTimeout(120L, TimeUnit.SECONDS);

			com.squareup.okhttp.RequestBody body = com.squareup.okhttp.RequestBody.create(AppConstants.MediaTypes.jsonMediaType,
					json);
			com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url)
					.post(body).build();
			com.squareup.okhttp.Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				InputStream is = response.body().byteStream();
				if (is != null) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is));
					String line;
					StringBuilder sb = new StringBuilder();
					try {

						try {
							// Each line gets a trailing "\n", so a body of a, CRLF, b comes back
							// as "a\nb\n". An IOException mid-read is only printed, and the text
							// read so far is returned.
							while ((line = reader.readLine()) != null) {
								sb.append((line + "\n"));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

					} finally {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					result = sb.toString();

				}

			} else {
				// The error JSON carries the HTTP status code and message, e.g. "404" with "Not
				// Found". Closing the body afterwards releases the connection.
				result = RequestBuilder.buildErrorMessageRequest(
						String.valueOf(response.code()), response.message())
						.toString();
				response.body().close();
			}
		} catch (IOException e) {
			// An IOException, such as a timeout, yields the connection-timeout error text; any
			// other exception yields the unknown-error text.
			Logger.log(tag, e.toString());
			result = RequestBuilder.buildErrorRequest(
					ApplicationLoader.getAppContext().getResources()
							.getString(R.string.api_connection_timeout))
					.toString();
		} catch (Exception e) {
			Logger.log(tag, e.toString());
			result = RequestBuilder.buildErrorRequest(
					ApplicationLoader.getAppContext().getResources()
							.getString(R.string.api_unknown_error))
					.toString();
		}

		return result;
	}

	/**
	 * destFile is truncated and rewritten, not appended to. Returns false when response.isSuccessful() fails,
	 * when the body stream is null, when copying the body fails, or when an exception reaches the outer catch.
	 */
	public static boolean downloadFile(com.squareup.okhttp.OkHttpClient client, String url,
			String destFile, boolean autoRename, boolean resume, String tag) {
		boolean result = true;
		try {
			long started_on = System.currentTimeMillis();

			com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url(url)
					.build();
			com.squareup.okhttp.Response response = client.newCall(request).execute();
			InputStream is = null;
			FileOutputStream fos = null;
			if (response.isSuccessful()) {
				is = response.body().byteStream();
				if (is != null) {
					try {
						fos = new FileOutputStream(destFile);
						byte[] buffer = new byte[1024];
						int read = 0;
						// Copies in 1 KB chunks until read returns 0 or -1. A failure partway
						// leaves a partial file in place and sets the result to false.
						while ((read = is.read(buffer)) > 0)
							fos.write(buffer, 0, read);

						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
						result = false;
					} finally {
						// Both streams are closed here whether or not the copy succeeded. A close
						// failure is printed but does not change the result.
						try {
							if (fos != null)
								fos.close();
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					result = false;
				}
			} else {
				result = false;
				// Closing the unused body of a failed response releases its connection.
				response.body().close();
			}
		} catch (java.io.IOException e) {
			Logger.log(tag, e.toString());
			result = false;
		} catch (java.lang.Exception e) {
			Logger.log(tag, e.toString());
			result = false;
		}
		return result;
	}
}
