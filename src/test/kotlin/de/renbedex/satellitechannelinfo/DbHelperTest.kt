/*
 * Checks that DbHelper builds the same two tables and two indexes on a fresh database. It checks
 * that reCreate empties the data but keeps that schema, and that a database carrying a newer
 * version number is rebuilt rather than refused.
 */
package de.renbedex.satellitechannelinfo

import android.database.sqlite.SQLiteDatabase
import de.renbedex.satellitechannelinfo.data.DbHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DbHelperTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Lists user tables and indexes by name, leaving out SQLite's internal objects and Android's
     * android_metadata table; the cursor starts before the first row, so each element moves it one
     * step before reading.
     */
    private fun schema(db: SQLiteDatabase) =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type IN ('table', 'index') AND name NOT LIKE 'sqlite%' " +
            "AND name != 'android_metadata' ORDER BY name", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    private fun satellites(db: SQLiteDatabase) =
        db.rawQuery("SELECT COUNT(*) FROM Satellite", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun createsTablesAndIndexesAndReCreateEmptiesThem() {
        val helper = DbHelper(context)
        val db = helper.writableDatabase
        assertEquals(listOf("Channel", "IX_COLUMN_NAME_SAT", "IX_COLUMN_NAME_SAT_ID", "Satellite"), schema(db))
        db.execSQL("INSERT INTO Satellite (sat, orbital) VALUES (?, ?)", arrayOf("Astra", "19.2E"))
        assertEquals(1, satellites(db))

        // reCreate works on the handle that is already open, and that handle stays usable
        // afterwards.
        helper.reCreate()

        assertEquals(0, satellites(db))
        assertEquals(listOf("Channel", "IX_COLUMN_NAME_SAT", "IX_COLUMN_NAME_SAT_ID", "Satellite"), schema(db))
    }

    @Test
    fun aDowngradeDropsAndRebuildsInsteadOfFailing() {
        DbHelper(context).writableDatabase.apply {
            execSQL("INSERT INTO Satellite (sat) VALUES (?)", arrayOf("Astra"))
            // Marks the file as one version ahead of DbHelper.DATABASE_VERSION, so that opening it
            // again is a downgrade.
            version = DbHelper.DATABASE_VERSION + 1
            close()
        }

        val db = DbHelper(context).writableDatabase

        assertEquals(DbHelper.DATABASE_VERSION, db.version)
        assertEquals(0, satellites(db))
        assertEquals(4, schema(db).size)
    }
}
