/*
 * Keeps a local SQLite library of books, their title trees, page contents, favourite pages and two
 * side tables, and turns rows into Book, Title and Content objects. InsertIntoBooks stores or
 * refreshes a book's metadata and clears its titles and contents when its Download value changes;
 * InsertContentOrTitle then replaces those rows by running a script of insert statements.
 * GetContents reads the pages back, and GetTitles reads the title tree one parent level at a time.
 * Each public method other than the open-helper callbacks opens the database itself and closes it
 * before returning, so no connection is held between calls.
 */
package Models;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    Context context;

    public static final String DATABASE_NAME = "Library.db";

    public DBHelper(Context context1) {
        // Schema version 13: when an installed database has a lower version, SQLiteOpenHelper
        // calls onUpgrade the first time it is opened.
        super(context1, DATABASE_NAME, null, 13);
        context = context1;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per BookID, the only declared key in this schema; Price and CoverPrice are kept
        // as text, not numbers.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Books (" +
                        "BookID integer primary key," +
                        "Title text," +
                        "Text text," +
                        "Pic text," +
                        "Author text," +
                        "Publisher text," +
                        "Price text," +
                        "PageCount integer," +
                        "PublishDate text," +
                        "Lang text," +
                        "CoverPrice text," +
                        "Download text," +
                        "Shabak text," +
                        "Client text," +
                        "LastModify integer);"
        );
        // Titles has no key; ParentID holds another title's TitleID, which is how GetTitles reads
        // the tree one level at a time.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Titles (" +
                        "TitleID integer," +
                        "Text text," +
                        "ParentID integer," +
                        "Zero integer," +
                        "PageID integer," +
                        "BookID integer," +
                        "Level integer);"
        );
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS Contents (" +
                        "ContentID integer," +
                        "TitleID integer," +
                        "PageID integer," +
                        "Text text," +
                        "BookID integer);"
        );
        // AddOrUpdateFavContents checks for a row before inserting, so its own writes keep at most
        // one row per ContentID and BookID pair.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS FavContents (" +
                        "ContentID integer," +
                        "BookID integer)"
        );


        // Within this class extra_text and Notes are only created, and extra_text is cleared per
        // book by InsertContentOrTitle; nothing here reads either table.
        db.execSQL("CREATE TABLE IF NOT EXISTS extra_text (id INTEGER PRIMARY KEY AUTOINCREMENT,book_id INTEGER, title TEXT,page_number INTEGER,pavaragh_number INTEGER,type INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS Notes (PageID integer,BookID integer,StartIndex integer,EndIndex integer,Note TEXT,Color TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the tables listed here are dropped and rebuilt. FavContents and Notes are not
        // dropped, and because onCreate uses IF NOT EXISTS, they keep their rows across upgrades.
        db.execSQL("DROP TABLE IF EXISTS Books");
        db.execSQL("DROP TABLE IF EXISTS Titles");
        db.execSQL("DROP TABLE IF EXISTS Contents");
        db.execSQL("DROP TABLE IF EXISTS extra_text");
        onCreate(db);
    }

    /**
     * Builds one Book per row of Books, in the order the query returns them; an empty table gives
     * an empty list.
     */
    public List<Book> GetBooks() {
        List<Book> books = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM Books";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        // The result of moveToFirst is not checked, so this count test is what keeps the do-while
        // from reading a row of an empty cursor.
        if (cursor.getCount() != 0)
            do {
                // LastModify is declared integer but is read with getDouble; SQLite converts the
                // stored number to a double.
                Book book = new Book(
                        cursor.getInt(cursor.getColumnIndex("BookID")),
                        cursor.getString(cursor.getColumnIndex("Title")),
                        cursor.getString(cursor.getColumnIndex("Text")),
                        cursor.getString(cursor.getColumnIndex("Pic")),
                        cursor.getString(cursor.getColumnIndex("Author")),
                        cursor.getString(cursor.getColumnIndex("Publisher")),
                        cursor.getString(cursor.getColumnIndex("Price")),
                        cursor.getInt(cursor.getColumnIndex("PageCount")),
                        cursor.getString(cursor.getColumnIndex("PublishDate")),
                        cursor.getString(cursor.getColumnIndex("Lang")),
                        cursor.getString(cursor.getColumnIndex("CoverPrice")),
                        cursor.getString(cursor.getColumnIndex("Download")),
                        cursor.getString(cursor.getColumnIndex("Shabak")),
                        cursor.getString(cursor.getColumnIndex("Client")),
                        cursor.getDouble(cursor.getColumnIndex("LastModify"))
                );
                books.add(book);
            } while (cursor.moveToNext());

        cursor.close();
        db.close();

        return books;
    }

    /**
     * Only the first matching row is read; because BookID is the primary key, at most one row can
     * match.
     */
    public Book GetBook(int bookID) {
        Book book = new Book();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM Books WHERE BookID=" + bookID;
        Cursor cursor = db.rawQuery(query, null);
        // A BookID that is not stored leaves the empty Book.
        if (cursor.moveToFirst())
            book = new Book(
                    cursor.getInt(cursor.getColumnIndex("BookID")),
                    cursor.getString(cursor.getColumnIndex("Title")),
                    cursor.getString(cursor.getColumnIndex("Text")),
                    cursor.getString(cursor.getColumnIndex("Pic")),
                    cursor.getString(cursor.getColumnIndex("Author")),
                    cursor.getString(cursor.getColumnIndex("Publisher")),
                    cursor.getString(cursor.getColumnIndex("Price")),
                    cursor.getInt(cursor.getColumnIndex("PageCount")),
                    cursor.getString(cursor.getColumnIndex("PublishDate")),
                    cursor.getString(cursor.getColumnIndex("Lang")),
                    cursor.getString(cursor.getColumnIndex("CoverPrice")),
                    cursor.getString(cursor.getColumnIndex("Download")),
                    cursor.getString(cursor.getColumnIndex("Shabak")),
                    cursor.getString(cursor.getColumnIndex("Client")),
                    cursor.getDouble(cursor.getColumnIndex("LastModify"))
            );

        cursor.close();
        db.close();

        return book;
    }

    /**
     * Upserts a book by BookID and always returns true. Example: storing book 5 when no row 5
     * exists inserts every field. Storing it again with a different Download value deletes all
     * Contents and Titles rows of book 5 and overwrites the metadata, so the book has no text
     * until InsertContentOrTitle runs for it.
     */
    public boolean InsertIntoBooks(Book book) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM Books WHERE BookID=" + book.getBookID();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("BookID", book.getBookID());
            values.put("Title", book.getTitle());
            values.put("Text", book.getText());
            values.put("Pic", book.getPic());
            values.put("Author", book.getAuthor());
            values.put("Publisher", book.getPublisher());
            values.put("Price", book.getPrice());
            values.put("PageCount", book.getPageCount());
            values.put("PublishDate", book.getPublishDate());
            values.put("Lang", book.getLang());
            values.put("CoverPrice", book.getCoverPrice());
            values.put("Download", book.getDownload());
            values.put("Shabak", book.getShabak());
            values.put("Client", book.getClient());
            values.put("LastModify", book.getLastModify());
            db.insert("Books", null, values);
        } else {
            // a changed download means the stored titles and contents are stale
            if (!cursor.getString(cursor.getColumnIndex("Download")).equals(book.getDownload())) {
                db.delete("Contents", "BookID=" + book.getBookID(), null);
                db.delete("Titles", "BookID=" + book.getBookID(), null);
            }
            // BookID is left out of the updated values because it is the key being matched.
            String where = "BookID=?";
            String[] whereArgs = {String.valueOf(book.getBookID())};
            ContentValues values = new ContentValues();
            values.put("Title", book.getTitle());
            values.put("Text", book.getText());
            values.put("Pic", book.getPic());
            values.put("Author", book.getAuthor());
            values.put("Publisher", book.getPublisher());
            values.put("Price", book.getPrice());
            values.put("PageCount", book.getPageCount());
            values.put("PublishDate", book.getPublishDate());
            values.put("Lang", book.getLang());
            values.put("CoverPrice", book.getCoverPrice());
            values.put("Download", book.getDownload());
            values.put("Shabak", book.getShabak());
            values.put("Client", book.getClient());
            values.put("LastModify", book.getLastModify());
            db.update("Books", values, where, whereArgs);
        }
        cursor.close();
        db.close();

        return true;
    }

    /**
     * Replaces a book's titles, contents and extra_text rows with those created by the given
     * script, and always returns true. The old rows are deleted first, so a statement that fails
     * leaves its rows missing instead of bringing back the old ones. A failing statement is
     * logged, and the remaining statements still run.
     */
    public boolean InsertContentOrTitle(String query, int bookID, Activity activity) {
        // the script is a list of insert statements, each ending in "');"
        String[] queries = query.split("'\\);");

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("Titles", "BookID=?", new String[]{String.valueOf(bookID)});
        db.delete("Contents", "BookID=?", new String[]{String.valueOf(bookID)});

        // Any exception while clearing extra_text is swallowed, so loading carries on.
        try {
            db.delete("extra_text", "book_id=?", new String[]{String.valueOf(bookID)});
        }
        catch (Exception ignored){

        }

        // Runs every element of the split except the last one, and appends "')" to restore the
        // quote and parenthesis that the split removed. Example: "INSERT INTO Titles VALUES
        // (1,'A');X" splits into "INSERT INTO Titles VALUES (1,'A" and "X", and only the first
        // runs, as "INSERT INTO Titles VALUES (1,'A')".
        for (int i=0; i<queries.length-1; i++)
            try {
                db.execSQL(queries[i] + "')");
            }
            catch (Exception e){
                Log.d("sqlite", e.getMessage());
            }
        db.close();

        return true;
    }

    /**
     * Returns every Contents row of the book as a Content, sorted by PageID; rows that share a
     * PageID come back in no fixed order.
     */
    public List<Content> GetContents(int bookID) {
        List<Content> contents = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM Contents WHERE BookID=" + bookID + " ORDER BY PageID";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0)
            do {
                Content content = new Content();
                content.setContentID(cursor.getInt(cursor.getColumnIndex("ContentID")));
                content.setBookID(cursor.getInt(cursor.getColumnIndex("BookID")));
                content.setTitleID(cursor.getInt(cursor.getColumnIndex("TitleID")));
                content.setText(cursor.getString(cursor.getColumnIndex("Text")));
                content.setPageID(cursor.getInt(cursor.getColumnIndex("PageID")));
                contents.add(content);
            } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return contents;
    }

    /**
     * Returns only the direct children of parentID within one book, with no declared order.
     * Passing a returned title's TitleID back as parentID descends one level. An unknown book or
     * parent gives an empty list.
     */
    public List<Title> GetTitles(int bookID, int parentID) {
        List<Title> titles = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM Titles WHERE BookID=" + bookID + " AND ParentID=" + parentID;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0)
            do {
                Title title = new Title();
                title.setTitleID(cursor.getInt(cursor.getColumnIndex("TitleID")));
                title.setBookID(cursor.getInt(cursor.getColumnIndex("BookID")));
                title.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
                title.setPageID(cursor.getInt(cursor.getColumnIndex("PageID")));
                title.setText(cursor.getString(cursor.getColumnIndex("Text")));
                title.setLevel(cursor.getInt(cursor.getColumnIndex("Level")));
                title.setZero(cursor.getInt(cursor.getColumnIndex("Zero")));
                titles.add(title);
            } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return titles;
    }

    /**
     * Toggles a favourite. Returns true when the pair was absent and has just been added, and
     * false when it existed and has been deleted. Example: two calls with (12, 3) first insert the
     * row and return true, then remove it and return false.
     */
    public boolean AddOrUpdateFavContents(int contentID, int bookID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM FavContents WHERE ContentID=" + contentID + " AND BookID=" + bookID;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("ContentID", contentID);
            values.put("BookID", bookID);
            db.insert("FavContents", null, values);
            cursor.close();
            db.close();
            return true;
        } else {
            db.delete("FavContents", "ContentID=? AND BookID=?", new String[]{String.valueOf(contentID), String.valueOf(bookID)});
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * True when at least one FavContents row matches the pair; nothing is changed.
     */
    public boolean IsFavcontents(int contentID, int bookID) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM FavContents WHERE ContentID=" + contentID + " AND BookID=" + bookID;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return false;
        } else {
            cursor.close();
            db.close();
            return true;
        }
    }

    /**
     * Lists a book's favourite ContentIDs as decimal strings, with no declared order.
     * FavContentsAdapter takes a List<String> and parses each entry back with Integer.parseInt.
     */
    public List<String> FavContents(int bookID) {
        List<String> faves = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM FavContents WHERE BookID=" + bookID;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0)
            do {
                faves.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("ContentID"))));
            } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return faves;
    }
}
