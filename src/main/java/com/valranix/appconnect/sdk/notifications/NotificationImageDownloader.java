/*
 * Fetches a notification's picture over the network and decodes it into a Bitmap, returning null
 * on any failure instead of throwing. The request runs synchronously through the common service's
 * Retrofit call, and the body is decoded by the shared BitmapFactory. Each failing step logs its
 * own reason, so a null result only tells the caller to use a layout without a picture.
 */
package com.valranix.appconnect.sdk.notifications;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.AppConnectCommonService;
import com.valranix.appconnect.sdk.util.AppConnectBitmapFactory;
import com.valranix.appconnect.sdk.util.BitmapFactory;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

final class NotificationImageDownloader implements NotificationImageLoader {

	@NonNull
	private final AppConnectCommonService commonService;
	@NonNull
	private final BitmapFactory bitmapFactory;
	@NonNull
	private final Logger logger;

	/*package*/ NotificationImageDownloader(
			@NonNull final AppConnectCommonService commonService,
			@NonNull final AppConnectBitmapFactory bitmapFactory,
			@NonNull final Logger logger) {
		this.commonService = commonService;
		this.bitmapFactory = bitmapFactory;
		this.logger = logger;
	}

	@Nullable
	@SuppressWarnings("PMD.AvoidCatchingGenericException")
	public final Bitmap downloadNotificationImage(@Nullable final String imageUrl) {
		// A null or empty URL returns before any request is made.
		if (TextUtils.isEmpty(imageUrl)) {
			logger.error("Notification image url is null or empty, cannot download notification image");
			return null;
		}

		logger.debug("Downloading notification image from:", imageUrl);

		retrofit2.Response<ResponseBody> response = null;

		try {
			// execute() blocks until the response arrives. An IOException leaves response null,
			// and a non-success status is set to null here, so both cases reach the single early
			// return below.
			response = commonService.retrieveImageData(imageUrl).execute();

			if (!response.isSuccessful()) {
				logger.error("Unable to retrieve notification image, received status code", response.code());
				response = null;
			}
		} catch (final IOException e) {
			logger.error("Unable to retrieve notification image", e);
		}

		if (response == null) {
			logger.error("Unable to download notification image from:", imageUrl);
			return null;
		}

		Bitmap image = null;

		logger.debug("Successfully downloaded notification image");

		// try-with-resources closes the body whether decoding succeeds or throws. Any exception
		// during decoding, not only an IO one, is caught and turns into a null image.
		try (final ResponseBody responseBody = response.body()) {
			if (responseBody == null) {
				logger.error("Unable to load notification image, received null response body");
			} else {
				image = bitmapFactory.decodeStream(responseBody.byteStream());

				if (image == null) {
					logger.error("Unable to load notification image, received null bitmap");
				} else {
					logger.debug("Successfully extracted bitmap from response for the notification image");
				}
			}
		} catch (Exception e) {
			logger.error("Unable to extract bitmap from response for notification image", e);
			image = null;
		}

		if (image == null) {
			logger.error("Unable to extract bitmap from response for notification image");
			return null;
		}

		logger.debug("Successfully downloaded notification image and extracted bitmap", imageUrl);

		return image;
	}
}
