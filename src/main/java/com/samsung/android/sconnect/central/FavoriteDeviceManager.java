/*
 * Lets the user mark a device as a favorite and change its icon and name. The choices are stored
 * through FavoriteDeviceDBHelper, and each change is reported to the GUI handler as a message with
 * what 0 and a numeric code in arg1. showFavoriteDialog stores the chosen item in the static
 * mSelectedItem. The nested grid adapter and most methods here read that field, so it must be set
 * before they run. The helper is opened and closed around each operation. It is created lazily
 * only in isFavoriteExist, queryFavoriteDevice, isFavorite and removeFavorite, so addFavorite,
 * updateFavorite and the icon paths rely on one of those having run first.
 */
package com.samsung.android.sconnect.central;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.secutil.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.DisplayItem;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.DLog;
import com.samsung.android.sconnect.common.util.GUIUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FavoriteDeviceManager {
	private static final String TAG = "FavoriteDeviceManager";

	/**
	 * Grid codes outside the 1..19 system-icon range: 0 stands for the device's own image and 100
	 * for the entry that opens the picture picker.
	 */
	private static final int    CUSTOM_ICON      = 0;
	private static final int    ADD_ICON         = 100; /* Add custom icon */

	/**
	 * Static so the static nested adapter can read them; each new manager or dialog overwrites the
	 * values for every instance.
	 */
	private static GUIUtil             mGUIUtil           = null;
	private static DisplayItem         mSelectedItem      = null;
	private        AlertDialog         mIconDialog        = null;
	private        View                mIconDialogView    = null;
	private        GridView            mIconGridView      = null;
	private        AlertDialog         mNameDialog        = null;
	private        View                mNameDialogView    = null;
	private        EditText            mNameEditText      = null;

	private        Context             mContext           = null;
	private FavoriteDeviceDBHelper mFavoriteDBHelper = null;
	private Handler                mGUIHandler       = null;
	/**
	 * Grid code whose check mark is shown, starting at -1. It is set by the adapter constructor
	 * and by grid clicks, and the icon dialog's OK button passes it to changeIcon.
	 */
	private static int                 mCheckedIcon       = -1;

	private AlertDialog mFavoriteDialog = null;
	private AlertDialog mAddIconDialog = null;

	/**
	 * Marker extra put on the camera capture intent in showAddIconDialog.
	 */
	final String RCS_CAMERA_VALUE = "Rcs_Camera_Request";
	final String RCS_CAMERA_KEY   = "Rcs_Camera_Key";

	/**
	 * Grid adapter over integer icon codes. A code from 1 to 19 indexes GUIUtil.deviceImages and
	 * the colour table at code-1; 0 and 100 are drawn specially.
	 */
	static class FavoriteIconSelectorAdapter extends ArrayAdapter<Integer> {
		private static final int mResource = R.layout.favorite_device_icon_item;

		protected Context        mContext;
		protected LayoutInflater mInflater;
		protected int            mDeviceIconSize       = 0;
		protected int            mDeviceIconCircleSize = 0;

		/**
		 * Needs mSelectedItem set beforehand. The checked code is the device's image type if it is
		 * 0 or more; otherwise 0 when the device has an image, else its device type. For example,
		 * image type -1, no image and device type 5 end as 4.
		 */
		public FavoriteIconSelectorAdapter(Context context) {
			super(context, mResource, getData(context));
			mContext = context;
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Half the icon dimension is passed as the first size argument to getIconBackground.
			mDeviceIconSize = (int)mContext.getResources().getDimension(R.dimen.device_icon_size)/2;
			mDeviceIconCircleSize = (int)mContext.getResources().getDimension(R.dimen.device_icon_circle_size);

			mCheckedIcon = mSelectedItem.getDevice().getImageType();
			if (mCheckedIcon < 0) {
				if (mSelectedItem.getDevice().getImage() != null)
					mCheckedIcon = 0;
				else
					mCheckedIcon = mSelectedItem.getDevice().getDeviceType();
			}
			/* Type 5 has no icon of its own in the list; check type 4 instead */
			if (mCheckedIcon == 5) {
				mCheckedIcon = 4;
			}
			DLog.v(TAG, "FavoriteIconSelectorAdapter", "checkIcon: " + mCheckedIcon);
		}

		/**
		 * Static because it is evaluated as a super() argument, before any instance exists. The
		 * order is the optional custom entry first, then 1-4, 6-9, 11-19, then the add entry. That
		 * gives 18 entries, or 19 with a device image. Codes 5 and 10 are absent, so a checked
		 * code of 10 marks no cell.
		 */
		protected static List<Integer> getData(Context context) {
			List<Integer> data = new ArrayList<Integer>();

			if (mSelectedItem.getDevice().getImage() != null)
				data.add(Integer.valueOf(CUSTOM_ICON));

			data.add(Integer.valueOf(1));
			data.add(Integer.valueOf(2));
			data.add(Integer.valueOf(3));
			data.add(Integer.valueOf(4));
			data.add(Integer.valueOf(6));
			data.add(Integer.valueOf(7));
			data.add(Integer.valueOf(8));
			data.add(Integer.valueOf(9));
			data.add(Integer.valueOf(11));
			data.add(Integer.valueOf(12));
			data.add(Integer.valueOf(13));
			data.add(Integer.valueOf(14));
			data.add(Integer.valueOf(15));
			data.add(Integer.valueOf(16));
			data.add(Integer.valueOf(17));
			data.add(Integer.valueOf(18));
			data.add(Integer.valueOf(19));
			data.add(Integer.valueOf(ADD_ICON));

			return data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Reuses the recycled cell when the GridView supplies one and inflates only otherwise.
			if (view == null) {
				view = mInflater.inflate(R.layout.favorite_device_icon_item, parent, false);
			}

			ImageView iconView = (ImageView)view.findViewById(R.id.favorite_device_icon);
			ImageView iconBackgroundView = (ImageView)view.findViewById(R.id.favorite_device_icon_background);
			ImageView checkView = (ImageView)view.findViewById(R.id.check_icon);

			int type = getItem(position).intValue();

			// The background bitmap is rebuilt on every bind from the per-type colour.
			if (type >= 1 && type <= 19) {
				int color = mGUIUtil.deviceIconColors[type-1];
				iconView.setImageResource(GUIUtil.deviceImages[type-1]);
				Bitmap background = GUIUtil.getIconBackground(mDeviceIconSize, mDeviceIconCircleSize, color);
				iconBackgroundView.setImageBitmap(background);
			}
			else if (type == CUSTOM_ICON){
				// For the custom entry, the device's own image fills the background slot and the
				// frame drawable goes on top.
				iconBackgroundView.setImageBitmap(mSelectedItem.getDevice().getImage());
				iconView.setImageResource(R.drawable.sconnect_icon_bg);
			}
			else if (type == ADD_ICON){
				iconView.setImageResource(R.drawable.sconnect_icon_popup_add);
				iconBackgroundView.setImageBitmap(null);
			}

			// Reset first because a recycled cell may still show the check of the item it held
			// before.
			checkView.setVisibility(View.INVISIBLE);
			if (type == mCheckedIcon)
				checkView.setVisibility(View.VISIBLE);

			return view;
		}
	}

	/**
	 * Stores the shared GUIUtil statically, so the adapter's colour lookups use the most recently
	 * constructed manager's instance.
	 */
	public FavoriteDeviceManager(Context context, Handler guiHandler, GUIUtil guiUtil) {
		DLog.i(TAG, "FavoriteDeviceManager", "");
		mContext = context;
		mGUIHandler = guiHandler;
		mGUIUtil = guiUtil;
	}

	/**
	 * A favorite gets three options, index 0 remove, 1 icon and 2 name. A non-favorite gets only
	 * index 0, which adds it. The click switch maps those indices directly.
	 */
	public void showFavoriteDialog(final DisplayItem selectedItem) {
		DLog.i(TAG, "showFavoriteDialog", "");
		String[] items;
		mSelectedItem = selectedItem;

		final SconnectDevice device = mSelectedItem.getDevice();
		final boolean isFavorite = device.isFavorite();
		// Membership comes from the device's own flag, not from a database lookup.
		if (isFavorite) {
			items = new String[] {mContext.getString(R.string.remove_from_favorite),
					mContext.getString(R.string.change_icon), mContext.getString(R.string.change_name)};
		}
		else {
			items = new String[] {mContext.getString(R.string.add_to_favorite)};
		}

		// A dialog still on screen is left as is, so a second call while it shows does nothing,
		// even for another device.
		if (mFavoriteDialog == null || !mFavoriteDialog.isShowing()) {
			mFavoriteDialog = new AlertDialog.Builder(mContext).setTitle(device.getName())
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							switch (whichButton) {
								case 0:
									if (isFavorite) {
										removeFavorite();
									}
									else {
										addFavorite();
									}
									break;
								case 1:
									showIconDialog();
									break;
								case 2:
									showNameDialog();
									break;
							}
						}
					}).create();

			mFavoriteDialog.setCanceledOnTouchOutside(true);
			mFavoriteDialog.show();
		}
	}

	/**
	 * Returns true when the favorites table has at least one row. A null cursor counts as empty.
	 */
	public boolean isFavoriteExist() {
		Cursor cur;
		boolean bIsFavoriteExist = false;

		if (mFavoriteDBHelper == null) {
			mFavoriteDBHelper = new FavoriteDeviceDBHelper(mContext);
		}

		mFavoriteDBHelper.open();
		cur = mFavoriteDBHelper.queryAll();
		if (cur != null) {
			if(cur.moveToNext())
				bIsFavoriteExist = true;
			cur.close();
		}
		mFavoriteDBHelper.close();

		DLog.i(TAG, "isFavoriteExist", "" + bIsFavoriteExist);
		return bIsFavoriteExist;
	}

	/**
	 * Rebuilds a SconnectDevice, flagged favorite, for each stored row and posts code 3018 with
	 * it, one message per row.
	 */
	public void queryFavoriteDevice() {
		DLog.i(TAG, "queryFavoriteDevice", "");
		if (mFavoriteDBHelper == null) {
			mFavoriteDBHelper = new FavoriteDeviceDBHelper(mContext);
		}
		mFavoriteDBHelper.open();
		Cursor cur = mFavoriteDBHelper.queryAll();
		if (cur != null) {
			while(cur.moveToNext()) {
				String uuid = cur.getString(cur.getColumnIndex("UUID"));
				String p2pMac = cur.getString(cur.getColumnIndex("P2PMAC"));
				String btMac = cur.getString(cur.getColumnIndex("BTMAC"));
				String ip = cur.getString(cur.getColumnIndex("IP"));
				String name = cur.getString(cur.getColumnIndex("NAME"));
				String imagePath = cur.getString(cur.getColumnIndex("IMAGE"));
				int type = cur.getInt(cur.getColumnIndex("TYPE"));

				SconnectDevice device = new SconnectDevice(mContext, uuid, p2pMac, btMac, ip, name, imagePath, type);
				device.setFavorite(true);

				DLog.d(TAG, "queryFavoriteDevice", device.getName() + ", " + type + ", " + uuid +
						", " + p2pMac + ", " + btMac + ", " + ip + ", " + imagePath);
				notifyGuiMessage(3018, device);
			}
			cur.close();
		}
		mFavoriteDBHelper.close();
	}

	/**
	 * Looks the selected device up by P2P MAC, then BT MAC, then UPnP UUID, returning true on the
	 * first match. The IP is not consulted.
	 */
	public boolean isFavorite() {
		boolean isFavorite = true;
		SconnectDevice.DeviceID devIDs = mSelectedItem.getDevice().getDeviceIDs();
		Cursor cur;
		if (mFavoriteDBHelper == null) {
			mFavoriteDBHelper = new FavoriteDeviceDBHelper(mContext);
		}
		mFavoriteDBHelper.open();
		/* Query by p2p MAC address */
		cur = mFavoriteDBHelper.query("P2PMAC", devIDs.mP2pMac);
		// On a match, the helper is closed and the method returns before the later queries run.
		if(cur.moveToNext()) {
			mFavoriteDBHelper.close();
			cur.close();
			return true;
		}
		cur.close();

		/* Query by BT MAC address */
		cur = mFavoriteDBHelper.query("BTMAC", devIDs.mBtMac);
		if(cur.moveToNext()) {
			mFavoriteDBHelper.close();
			cur.close();
			return true;
		}
		cur.close();

		/* Query by UUID */
		cur = mFavoriteDBHelper.query("UUID", devIDs.mUpnpUUID);
		if(cur.moveToNext()) {
			mFavoriteDBHelper.close();
			cur.close();
			return true;
		}
		cur.close();

		mFavoriteDBHelper.close();
		return false;
	}

	/**
	 * Requires mFavoriteDBHelper to have been created by an earlier call, since it is used without
	 * a null check.
	 */
	private void addFavorite() {
		SconnectDevice device = mSelectedItem.getDevice();
		DLog.i(TAG, "addFavorite", device.getName());

		String uuid;
		String p2pMac;
		String btMac;
		String ip;
		String name;
		String imagePath = null;
		int    type;

		SconnectDevice.DeviceID devIDs = device.getDeviceIDs();
		uuid = devIDs.mUpnpUUID;
		p2pMac = devIDs.mP2pMac;
		btMac = devIDs.mBtMac;
		ip = devIDs.mDeviceIP;
		type = device.getDeviceType();

		mFavoriteDBHelper.open();

		// The stored name prefers the contact name and falls back to the device name when it is
		// null or empty.
		name = device.getContactName();
		if (name == null || name.isEmpty())
			name = device.getName();

		// The contact image is written as a time-stamped PNG in the app's files directory, and the
		// absolute path is stored. Without a contact image the IMAGE column stays null.
		if (device.getContactImage() != null) {
			imagePath = System.currentTimeMillis() + ".png";
			saveBitmapToFile(device.getContactImage(), imagePath);
			imagePath = mContext.getFilesDir() + "/" + imagePath;
		}

		mFavoriteDBHelper.insert(uuid, p2pMac, btMac, ip, name, imagePath, type);
		// Posts code 3001 and then code 3018, both carrying the device, before the helper is
		// closed.
		notifyGuiMessage(3001, device);
		notifyGuiMessage(3018, device);
		mFavoriteDBHelper.close();
	}

	/**
	 * The path is a bare file name inside the app's private files directory, because
	 * openFileOutput rejects names containing a separator. The PNG format ignores the quality
	 * value 100. An open failure is only logged, and the stream is closed in every case.
	 */
	private void saveBitmapToFile(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = mContext.openFileOutput(path, Context.MODE_PRIVATE);
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos) == false)
				DLog.w(TAG, "Capture", "bitmap.compress failed.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void removeFavorite() {
		SconnectDevice device = mSelectedItem.getDevice();
		DLog.i(TAG, "removeFavorite", device.getName());

		String uuid;
		String p2pMac;
		String btMac;
		String ip;
		String name;

		SconnectDevice.DeviceID devIDs = device.getDeviceIDs();

		uuid = devIDs.mUpnpUUID;
		p2pMac = devIDs.mP2pMac;
		btMac = devIDs.mBtMac;
		ip = devIDs.mDeviceIP;

		if (mFavoriteDBHelper == null) {
			mFavoriteDBHelper = new FavoriteDeviceDBHelper(mContext);
		}

		/* Remove image file. */
		deleteFile();

		mFavoriteDBHelper.open();

		name = device.getContactName();
		if (name == null || name.isEmpty())
			name = device.getName();

		// Resetting to -1 drops any chosen system icon from the in-memory device.
		device.setImageType(-1);
		mFavoriteDBHelper.deleteDevice(uuid, p2pMac, btMac, ip, name);
		// Code 3019 is posted only after the delete call returns.
		notifyGuiMessage(3019, device);
		mFavoriteDBHelper.close();
	}

	/**
	 * Rewrites the name and device type of the row matching the device's four IDs. The name is
	 * chosen the same way as in addFavorite.
	 */
	public void updateFavorite(SconnectDevice device) {
		SconnectDevice.DeviceID devIDs = device.getDeviceIDs();
		mFavoriteDBHelper.open();

		String name = device.getContactName();
		if (name == null || name.isEmpty())
			name = device.getName();

		mFavoriteDBHelper.update(name, devIDs.mUpnpUUID, devIDs.mP2pMac,
				devIDs.mBtMac, devIDs.mDeviceIP, device.getDeviceType());
		mFavoriteDBHelper.close();
	}

	/**
	 * The IMAGE column holds either a system icon code as a decimal string or an absolute file
	 * path. The previous file is deleted first, since its path is read from the row being
	 * overwritten.
	 */
	private void updateIcon(String imagePath) {
		SconnectDevice.DeviceID devIDs = mSelectedItem.getDevice().getDeviceIDs();

		deleteFile();

		mFavoriteDBHelper.open();
		mFavoriteDBHelper.updateImagePath(devIDs.mUpnpUUID, devIDs.mP2pMac, devIDs.mBtMac, devIDs.mDeviceIP,
				imagePath);
		mFavoriteDBHelper.close();
	}

	/**
	 * Reads IMAGE from the first row matching the IDs. A value that parses as an integer is a
	 * system icon code and is kept. Anything else is taken as a file path, for example files-dir
	 * plus "/123.png", which becomes "123.png" once the prefix is stripped, and that file is
	 * removed.
	 */
	private void deleteFile() {
		SconnectDevice.DeviceID devIDs = mSelectedItem.getDevice().getDeviceIDs();

		mFavoriteDBHelper.open();
		Cursor cur = mFavoriteDBHelper.queryByAddress(devIDs.mUpnpUUID, devIDs.mP2pMac, devIDs.mBtMac, devIDs.mDeviceIP);
		if (cur != null) {
			if(cur.moveToNext()) {
				String oldImagePath = cur.getString(cur.getColumnIndex("IMAGE"));
				if (oldImagePath != null) {
					/* Null or internal image no need to delete. */
					try {
						Integer.parseInt(oldImagePath);
					}
					catch (NumberFormatException e) {
						String localPath = oldImagePath.replace(mContext.getFilesDir() + "/", "");
						mContext.deleteFile(localPath);
					}
				}
			}
			cur.close();
		}
		else {
			DLog.e(TAG, "deleteFile", "cursor is null!");
		}
		mFavoriteDBHelper.close();
	}

	/**
	 * Code 0 acts only when the current image type is above 0, that is, while a system icon is in
	 * use. It then reverts to the contact image and writes it to a new file. Any other code
	 * installs that system icon.
	 */
	public void changeIcon(int type) {
		DLog.i(TAG, "changeIcon", mSelectedItem.getDevice().getName() + ": " + type);
		if (type == CUSTOM_ICON) {
			/* Use contact image */
			if (mSelectedItem.getDevice().getImageType() > 0) {
				mSelectedItem.getDevice().setImageType(-1);

				/* Set device icon from contact image */
				Bitmap icon = mSelectedItem.getDevice().getContactImage();
				if (icon != null)
					changeIcon(icon);

				notifyGuiMessage(3020, mSelectedItem);
			}
		}
		else  {
			/* Use system icon */
			Bitmap bitmap = mSelectedItem.getDevice().getFavoriteImage();
			if (bitmap != null) {
				/* Recycle original custom image. */
				if (bitmap != mSelectedItem.getDevice().getContactImage())
					bitmap.recycle();
				bitmap = null;
				mSelectedItem.getDevice().setFavoriteImage(bitmap);

				/* Recycle cropped image. */
				Bitmap icon = mSelectedItem.getDevice().getImage();
				if (icon != null) {
					icon.recycle();
					icon = mSelectedItem.getDevice().getContactImage();
					if (icon != null)
						mSelectedItem.getDevice().setImage(GUIUtil.cropIcon(mContext, R.drawable.sconnect_icon_bg_mask, icon));
					else
						mSelectedItem.getDevice().setImage(null);
				}
			}

			mSelectedItem.getDevice().setImageType(type);
			// Stores the code as a decimal string so that deleteFile later recognises it as a
			// non-file value.
			updateIcon(Integer.toString(type));

			notifyGuiMessage(3020, mSelectedItem);
		}
	}

	/**
	 * A null Uri is only logged. If the stream cannot be opened it stays null, decodeStream then
	 * returns null, and nothing further changes.
	 */
	public void changeIcon(Uri imageUri) {
		Bitmap favoriteIcon;
		Bitmap icon;

		if (imageUri != null) {
			DLog.i(TAG, "changeIcon", mSelectedItem.getDevice().getName() + ": " + imageUri.getPath());

			mSelectedItem.getDevice().setImageType(-1);

			InputStream clsInputStream = null;
			try {
				clsInputStream = mContext.getContentResolver().openInputStream(imageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			favoriteIcon = BitmapFactory.decodeStream(clsInputStream);
			if (clsInputStream != null) {
				try {
					clsInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (favoriteIcon != null) {
				// Saves and records the full decoded picture first, then sets the masked crop as
				// the displayed image. Code 3020 is posted only when cropping succeeds.
				changeIcon(favoriteIcon);
				icon = GUIUtil.cropIcon(mContext, R.drawable.sconnect_icon_bg_mask, favoriteIcon);
				if (icon != null) {
					mSelectedItem.getDevice().setImage(icon);
					/* Update icon on screen. */
					notifyGuiMessage(3020, mSelectedItem);
				}
			}
		}
		else
			DLog.w(TAG, "changeIcon", "imageUri is null");
	}

	/**
	 * Each call writes a new time-stamped file. updateIcon removes the previously recorded file
	 * before storing the new path.
	 */
	private void changeIcon(Bitmap iconOriginalImage) {
		String iconPath = System.currentTimeMillis() + ".png";
		saveBitmapToFile(iconOriginalImage, iconPath);
		iconPath = mContext.getFilesDir() + "/" + iconPath;
		mSelectedItem.getDevice().setFavoriteImage(iconOriginalImage);
		updateIcon(iconPath);
	}

	private void showIconDialog() {
		mIconDialogView = LayoutInflater.from(mContext).inflate(R.layout.favorite_device_icon_popup, null);

		mIconGridView = (GridView)mIconDialogView.findViewById(R.id.favorite_icon_list);
		// A new adapter is built on every opening, so the checked cell is derived again from the
		// device's current state.
		FavoriteIconSelectorAdapter myAdapter = new FavoriteIconSelectorAdapter(mContext);
		mIconGridView.setAdapter(myAdapter);
		mIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoriteIconSelectorAdapter adapter = (FavoriteIconSelectorAdapter)mIconGridView.getAdapter();
				// A click only moves the check mark. The choice is applied when OK calls
				// changeIcon with this code.
				mCheckedIcon = adapter.getItem(position).intValue();
				adapter.notifyDataSetChanged();

				// Choosing the add entry opens the picker menu and closes the grid without
				// applying anything.
				if (mCheckedIcon == ADD_ICON) {
					showAddIconDialog();
					mIconDialog.cancel();
				}
			}
		});

		mIconDialog = new AlertDialog.Builder(mContext).setView(mIconDialogView)
				.setTitle(R.string.change_icon)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						changeIcon(mCheckedIcon);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();

		mIconDialog.show();
	}

	/**
	 * mContext must be a SconnectDisplay activity because of the cast. Both choices start an
	 * activity with request code 1004, so the picked or captured image comes back through that
	 * activity's result callback.
	 */
	private void showAddIconDialog() {

		String[] items = {mContext.getString(R.string.picker_take_a_picture),
				mContext.getString(R.string.picker_image)};

		if (mAddIconDialog == null || !mAddIconDialog.isShowing()) {
			mAddIconDialog = new AlertDialog.Builder(mContext).setTitle(R.string.add)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent();
							SconnectDisplay sconnectDisplay = (SconnectDisplay)mContext;

							switch (whichButton) {
								case 0:
									intent.setAction("android.media.action.IMAGE_CAPTURE");
									intent.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
									intent.putExtra(RCS_CAMERA_KEY, RCS_CAMERA_VALUE);
									intent.putExtra("return-uri", true);
									break;
								case 1:
									intent.setAction(Intent.ACTION_PICK);
									intent.setType("image/*");
									intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
									break;
							}
							// If whichButton matches neither case, the intent goes out with no
							// action set.
							sconnectDisplay.startActivityForResult(intent, 1004);
						}
					}).create();

			mAddIconDialog.setCanceledOnTouchOutside(true);
			mAddIconDialog.show();
		}
	}

	/**
	 * Renames the in-memory device, writes the name and type to the database, then posts 3020 with
	 * the item.
	 */
	private void changeName(String newName) {
		DLog.i(TAG, "changeName", mSelectedItem.getDevice().getName() + " -> " + newName);

		mSelectedItem.getDevice().setName(newName);
		updateFavorite(mSelectedItem.getDevice());
		notifyGuiMessage(3020, mSelectedItem);
	}

	private void showNameDialog() {
		mNameDialogView = LayoutInflater.from(mContext).inflate(R.layout.favorite_device_name_popup, null);

		String deviceName = mSelectedItem.getDevice().getName();

		// The field is filled with the current name and its cursor moved to the end. An
		// out-of-range selection is caught and logged.
		mNameEditText = (EditText)mNameDialogView.findViewById(R.id.favorite_device_name_edit_text_popup );
		mNameEditText.setText(deviceName);
		if (!TextUtils.isEmpty(deviceName)) {
			try {
				mNameEditText.setSelection(deviceName.length());
			} catch (IndexOutOfBoundsException e) {
				Log.secD(TAG, "Caught Exception setSelection");
			}
		}
		mNameEditText.setEnabled(true);
		// After the cursor move, the whole name is selected so that typing replaces it.
		mNameEditText.selectAll();
		mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		showInputMethod();

		// OK applies the text only when it is non-empty.
		mNameDialog = new AlertDialog.Builder(mContext).setView(mNameDialogView)
				.setTitle(R.string.change_name)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						String deviceName = mNameEditText.getText().toString();

						if (deviceName != null && !deviceName.isEmpty())
							changeName(deviceName);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();

		// Added after setText, so it reacts only to later edits. It disables OK when the text is
		// empty or only spaces; "  " becomes "" and disables it. Tabs are not stripped.
		mNameEditText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if("".equals(s.toString().replace(" ", "")) || "".equals(s.toString())){
					mNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
				}else{
					mNameDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public synchronized void afterTextChanged(Editable s) {
			}
		});

		mNameDialog.show();
	}

	/**
	 * The field is enabled just before this call, so the first branch runs. It focuses the field
	 * and asks for the soft keyboard 200 ms later on the view's thread. A null manager is caught
	 * and logged.
	 */
	private void showInputMethod() {
		if(mNameEditText.isEnabled()){
			mNameEditText.requestFocus();
			mNameEditText.postDelayed(new Runnable() {
				public void run() {
					try {
						InputMethodManager imm = (InputMethodManager)mNameEditText.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mNameEditText, InputMethodManager.SHOW_IMPLICIT);
					} catch (NullPointerException e) {
						Log.secD(TAG, "Caught showInputMethod Exception");
					}
				}
			}, 200);
		}else{
			mNameEditText.postDelayed(new Runnable() {
				public void run() {
					try {
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mNameEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}catch (NullPointerException e) {
						Log.secD(TAG, "Caught Exception showInputMethod");
					}
				}
			}, 1);
		}
	}

	/**
	 * Does nothing without a handler. Otherwise it sends what 0 with the code in arg1 and no
	 * object.
	 */
	public void notifyGuiMessage(int message) {
		if (mGUIHandler != null) {
			Message msg = mGUIHandler.obtainMessage(0, message, 0);
			mGUIHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as the single-argument form, but attaches obj. Callers pass either a SconnectDevice or
	 * a DisplayItem, depending on the code.
	 */
	public void notifyGuiMessage(int message, Object obj) {
		if (mGUIHandler != null) {
			Message msg = mGUIHandler.obtainMessage(0, message, 0);
			msg.obj = obj;
			mGUIHandler.sendMessage(msg);
		}
	}
}
