/*
 * Creates and rebuilds a SQLite database with a Satellite table and a Channel table, where each
 * channel row points at a satellite row through sat_id. onCreate builds both tables and their
 * indexes from the SQL strings in the companion object. onUpgrade and onDowngrade drop both tables
 * and rebuild them, so any change of DATABASE_VERSION in either direction discards all stored
 * rows. reCreate runs the same drop and rebuild on demand. The nested contract objects hold the
 * table and column names that the SQL strings are built from.
 */
package de.renbedex.satellitechannelinfo.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import android.util.Log

@Deprecated("DB Altlast")
class DbHelper(context: Context) :
    SQLiteOpenHelper(context,
        DATABASE_NAME, null,
        DATABASE_VERSION
    ) {

    /**
     * Table and column names shared by the SQL strings below and by any code that reads or writes
     * rows.
     */
    object SatelliteContract {

        object SatelliteEntry : BaseColumns {
            const val TABLE_NAME = "Satellite"
            const val COLUMN_NAME_SAT = "sat"
            const val COLUMN_NAME_POL = "pol"
            const val COLUMN_NAME_ORBITAL = "orbital"
            const val COLUMN_NAME_FREQ = "freq"
        }

        object SatChannelentry : BaseColumns {
            const val TABLE_NAME = "Channel"
            const val COLUMN_NAME_RES = "res"
            const val COLUMN_NAME_COMPRESSION = "compression"
            const val COLUMN_NAME_A_PID = "a_pid"
            const val COLUMN_NAME_TYPE = "type"
            const val COLUMN_NAME_ENC = "enc"
            /**
             * The column is named pack, matching the Channel property rather than its JSON key.
             */
            const val COLUMN_NAME_PACKAGE = "pack"
            const val COLUMN_NAME_NAME = "name"
            const val COLUMN_NAME_URL = "url"
            /**
             * The create statement declares v_pid and sid as TEXT although Channel holds them as
             * Int, so SQLite's text affinity stores such numbers as text.
             */
            const val COLUMN_NAME_V_PID = "v_pid"
            /**
             * sat_id has no counterpart in Channel; it holds the _ID of the owning Satellite row.
             */
            const val COLUMN_NAME_SAT_ID = "sat_id"
            const val COLUMN_NAME_SID = "sid"
        }
    }

    /**
     * The indexes are created after the tables because each one needs its table to exist.
     */
    override fun onCreate(db: SQLiteDatabase) {
        Log.i("CHANNEL_ENTRIES", SQL_CREATE_CHANNEL_ENTRIES)
        db.execSQL(SQL_CREATE_SAT_ENTRIES)
        db.execSQL(SQL_CREATE_CHANNEL_ENTRIES)
        db.execSQL(SQL_CRESTE_INDEX_CHANNEL_TYPE_SAT)
        db.execSQL(SQL_CRESTE_INDEX_SAT_NAME)
    }

    /**
     * The Channel table is dropped before the Satellite table it references, and the indexes go
     * with their tables. IF EXISTS keeps the drops from failing when a table is missing, and
     * onCreate then rebuilds everything empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL_DELETE_CHANNEL_ENTRIES)
        db.execSQL(SQL_DELETE_SAT_ENTRIES)
        onCreate(db)
    }

    /**
     * The default SQLiteOpenHelper downgrade throws an exception, so this override reuses the same
     * wipe and rebuild instead.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Opening writableDatabase first creates the schema if the file is new. onUpgrade then ignores
     * the two identical version numbers and always drops and rebuilds the tables.
     */
    fun reCreate() {
        val db = writableDatabase
        onUpgrade(db, DATABASE_VERSION, DATABASE_VERSION)
    }

    companion object {
        // If you change the database schema, you must increment the database version.
        const val DATABASE_VERSION = 3
        const val DATABASE_NAME = "Satellite.db"

        /**
         * These are short aliases for the contract objects; the SQL strings spell out the full
         * names instead.
         */
        val SE = SatelliteContract.SatelliteEntry
        val SC = SatelliteContract.SatChannelentry

        //Satelliten Tabelle
        const val SQL_CREATE_SAT_ENTRIES =
            "CREATE TABLE ${SatelliteContract.SatelliteEntry.TABLE_NAME} (" +
                    "${BaseColumns._ID} INTEGER PRIMARY KEY autoincrement," +
                    "${SatelliteContract.SatelliteEntry.COLUMN_NAME_SAT} TEXT," +
                    "${SatelliteContract.SatelliteEntry.COLUMN_NAME_POL} TEXT," +
                    "${SatelliteContract.SatelliteEntry.COLUMN_NAME_ORBITAL} TEXT," +
                    "${SatelliteContract.SatelliteEntry.COLUMN_NAME_FREQ} INTEGER)"
        /**
         * This index on the satellite name column is created only if it is absent, so it can run
         * again without error.
         */
        const val SQL_CRESTE_INDEX_SAT_NAME = "CREATE INDEX IF NOT EXISTS IX_COLUMN_NAME_SAT ON ${SatelliteContract.SatelliteEntry.TABLE_NAME} (${SatelliteContract.SatelliteEntry.COLUMN_NAME_SAT})"

        //Sender Tabelle
        const val SQL_CREATE_CHANNEL_ENTRIES =
            "CREATE TABLE ${SatelliteContract.SatChannelentry.TABLE_NAME} (" +
                    "${BaseColumns._ID} INTEGER PRIMARY KEY autoincrement," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_NAME} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_A_PID} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_COMPRESSION} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_ENC} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_PACKAGE} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_RES} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_SID} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_TYPE} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_URL} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_V_PID} TEXT," +
                    "${SatelliteContract.SatChannelentry.COLUMN_NAME_SAT_ID} INTEGER," +
                    "FOREIGN KEY (${SatelliteContract.SatChannelentry.COLUMN_NAME_SAT_ID}) REFERENCES ${SatelliteContract.SatelliteEntry.TABLE_NAME} (_ID))"
        /**
         * The composite index on sat_id and then type serves lookups that filter by sat_id alone
         * or by sat_id and type together.
         */
        const val SQL_CRESTE_INDEX_CHANNEL_TYPE_SAT = "CREATE INDEX IF NOT EXISTS "+
                "IX_COLUMN_NAME_SAT_ID ON ${SatelliteContract.SatChannelentry.TABLE_NAME} (${SatelliteContract.SatChannelentry.COLUMN_NAME_SAT_ID} , ${SatelliteContract.SatChannelentry.COLUMN_NAME_TYPE})"

        /**
         * These drop statements are private and used only by onUpgrade.
         */
        private const val SQL_DELETE_CHANNEL_ENTRIES =
            "DROP TABLE IF EXISTS ${SatelliteContract.SatChannelentry.TABLE_NAME}"
        private const val SQL_DELETE_SAT_ENTRIES =
            "DROP TABLE IF EXISTS ${SatelliteContract.SatelliteEntry.TABLE_NAME}"

    }
}
