package com.quarafen.C4IOconclave;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarafen.C4IOconclave.DataBase.MobileAppDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * The database that ships in the assets, which SplashEventActivity copies over the app's own at
 * the first start, holds every table and column that Sugar makes from the records. After a
 * record changes, `mvn test -Dtest=BundledDatabaseTest -Dbundle.write=true` writes it anew.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledDatabaseTest {

    /**
     * A relative path, so it resolves against the directory the test runs in; in write mode this
     * file is overwritten.
     */
    private static final File BUNDLE = new File("src/main/assets/C4IOconclave.db");

    @Test
    public void bundleHoldsEveryRecordColumn() throws Exception {
        File live = RuntimeEnvironment.getApplication().getDatabasePath("C4IOconclave.db");
        MobileAppDB.count(MobileAppDB.class, null, null);
        // Boolean.getBoolean is true only when the system property is the string true, ignoring
        // case; otherwise nothing is written and the test only compares.
        if (Boolean.getBoolean("bundle.write")) {
            MobileAppDB app = new MobileAppDB("icon.png", "splash.png", "login.png", "listing.png", "#212121", "41",
                    "multi event", "", "", "", "", "", "no", "");
            app.social_media_logins = "";
            app.visitor_registration = "no";
            app.marketingAppId = "";
            app.save();
            // The copy comes after save, so the saved row is in the copied file.
            Files.copy(live.toPath(), BUNDLE.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        SQLiteDatabase records = SQLiteDatabase.openDatabase(live.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase bundle = SQLiteDatabase.openDatabase(BUNDLE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        Set<String> missing = new HashSet<>();
        // Tables are taken from the live database only, so a table found only in the bundle is
        // never checked. A table the bundle lacks gives an empty column set, so every one of its
        // columns is reported.
        try (Cursor tables = records.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (tables.moveToNext()) {
                Set<String> have = columns(bundle, tables.getString(0));
                for (String column : columns(records, tables.getString(0))) {
                    if (!have.contains(column)) {
                        missing.add(tables.getString(0) + "." + column);
                    }
                }
            }
        }
        // The message lists the missing table.column names, in no fixed order since they sit in a
        // HashSet.
        assertTrue("Not in the bundled database: " + missing, missing.isEmpty());
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        // Double quotes are removed from the table name before it is quoted as an identifier.
        // Column 1 of each table_info row is the column name.
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "") + "\")", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(1));
            }
        }
        return names;
    }
}
