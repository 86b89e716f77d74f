/*
 * Stores favorite devices in one SQLite table, one row per device, holding text identifiers and
 * addresses plus a name, an image path and a type. A caller builds the class with a Context and
 * calls open() to create or open the writable database. It then inserts, updates, queries or
 * deletes rows, and ends with close(). Every method except open() goes through mDB, so open() must
 * come first. Address lookups and updates join the non-empty P2P MAC, UUID, BT MAC and IP with OR,
 * while deletion joins them with AND and adds the name. Values are spliced into SQL text after
 * escape() doubles their single quotes.
 */
package com.samsung.android.sconnect.central;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FavoriteDeviceDBHelper {
    /**
     * Column names shared by the schema and every query; IMAGEPATH maps to the column named IMAGE.
     */
    public static final String NAME = "NAME";
    public static final String UUID = "UUID";
    public static final String IMAGEPATH = "IMAGE";
    public static final String P2PMAC = "P2PMAC";
    public static final String BTMAC = "BTMAC";
    public static final String IP = "IP";
    public static final String TYPE = "TYPE";

    /**
     * Passed to SQLiteOpenHelper; raising it runs onUpgrade, which drops the table and every
     * stored favorite.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "sconnect_favorite_device.db";
    private FavoriteDatabaseHelper mDBHelper;
    /**
     * Stays null until open() runs, so any other method called before open() dereferences null.
     */
    public SQLiteDatabase mDB;
    private Context mCtx = null;

    public static class FavoriteDeviceDatabase implements BaseColumns {
        public static final String _TABLENAME = "SConnect_Favorite_TABLE";
        /**
         * Every column except _ID is text not null, which is why insert() replaces null addresses
         * with empty strings; TYPE is text even though callers pass an int.
         */
        public static final String _CREATE = "create table " + _TABLENAME + "(" +
                _ID + " integer primary key autoincrement, "
                + UUID + " text not null , "
                + P2PMAC + " text not null , "
                + BTMAC + " text not null , "
                + IP + " text not null , "
                + NAME + " text not null , "
                + IMAGEPATH + " text not null , "
                + TYPE + " text not null );";
    }

    private static class FavoriteDatabaseHelper extends SQLiteOpenHelper {
        public FavoriteDatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(FavoriteDeviceDatabase._CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The upgrade keeps no data: the table is dropped and recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + FavoriteDeviceDatabase._TABLENAME);
            onCreate(db);
        }
    }

    public FavoriteDeviceDBHelper(Context context) {
        this.mCtx = context;
    }

    // Doubles single quotes so a value can be embedded in a quoted SQL literal
    private static String escape(String value) {
        // For example, O'Brien becomes O''Brien; a null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * getWritableDatabase runs onCreate the first time the file is created. Returning this allows
     * new FavoriteDeviceDBHelper(ctx).open() in one expression.
     */
    public FavoriteDeviceDBHelper open() throws SQLException {
        mDBHelper = new FavoriteDatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    public void insert(String uuid, String p2pMac, String btMac, String ip, String name,
    String imagePath, int type) throws SQLException {
        // Null addresses become empty strings to satisfy the not-null columns; name and imagePath
        // are not defaulted here.
        if (p2pMac == null) {
            p2pMac = "";
        }
        if (uuid == null) {
            uuid = "";
        }
        if (btMac == null) {
            btMac = "";
        }
        if (ip == null) {
            ip = "";
        }
        // type is written inside quotes, so it is stored as text.
        mDB.execSQL("insert into " + FavoriteDeviceDatabase._TABLENAME
                + "(UUID, P2PMAC, BTMAC, IP, NAME, IMAGE, TYPE) values("
                + "'" + escape(uuid) + "' , '" + escape(p2pMac) + "' , '" + escape(btMac) + "' , '"
                + escape(ip) + "' , '" + escape(name) + "' , '" + escape(imagePath) + "' , '" + type + "');");
    }

    /**
     * Sets NAME only when it is non-empty, sets each given address, and always sets TYPE. It
     * writes to every row that matches any one of the given addresses, so each address acts both
     * as a match key and as a value written back.
     */
    public void update(String name, String uuid, String p2pMac, String btMac, String ip,
            int type) throws SQLException {
        String whereClause = "";
        ContentValues mContentValues = new ContentValues();
        if (name != null && !name.isEmpty()) {
            mContentValues.put(NAME, name);
        }
        if (p2pMac != null && !p2pMac.isEmpty()) {
            // The closing quote of each literal is deferred: a later term first appends "' OR ".
            // For example, p2pMac "aa" and ip "1.2" give P2PMAC = 'aa' OR IP = '1.2'.
            whereClause += P2PMAC + " = " + "'" + escape(p2pMac);
            mContentValues.put(P2PMAC, p2pMac);
        }
        if (uuid != null && !uuid.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += UUID + " = " + "'" + escape(uuid);
            mContentValues.put(UUID, uuid);
        }
        if (btMac != null && !btMac.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += BTMAC + " = " + "'" + escape(btMac);
            mContentValues.put(BTMAC, btMac);
        }
        if (ip != null && !ip.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += IP + " = " + "'" + escape(ip);
            mContentValues.put(IP, ip);
        }
        // With no address given, the method throws instead of updating, so it can never rewrite
        // the whole table.
        if (whereClause != null && !whereClause.isEmpty()) {
            whereClause += "';";
        } else {
            throw new SQLException();
        }
        mContentValues.put(TYPE, type);
        mDB.update(FavoriteDeviceDatabase._TABLENAME, mContentValues, whereClause, null);
    }

    /**
     * Writes imagePath to every row that matches any given address; throws when all four addresses
     * are empty.
     */
    public void updateImagePath(String uuid, String p2pMac, String btMac,
            String ip, String imagePath) throws SQLException {
        String whereClause = getAddressWhereClause(uuid, p2pMac, btMac, ip);
        if (whereClause != null && !whereClause.isEmpty()) {
        } else {
            throw new SQLException();
        }
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(IMAGEPATH, imagePath);
        mDB.update(FavoriteDeviceDatabase._TABLENAME, mContentValues, whereClause, null);
    }

    /**
     * Updates one column on rows where another column equals a value; only the two values are
     * escaped, and the column names are spliced in as given. For example, update(UUID, "u1", NAME,
     * "Tv") sets NAME = 'Tv' where UUID = 'u1'.
     */
    public void update(String beforeColumn, String targetColumn, String column, String value)
            throws SQLException {
        mDB.execSQL("update " + FavoriteDeviceDatabase._TABLENAME + " set " + column + " = '"
                + escape(value) + "' where " + beforeColumn + " = '" + escape(targetColumn) + "';");
    }

    /**
     * Returns a cursor over the rows that match any given address; the caller must close it.
     */
    public Cursor queryByAddress(String uuid, String p2pMac, String btMac, String ip)
            throws SQLException {
        String whereClause = getAddressWhereClause(uuid, p2pMac, btMac, ip);
        if (whereClause != null && !whereClause.isEmpty()) {
        } else {
            throw new SQLException();
        }

        String query = "select * from " + FavoriteDeviceDatabase._TABLENAME + " where "
                + whereClause;
        return mDB.rawQuery(query, null);
    }

    /**
     * Builds the same OR chain as update() but without a trailing semicolon, so the result can be
     * embedded in both rawQuery and SQLiteDatabase.update.
     */
    private String getAddressWhereClause(String uuid, String p2pMac, String btMac, String ip)
            throws SQLException {
        String whereClause = "";
        if (p2pMac != null && !p2pMac.isEmpty()) {
            whereClause += P2PMAC + " = " + "'" + escape(p2pMac);
        }
        if (uuid != null && !uuid.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += UUID + " = " + "'" + escape(uuid);
        }
        if (btMac != null && !btMac.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += BTMAC + " = " + "'" + escape(btMac);
        }
        if (ip != null && !ip.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' OR ";
            }
            whereClause += IP + " = " + "'" + escape(ip);
        }
        // Appends the final closing quote, or throws when all four addresses are null or empty.
        if (whereClause != null && !whereClause.isEmpty()) {
            whereClause += "'";
            return whereClause;
        } else {
            throw new SQLException();
        }
    }

    /**
     * Exact match on a single column; the column name is spliced in unescaped.
     */
    public Cursor query(String column, String value) throws SQLException {
        return mDB.rawQuery("select * from " + FavoriteDeviceDatabase._TABLENAME + " where "
                + column + "='" + escape(value) + "'", null);
    }

    /**
     * Returns all rows and columns in no specified order.
     */
    public Cursor queryAll() throws SQLException {
        return mDB.query(FavoriteDeviceDatabase._TABLENAME, null, null, null, null, null, null);
    }

    /**
     * Uses AND rather than OR, so a row is deleted only if it matches every given address and the
     * name. For example, uuid "u1", ip "1.2" and name "Tv" give UUID = 'u1' AND IP = '1.2' AND
     * NAME = 'Tv'.
     */
    public void deleteDevice(String uuid, String p2pMac, String btMac, String ip, String name)
            throws SQLException {
        String whereClause = "";
        if (p2pMac != null && !p2pMac.isEmpty()) {
            whereClause += P2PMAC + " = " + "'" + escape(p2pMac);
        }
        if (uuid != null && !uuid.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' AND ";
            }
            whereClause += UUID + " = " + "'" + escape(uuid);
        }
        if (btMac != null && !btMac.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' AND ";
            }
            whereClause += BTMAC + " = " + "'" + escape(btMac);
        }
        if (ip != null && !ip.isEmpty()) {
            if (whereClause != null && !whereClause.isEmpty()) {
                whereClause += "' AND ";
            }
            whereClause += IP + " = " + "'" + escape(ip);
        }
        // The name condition is added only after at least one address; a name on its own throws
        // rather than deleting.
        if (whereClause != null && !whereClause.isEmpty()) {
            whereClause += "' AND " + NAME + " = " + "'" + escape(name) + "'";
        } else {
            throw new SQLException();
        }
        mDB.execSQL("delete from " + FavoriteDeviceDatabase._TABLENAME + " where " + whereClause);
    }

    /**
     * Closes mDB; open() must be called again before any further use.
     */
    public void close() {
        mDB.close();
    }
}
