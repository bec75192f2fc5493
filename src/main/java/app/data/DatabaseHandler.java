/*
 * Builds every row list through one shared query helper and every write through one insert helper,
 * so the four item tables stay interchangeable while the category table has its own insert and
 * read. Each public method gets the database from the helper, runs one statement or query, and
 * closes it when its try block ends, so no handle is held between calls. Nothing is cached, so
 * each read sees the rows as they are at that moment.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.CategoryItem;
import app.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: the server playlist and categories, and the favorites, history and
 * downloads. Every row has an autoincrement id, so lists come back oldest first.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "playlist.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops and
     * recreates every table.
     */
    private static final int DB_VERSION = 1;
    private static final String PLAYLIST = "playlist", CATEGORY = "category", FAVORITE = "favorite",
            HISTORY = "history", DOWNLOAD = "download";
    /**
     * These four share the file, title, description, type schema, so addItem and items accept any
     * of them; category has its own columns and is left out.
     */
    private static final String[] ITEM_TABLES = {PLAYLIST, FAVORITE, HISTORY, DOWNLOAD};

    public DatabaseHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : ITEM_TABLES) {
            // Table names come only from the constants; the AUTOINCREMENT id gives the insertion
            // order that every read sorts by.
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " file TEXT, title TEXT, description TEXT, type TEXT)");
        }
        db.execSQL("CREATE TABLE " + CATEGORY + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " catname TEXT, catimg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table, category included, is dropped, so all favorites, history and downloads are
        // lost on any version change before onCreate rebuilds them empty.
        for (String table : ITEM_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        db.execSQL("DROP TABLE IF EXISTS " + CATEGORY);
        onCreate(db);
    }

    private void addItem(String table, PlaylistItem item) {
        ContentValues values = new ContentValues();
        values.put("file", item.getFile());
        values.put("title", item.getTitle());
        values.put("description", item.getDescription());
        values.put("type", item.getType());
        // Nothing checks for an existing row, so adding the same item twice stores two rows with
        // different ids.
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(table, null, values);
        }
    }

    /** Rows of an item table, optionally filtered by one column, in the given id order. */
    private List<PlaylistItem> items(String table, String column, String value, String order) {
        List<PlaylistItem> list = new ArrayList<>();
        // The where clause takes the column name as text and binds only the value, so column must
        // be one of this class's column names; a null column reads all rows. The projection order
        // fixes the cursor indexes 0 to 3 read below.
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query(table,
                new String[]{"file", "title", "description", "type"},
                column == null ? null : column + " = ?",
                column == null ? null : new String[]{value},
                null, null, "id " + order)) {
            while (c.moveToNext()) {
                // The indexes follow the projection, matching the constructor's file, title,
                // description, type order; an empty table or no match gives an empty list, never
                // null.
                list.add(new PlaylistItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        }
        return list;
    }

    // Playlist and categories, filled by the splash from the server JSON.

    public void AddtoPlaylist(PlaylistItem item) {
        addItem(PLAYLIST, item);
    }

    public void AddtoCategory(CategoryItem item) {
        ContentValues values = new ContentValues();
        values.put("catname", item.getCatname());
        values.put("catimg", item.getCatimg());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(CATEGORY, null, values);
        }
    }

    public void deleteAllDataPlaylist() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(PLAYLIST, null, null);
        }
    }

    public void deleteAllDataCategory() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(CATEGORY, null, null);
        }
    }

    public List<PlaylistItem> getAllDataPlaylist() {
        return items(PLAYLIST, null, null, "ASC");
    }

    /** The playlist rows whose description is the given category name. */
    public List<PlaylistItem> getAllDataPlaylistType(String name) {
        // SQLite's = compares TEXT case-sensitively by default, so the name must match the
        // description exactly.
        return items(PLAYLIST, "description", name, "ASC");
    }

    public List<CategoryItem> getAllDataCategory() {
        List<CategoryItem> list = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.query(CATEGORY,
                new String[]{"catname", "catimg"}, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                list.add(new CategoryItem(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    // Favorites, found and removed by file.

    public void AddtoFavorite(PlaylistItem item) {
        addItem(FAVORITE, item);
    }

    public void removeFavorite(String file) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(FAVORITE, "file = ?", new String[]{file});
        }
    }

    /** The favorite rows for this file; empty when it is not a favorite. */
    public List<PlaylistItem> getSingleFavorite(String file) {
        // Duplicate favorites of one file each come back, so the list can hold more than one row.
        return items(FAVORITE, "file", file, "ASC");
    }

    public List<PlaylistItem> getAllDataFavorite() {
        return items(FAVORITE, null, null, "ASC");
    }

    // History: one row per play.

    public void addHistory(PlaylistItem item) {
        addItem(HISTORY, item);
    }

    /** All history rows, oldest first. */
    public List<PlaylistItem> getAllData() {
        return items(HISTORY, null, null, "ASC");
    }

    /** The history rows with this title, newest first. */
    public List<PlaylistItem> getSingleHistory(String title) {
        // Example: with history ids 3, 7 and 9 for one title, this returns the rows in the order
        // 9, 7, 3.
        return items(HISTORY, "title", title, "DESC");
    }

    /** Deletes one row: the oldest history row with the item's file. */
    public void deleteHistory(PlaylistItem item) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // With rows for the file at ids 4 and 11, only id 4 goes; with no matching row MIN
            // gives NULL, id = NULL matches nothing, and no row is deleted.
            db.delete(HISTORY,
                "id = (SELECT MIN(id) FROM " + HISTORY + " WHERE file = ?)",
                new String[]{item.getFile()});
        }
    }

    public void deleteAllHistory() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(HISTORY, null, null);
        }
    }

    // Downloads.

    public void AddtoDownload(PlaylistItem item) {
        addItem(DOWNLOAD, item);
    }

    public List<PlaylistItem> getAllDataDownload() {
        return items(DOWNLOAD, null, null, "ASC");
    }
}
