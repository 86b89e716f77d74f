/*
 * Builds a CursorLoader over the Slink device table and turns each delivered cursor into the
 * owner's newDevices list, then calls owner.execute to report additions, removals and changes. The
 * owner keeps one current cursor with the content observer registered on it. Each new cursor
 * replaces and closes the previous one, and a loader reset closes it.
 */
package com.samsung.android.sconnect.common.discovery;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.samsung.android.sconnect.common.device.info.DeviceSlinkRow;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sdk.samsunglink.DeviceContract;
import com.samsung.android.sdk.samsunglink.DevicePhysicalType;
import com.samsung.android.sdk.samsunglink.DeviceTransportType;

final class SlinkLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    final SlinkDiscoveryHelper owner;

    private void onCursorLoaded(Cursor newCursor) {
        if (null != newCursor) {
            QuickConnectLogger.logNotice("SlinkHelper", "mLoaderCallbacks.onLoadFinished",
                    newCursor + " cursor_size = " + newCursor.getCount());

            // The old cursor's observer is removed first; the old cursor is closed only when the
            // loader delivered a different object, since closing the same cursor would close the
            // data about to be read.
            if (null != owner.cursor && !owner.cursor.isClosed()) {
                owner.cursor.unregisterContentObserver(owner.contentObserver);
                if (owner.cursor != newCursor) {
                    owner.cursor.close();
                }
                owner.cursor = null;
            }

            owner.cursor = newCursor;
            // Cleared so newDevices holds exactly this cursor's rows when execute compares them
            // with devices.
            owner.newDevices.clear();
            // The cursor is moved before its first row, so this loop reads every row.
            owner.cursor.moveToPosition(-1);
            while (owner.cursor.moveToNext()) {
                owner.newDevices.add(new DeviceSlinkRow(owner.cursor));
            }
            owner.execute();

            owner.cursor.registerContentObserver(owner.contentObserver);
        } else {
            QuickConnectLogger.logWarn("SlinkHelper", "mLoaderCallbacks.onLoadFinished",
                    "cursor is NULL");
        }
    }

    SlinkLoaderCallbacks(SlinkDiscoveryHelper slinkDiscoveryHelper) {
        owner = slinkDiscoveryHelper;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        QuickConnectLogger.logVerbose("SlinkHelper", "mLoaderCallbacks.onCreateLoader", "");
        // Selects rows whose transport type is SLINK, excluding the LOCAL transport type and the
        // TV physical type, ordered by device_priority; the null projection returns all columns.
        String[] selectionArguments = new String[]{
                DeviceTransportType.SLINK.name(),
                DeviceTransportType.LOCAL.name(),
                DevicePhysicalType.TV.name()
        };

        return new CursorLoader(owner.context, DeviceContract.CONTENT_URI, null,
                                "transport_type == ? AND (transport_type != ? AND physical_type != ?)", selectionArguments,
                                "device_priority");
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(data);
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        QuickConnectLogger.logVerbose("SlinkHelper", "mLoaderCallbacks.onLoaderReset", "");
        if (null != owner.cursor && !owner.cursor.isClosed()) {
            owner.cursor.unregisterContentObserver(owner.contentObserver);
            owner.cursor.close();
            owner.cursor = null;
        }
    }
}
