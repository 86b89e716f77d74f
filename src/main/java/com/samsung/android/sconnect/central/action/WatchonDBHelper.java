/*
 * Keeps device records in a local SQLite table; each row holds a UUID, p2p and Bluetooth MACs, a
 * room id and name, and a device type and brand. open must be called before any other method,
 * because it builds the SQLiteOpenHelper and stores the writable database in the static mDB.
 * insert, update, delete, query and deleteTV all run SQL on that handle, and close closes it.
 * Because mDB is static, opening another instance replaces the handle every instance uses.
 */
package com.samsung.android.sconnect.central.action;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class WatchonDBHelper {

    /**
     * Static and public, so every instance and any outside code share this handle; it stays null
     * until open runs.
     */
    public static SQLiteDatabase mDB;
    private DatabaseHelper mDBHelper;
    private Context mCtx;

    public static final String UUID = "UUID";
    public static final String P2PMAC = "P2PMAC";
    public static final String BTMAC = "BTMAC";
    public static final String ROOM_ID = "ROOM_ID";
    public static final String ROOM_NAME = "ROOM_NAME";
    public static final String D_TYPE = "D_TYPE";
    public static final String D_BRAND = "D_BRAND";

    /**
     * _ID comes from BaseColumns and is an autoincrement key. Every other column is text not null,
     * so a null must never be bound to it.
     */
    public static class WatchOnDatabase implements BaseColumns {
        public static final String _TABLENAME = "SConnect_WatchOn_TABLE";
        public static final String _CREATE = "create table "
                + _TABLENAME + "(" + _ID + " integer primary key autoincrement, "
                + UUID + " text not null , "
                + P2PMAC + " text not null , "
                + BTMAC + " text not null , "
                + ROOM_ID + " text not null , "
                + ROOM_NAME + " text not null, "
                + D_TYPE + " text not null , "
                + D_BRAND + " text not null "
                + ");";
    }

    private static final String DATABASE_NAME = "sconnect_watchon.db";
    /**
     * Raising this number makes onUpgrade run, which drops the table and recreates it empty,
     * losing every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file has no schema yet, which happens on the first
            // getWritableDatabase call.
            db.execSQL(WatchOnDatabase._CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + WatchOnDatabase._TABLENAME);
            onCreate(db);
        }
    }

    public WatchonDBHelper(Context ctx) {
        this.mCtx = ctx;
    }

    public WatchonDBHelper open() throws SQLException {
        // Creates a new helper on each call; getWritableDatabase creates the file and table on
        // first use.
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    public void insert(String uuid, String p2pMac, String btMac,
            String roomid, String roomname,
            String deviceType, String deviceBrand) throws SQLException {
        String tP2pMac = p2pMac;
        String tUUID = uuid;
        String tBtMac = btMac;

        // Null MACs and a null UUID become empty strings, unlike the other four values.
        if (tP2pMac == null) {
            tP2pMac = "";
        }

        if (tUUID == null) {
            tUUID = "";
        }

        if (tBtMac == null) {
            tBtMac = "";
        }

        // Values are bound; null values are stored as the text "null"
        mDB.execSQL("insert into " + WatchOnDatabase._TABLENAME + "(" + UUID
                + ", " + P2PMAC + ", " + BTMAC
                + ", " + ROOM_ID + ", " + ROOM_NAME
                + ", " + D_TYPE + ", " + D_BRAND
                + ") values(?, ?, ?, ?, ?, ?, ?);",
                new Object[] {
                        tUUID,
                        tP2pMac,
                        tBtMac,
                        String.valueOf(roomid),
                        String.valueOf(roomname),
                        String.valueOf(deviceType),
                        String.valueOf(deviceBrand) });
    }

    /**
     * selection and columnName must be column names such as the constants above, because they
     * become part of the SQL text and only the two values are bound. For example, update(P2PMAC,
     * "aa", ROOM_NAME, "Den") sets ROOM_NAME to "Den" on every row whose P2PMAC is "aa".
     */
    public void update(String selection, String whereValue, String columnName, String newValue) throws SQLException {
        mDB.execSQL("update " + WatchOnDatabase._TABLENAME + " set "
                + columnName + " = ? where "
                + selection + " = ?;",
                new Object[] { String.valueOf(newValue), String.valueOf(whereValue) });
    }

    /**
     * Removes every row that matches, not only the first one.
     */
    public void delete(String selection, String whereValue) throws SQLException {
        mDB.execSQL("delete from " + WatchOnDatabase._TABLENAME
                + " where " + selection + " = ?;",
                new Object[] { String.valueOf(whereValue) });
    }

    /**
     * The caller owns the returned Cursor and must close it; when nothing matches, the cursor has
     * zero rows. A null value searches for the literal text "null".
     */
    public Cursor query(String selection, String value) throws SQLException {
        String SQLQuery = "select * from " + WatchOnDatabase._TABLENAME + " where " + selection + "=?";
        return mDB.rawQuery(SQLQuery, new String[] { String.valueOf(value) });
    }

    /**
     * A row is deleted only when all four fields equal the given values; MACs and UUID are not
     * compared.
     */
    public void deleteTV(String rooid, String roomName, String deviceType, String brand) {
        mDB.execSQL("delete from " + WatchOnDatabase._TABLENAME
                + " where " + ROOM_ID + " = ? AND "
                + ROOM_NAME + " = ? AND "
                + D_TYPE + " = ? AND "
                + D_BRAND + " = ?",
                new Object[] {
                        String.valueOf(rooid),
                        String.valueOf(roomName),
                        String.valueOf(deviceType),
                        String.valueOf(brand) });
    }

    public void close() {
        // Closes the shared static handle, so every instance loses it; open must be called again
        // before any further use.
        mDB.close();
    }
}
