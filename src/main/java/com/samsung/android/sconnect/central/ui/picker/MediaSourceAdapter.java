/*
 * List adapter for the media source picker: it builds one row per content source whose handling
 * app is installed and enabled, and draws each as a label with an optional icon at a theme-scaled
 * text size. The source code given to the constructor picks the set: 1001 offers the full list,
 * 1002 and 1006 only images, video and audio, 1003 images and documents, and any other value an
 * empty list. Callers map a tapped row back to its MediaSourceType through getItemType.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

final class MediaSourceAdapter extends ArrayAdapter
{
	/**
	 * Row layout, used both by the superclass and by getView when it inflates a new row.
	 */
	private static final int ITEM_LAYOUT;
	protected LayoutInflater inflater;
	private GUIUtil themeHelper;
	private float textSize;
	
	public MediaSourceAdapter(MediaSourceSelector selector, int src) {
		// The rows are built inside the super call, before any field of this adapter is set, so
		// buildItems must stay static.
		super(selector, ITEM_LAYOUT, buildItems(selector, src));
		this.themeHelper = null;
		this.inflater = (LayoutInflater) selector.getSystemService("layout_inflater");
		this.themeHelper = GUIUtil.getInstance(selector.getApplicationContext());
		Resources resources = selector.getResources();
		// The theme helper may swap the base text-size dimension for a delta variant before it is
		// read in pixels.
		int dimenId = this.themeHelper
				.getDeltaDimenId(R.dimen.winset_chooser_activity_item_text_size);
		this.textSize = resources.getDimension(dimenId);
	}
	static {
		ITEM_LAYOUT = R.layout.file_transfer_source_list_item;
	}

	/**
	 * Adds one row when packageName is installed and not disabled, and returns whether it did, so
	 * callers can try a fallback package. A non-negative textId or appIconResId selects that
	 * resource; a negative one means use the app's own label or icon. A row whose icon ends up
	 * null is dropped, while a null label is still added.
	 */
	private static boolean addEnabledPackageItem
	(
			Context context, String packageName, List list, int textId, 
			int appIconResId, MediaSourceType type
	) 
	{
		boolean isEnabledpkg = AppPackageUtil.isAppInstalled(context,
				packageName);
		QuickConnectLogger.logDebug("MediaSourceSelector",
				"addEnabledPackageItem", type + " isEnabledpkg? "
						+ isEnabledpkg);
		if (isEnabledpkg) {
			PackageManager packageManager = context.getPackageManager();
			int applicationEnabledSetting = packageManager
					.getApplicationEnabledSetting(packageName);
			// skip packages that are disabled in any way
			if (applicationEnabledSetting == 2
					|| applicationEnabledSetting == 4
					|| applicationEnabledSetting == 3) {
				QuickConnectLogger.logDebug("MediaSourceSelector",
						"getApplicationEnabledSetting :",
						new StringBuilder(String
								.valueOf(applicationEnabledSetting))
								.append(" packageName? ").append(packageName)
								.toString());
				return false;
			}
			Drawable appIcon = null;
			if (appIconResId >= 0) {
				appIcon = context.getResources().getDrawable(appIconResId);
			} else {
				appIcon = getAppIcon(context, packageName);
			}
			String string = null;
			if (textId >= 0) {
				string = context.getString(textId);
			} else {
				try {
					string = (String) packageManager
							.getApplicationLabel(packageManager
									.getApplicationInfo(packageName, 0));
				} catch (NameNotFoundException e) {
					QuickConnectLogger.logErrorMessage("MediaSourceSelector",
							"NameNotFoundException(2)", e.toString());
				}
			}
			if (appIcon != null) {
				list.add(new MediaSourceItem(string, appIcon, type));
				return true;
			}
			QuickConnectLogger.logErrorMessage("MediaSourceSelector",
					"addEnabledPackageItem", type + " appIcon is null!: "
							+ appIconResId);
		}
		return false;
	}

	/**
	 * Returns the app's own icon, or null when the package cannot be found, which makes
	 * addEnabledPackageItem drop the row.
	 */
	private static Drawable getAppIcon(Context context, String packageName) {
		Drawable applicationIcon = null;
		try {
			applicationIcon = context.getPackageManager().getApplicationIcon(
					packageName);
		} catch (NameNotFoundException e) {
		}
		return applicationIcon;
	}

	/**
	 * Adds a row with no package check at all.
	 */
	private static void addItem(List list, String labelString, Drawable iconDrawable, MediaSourceType type) {
		list.add(new MediaSourceItem(labelString, iconDrawable, type));
	}

	/**
	 * Call order fixes the on-screen row order. Several sources try a primary package and fall
	 * back to a second only when the first adds nothing, e.g. images use com.cooliris.media only
	 * if com.sec.android.gallery3d is missing, disabled or has no icon.
	 */
	private static List buildItems(Context context, int src) {
		ArrayList<MediaSourceItem> list = new ArrayList<MediaSourceItem>();
		if (src == 1001) {
			if (!addEnabledPackageItem(context, "com.sec.android.gallery3d",
					list, R.string.picker_image, R.drawable.images,
					MediaSourceType.ADD_IMAGE)) {
				addEnabledPackageItem(context, "com.cooliris.media", list,
						R.string.picker_image, R.drawable.images,
						MediaSourceType.ADD_IMAGE);
			}
			addEnabledPackageItem(context, "com.sec.android.app.camera",
					list, R.string.picker_take_a_picture,
					R.drawable.take_a_picture, MediaSourceType.TAKE_PICTURE);
			if (!addEnabledPackageItem(context, "com.sec.android.gallery3d",
					list, R.string.picker_video, R.drawable.video,
					MediaSourceType.ADD_VIDEO)) {
				addEnabledPackageItem(context, "com.cooliris.media", list,
						R.string.picker_video, R.drawable.video,
						MediaSourceType.ADD_VIDEO);
			}
			addEnabledPackageItem(context, "com.sec.android.app.camera",
					list, R.string.picker_record_video, R.drawable.camcorder,
					MediaSourceType.RECORD_VIDEO);
			addEnabledPackageItem(context, "com.sec.android.app.music", list,
					R.string.picker_audio, R.drawable.audio,
					MediaSourceType.ADD_SOUND);
			if (!addEnabledPackageItem(context,
					"com.sec.android.app.voicerecorder", list,
					R.string.picker_record_audio, R.drawable.record_audio,
					MediaSourceType.RECORD_SOUND)) {
				addEnabledPackageItem(context, "com.sec.android.app.voicenote",
						list, R.string.picker_record_audio,
						R.drawable.record_audio, MediaSourceType.RECORD_SOUND);
			}
			addEnabledPackageItem(context, "com.samsung.android.app.memo",
					list, -1, R.drawable.memo, MediaSourceType.ADD_MEMO);
			FeatureUtil.isReserved();
			addEnabledPackageItem(context, "com.samsung.android.snote",
					list, R.string.picker_s_note,
					R.drawable.s_note_penless, MediaSourceType.ADD_SNOTE);
			addEnabledPackageItem(context, "com.android.calendar", list,
					R.string.picker_calendar, R.drawable.calendar,
					MediaSourceType.ADD_VCAL);
			// A non-empty CSC value replaces the default contacts package for the contact row.
			String contactPackage = CscFeature
					.getInstance()
					.getString(
							"CscFeature_Contact_ReplacePackageAs");
			if (TextUtils.isEmpty(contactPackage)) {
				addEnabledPackageItem(context, "com.android.contacts", list,
						-1, R.drawable.contact, MediaSourceType.ADD_VCARD);
			} else {
				addEnabledPackageItem(context, contactPackage, list, -1,
						R.drawable.contact, MediaSourceType.ADD_VCARD);
			}
			// The same files package backs two rows, documents and all files, told apart only by
			// their type.
			addEnabledPackageItem(context, "com.sec.android.app.myfiles",
					list, R.string.picker_doc, R.drawable.document,
					MediaSourceType.ADD_DOC);
			addEnabledPackageItem(context, "com.sec.android.app.myfiles", list,
					R.string.picker_files, R.drawable.files,
					MediaSourceType.ADD_MYFILES);
		} else {
			if (src == 1002 || src == 1006) {
				if (!addEnabledPackageItem(context, "com.sec.android.gallery3d",
						list, R.string.picker_image, R.drawable.images,
						MediaSourceType.ADD_IMAGE)) {
					addEnabledPackageItem(context, "com.cooliris.media", list,
							R.string.picker_image, R.drawable.images,
							MediaSourceType.ADD_IMAGE);
				}
				if (!addEnabledPackageItem(context, "com.sec.android.gallery3d",
						list, R.string.picker_video, R.drawable.video,
						MediaSourceType.ADD_VIDEO)) {
					addEnabledPackageItem(context, "com.cooliris.media", list,
							R.string.picker_video, R.drawable.video,
							MediaSourceType.ADD_VIDEO);
				}
				addEnabledPackageItem(context, "com.sec.android.app.music",
						list, R.string.picker_audio, R.drawable.audio,
						MediaSourceType.ADD_SOUND);
			} else if (src == 1003) {
				if (!addEnabledPackageItem(context, "com.sec.android.gallery3d",
						list, R.string.picker_image, R.drawable.images,
						MediaSourceType.ADD_IMAGE)) {
					addEnabledPackageItem(context, "com.cooliris.media", list,
							R.string.picker_image, R.drawable.images,
							MediaSourceType.ADD_IMAGE);
				}
				addEnabledPackageItem(context, "com.sec.android.app.myfiles",
						list, R.string.picker_doc, R.drawable.document,
						MediaSourceType.ADD_PDF);
			}
		}
		return list;
	}

	/**
	 * position must be within the list; the cast is needed because the adapter is raw.
	 */
	public final MediaSourceType getItemType(int position) {
		return ((MediaSourceItem) getItem(position)).getType();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView still shows the previous item, so text size, label, icon and
		// visibility are reset on every call.
		View itemView = convertView;
		if (convertView == null) {
			itemView = this.inflater.inflate(ITEM_LAYOUT, parent, false);
		}
		TextView text = ((TextView) itemView.findViewById(android.R.id.text1));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
		text.setText(((MediaSourceItem) getItem(position)).getLabel());
		ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
		// Visibility is set in both branches so a recycled row never keeps the last item's icon
		// state; GONE lets the label take the icon's space.
		if (((MediaSourceItem) getItem(position)).getIcon() != null) {
			icon.setImageDrawable(((MediaSourceItem) getItem(position))
					.getIcon());
			icon.setVisibility(View.VISIBLE);
			return itemView;
		}
		icon.setVisibility(View.GONE);
		return itemView;
	}
}
