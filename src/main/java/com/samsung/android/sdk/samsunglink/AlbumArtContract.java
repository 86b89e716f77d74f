/*
 * Builds the provider URIs and MIME strings for album-art entries and forwards thumbnail requests
 * to ThumbnailLoader, always tagging them with the album_art type so one loader can serve several
 * media kinds.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * The column constants and static methods used to access the media type corresponding to the "Album Art" in the official Android MediaStore.
 * 
 */
public final class AlbumArtContract implements ThumbnailColumns
{
	public static final String ALBUM_ART_TYPE = "album_art";

	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(ALBUM_ART_TYPE);

	public static final String ITEM_MIME_TYPE = SlinkMediaContract.getItemMimeType(ALBUM_ART_TYPE);

	/**
	 * Built by the same call as ITEM_MIME_TYPE, so the two strings are equal.
	 */
	public static final String ITEM_MIME_TYPE_ALIAS = SlinkMediaContract.getItemMimeType(ALBUM_ART_TYPE);

	/**
	 * For id 5 this yields .../album_art/entry/5 under the provider authority.
	 */
	public static Uri getAlbumArtUri(long albumArtId)
	{
		return SlinkMediaContract.getEntryUri(albumArtId, ALBUM_ART_TYPE);
	}

	private static Bitmap loadThumbnailBitmap(ContentResolver resolver, long albumId, long returnKind, int sourceWidth, int sourceHeight,
			boolean disallowNetwork, boolean defer, BitmapFactory.Options options)
	{
		return ThumbnailLoader.loadThumbnailBitmap(resolver, ALBUM_ART_TYPE, albumId, returnKind, sourceWidth, sourceHeight, disallowNetwork, defer,
				options);
	}

	private static InputStream openThumbnailStream(ContentResolver resolver, long albumId, long returnKind, int sourceWidth, int sourceHeight,
			boolean disallowNetwork, boolean defer)
	{
		return ThumbnailLoader.openThumbnailStream(resolver, ALBUM_ART_TYPE, albumId, returnKind, sourceWidth, sourceHeight, disallowNetwork, defer);
	}

	/**
	 * Passes the album_art type, id and return kind on to ThumbnailLoader.cancelThumbnail.
	 */
	private static void removeThumbnail(ContentResolver resolver, long albumId, long returnKind)
	{
		ThumbnailLoader.cancelThumbnail(resolver, ALBUM_ART_TYPE, albumId, returnKind);
	}
}
