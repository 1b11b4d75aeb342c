/*
 * Keeps a local SQLite store of three tables, for projects, accounts and media files, and maps
 * their rows to and from Project, Account and MediaFiles objects. Each method opens the writable
 * database through SQLiteOpenHelper and runs one insert, query, update or delete. The add and read
 * methods close the connection before returning; the delete and update methods leave it open. Read
 * methods return null, not an empty list or object, when no row matches. Any version change drops
 * all three tables and recreates them, so stored rows do not survive an upgrade.
 */
package com.qc.managementprojects.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MyDBHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
     * every local row.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "projectsDB.db";
    private static final String TABLE_PROJECTS = "projects";
    private static final String TABLE_ACCOUNTS = "accounts";
    private static final String TABLE_Media = "mediaFile";
    public static final String COLUMN_ID = "Id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PROJECTNAME = "projectname";
    public static final String COLUMN_COUNTRYNAME = "countryname";
    public static final String COLUMN_ISLOGGEDIN = "isloggedin";
    public static final String COLUMN_EMPLOYEEID = "employeeid";
    public static final String COLUMN_phasename = "phasename";
    public static final String COLUMN_phaseid = "phaseid";
    public static final String COLUMN_projectid = "projectid";
    public static final String COLUMN_projectsubtypenameAr = "projectsubtypenameAr";
    public static final String COLUMN_projectsubtypenameEn = "projectsubtypenameEn";

    public static final String COLUMN_title = "title";
    public static final String COLUMN_imgUrl = "imgUrl";
    public static final String COLUMN_typeId = "typeId";
    public static final String COLUMN_isUploaded = "isUploaded";
    public String id;
    public String title;
    public String imgUrl;
    public String phaseId;
    public String typeId;
    public String isUploaded;

    /**
     * The database file is not opened here; the first getWritableDatabase call creates or upgrades
     * it.
     */
    public MyDBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order is relied on by index in the readers: 0 Id, 1 projectname, 2 phaseid, 3
        // phasename, 4 projectid, 5 and 6 the subtype names. Reordering or inserting a column here
        // shifts every getString index below.
        String CREATE_PROJECTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROJECTS + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY, " + COLUMN_PROJECTNAME + " TEXT, " + COLUMN_phaseid +
                " INTEGER, " + COLUMN_phasename + " TEXT, " + COLUMN_projectid + " INTEGER, " +
                COLUMN_projectsubtypenameAr + " TEXT" + ", "
                + COLUMN_projectsubtypenameEn + " TEXT" + ")";

        // Order is 0 Id, 1 username, 2 countryname, 3 isloggedin, 4 employeeid; getLoggedInData
        // reads the employee id at index 4 for this reason.
        String CREATE_ACCOUNT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTS + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_USERNAME + " TEXT, " +
                COLUMN_COUNTRYNAME + " TEXT, " + COLUMN_ISLOGGEDIN + " INTEGER, " + COLUMN_EMPLOYEEID + " TEXT" + ")";

        // Order is 0 Id, 1 phaseid, 2 title, 3 typeId, 4 imgUrl, 5 isUploaded. This differs from
        // the MediaFiles constructor's argument order, so the readers reshuffle the indexes.
        String CREATE_MEDIA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_Media + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_phaseid + " TEXT, " + COLUMN_title + " TEXT, " +
                COLUMN_typeId + " TEXT, " + COLUMN_imgUrl + " TEXT, " + COLUMN_isUploaded + " TEXT)";

        // IF NOT EXISTS matters because onUpgrade also calls this after its drops.
        db.execSQL(CREATE_PROJECTS_TABLE);
        db.execSQL(CREATE_ACCOUNT_TABLE);
        db.execSQL(CREATE_MEDIA_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever the old and new versions are, so no data migrates
        // between versions.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_Media);
        onCreate(db);
    }


    //Add a new row to the database
    public void addProject(Project project) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECTNAME, project.getProjectName());
        values.put(COLUMN_phaseid, project.get_phaseid());
        values.put(COLUMN_phasename, project.get_phasename());
        values.put(COLUMN_projectid, project.get_projectid());
        values.put(COLUMN_projectsubtypenameAr, project.get_projectsubtypenameAr());
        values.put(COLUMN_projectsubtypenameEn, project.get_projectsubtypenameEn());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_PROJECTS, null, values);
        db.close();
    }

    /**
     * The MediaFiles id and isChecked are not written; the table assigns its own Id.
     */
    public void addMediaFile(MediaFiles mediaFiles) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_phaseid, mediaFiles.phaseId);
        values.put(COLUMN_title, mediaFiles.title);
        values.put(COLUMN_imgUrl, mediaFiles.imgUrl);
        values.put(COLUMN_typeId, mediaFiles.typeId);
        values.put(COLUMN_isUploaded, mediaFiles.isUploaded);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_Media, null, values);
        db.close();
    }

    /**
     * The logged-in flag is forced to 1, and earlier rows are not cleared. Calling this twice
     * therefore leaves two flagged rows, and getLoggedInData takes whichever the query returns
     * first.
     */
    public void addAccount(Account account) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, account.getUsername());
        values.put(COLUMN_COUNTRYNAME, account.getCountryName());
        values.put(COLUMN_ISLOGGEDIN, 1);
        values.put(COLUMN_EMPLOYEEID, account.getEmployeeId());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_ACCOUNTS, null, values);
        db.close();
    }

    /**
     * Returns an Account built from the first row with isloggedin = 1, with no ORDER BY, or null
     * when none exists. The password stays null, and the flag is set to 1 because the WHERE clause
     * guarantees it.
     */
    public Account getLoggedInData() {
        SQLiteDatabase db = getWritableDatabase();
        String query = "Select * FROM " + TABLE_ACCOUNTS + " WHERE " + COLUMN_ISLOGGEDIN + " =  " + 1;

        Cursor cursor = db.rawQuery(query, null);
        Account account = new Account();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            // Id comes back through getString and is parsed. For example, key 3 reads as "3" and
            // becomes 3.
            account.setID(Integer.parseInt(cursor.getString(0)));
            account.setUsername(cursor.getString(1));
            account.setCountryName(cursor.getString(2));
            account.setEmployeeId(cursor.getString(4));
            account.setIsLoggedIn(1);
            cursor.close();
        } else {
            account = null;
            cursor.close();
        }
        db.close();
        return account;
    }


    /**
     * The name is bound as a parameter. Only the id and name are filled, so phase and subtype
     * fields of the result stay null; with duplicate names only the first match is used.
     */
    public Project findProject(String projectname) {
        String query = "Select * FROM " + TABLE_PROJECTS + " WHERE " + COLUMN_PROJECTNAME + " = ?";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(projectname)});
        Project project = new Project();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            project.setID(Integer.parseInt(cursor.getString(0)));
            project.setProjectName(cursor.getString(1));
            cursor.close();
        } else {
            project = null;
            cursor.close();
        }
        db.close();
        return project;
    }

    public Project findProjectById(int id) {
        // The id is spliced in as a quoted literal. Because Id is an INTEGER PRIMARY KEY, SQLite
        // converts the text for the comparison, so id 5 matches row 5. As in findProject, only the
        // id and name are filled.
        String query = "Select * FROM " + TABLE_PROJECTS + " WHERE " + COLUMN_ID + " =  \"" + id + "\"";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Project project = new Project();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            project.setID(Integer.parseInt(cursor.getString(0)));
            project.setProjectName(cursor.getString(1));
            cursor.close();
        } else {
            project = null;
            cursor.close();
        }
        db.close();
        return project;
    }


    /**
     * Builds one fully populated Project per row sharing the given projectid, reading all seven
     * columns by position. Returns null rather than an empty list when nothing matches.
     */
    public List<Project> getProjectListByProjectId(String projectid) {
        List<Project> PList;
        String query = "Select * FROM " + TABLE_PROJECTS + " WHERE " + COLUMN_projectid + " = ?";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(projectid)});
        if (cursor.moveToFirst()) {
            PList = new ArrayList<>();
            do {
                Project project = new Project();
                project.setID(Integer.parseInt(cursor.getString(0)));
                project.setProjectName(cursor.getString(1));
                project.set_phaseid(cursor.getString(2));
                project.set_phasename(cursor.getString(3));
                project.set_projectid(cursor.getString(4));
                project.set_projectsubtypenameAr(cursor.getString(5));
                project.set_projectsubtypenameEn(cursor.getString(6));
                PList.add(project);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            PList = null;
            cursor.close();
        }
        db.close();
        return PList;
    }


    /**
     * Same mapping as getProjectListByProjectId but over every row. The country names and media
     * count stay unset because the table has no columns for them.
     */
    public List<Project> getProjectList() {
        List<Project> PList;
        String query = "Select * FROM " + TABLE_PROJECTS;

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            PList = new ArrayList<>();
            do {
                Project project = new Project();
                project.setID(Integer.parseInt(cursor.getString(0)));
                project.setProjectName(cursor.getString(1));
                project.set_phaseid(cursor.getString(2));
                project.set_phasename(cursor.getString(3));
                project.set_projectid(cursor.getString(4));
                project.set_projectsubtypenameAr(cursor.getString(5));
                project.set_projectsubtypenameEn(cursor.getString(6));
                PList.add(project);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            PList = null;
            cursor.close();
        }
        db.close();
        return PList;
    }

    /**
     * Returns every media row for the phase, uploaded or not, or null when there is none.
     */
    public List<MediaFiles> getMediaFileList(String phaseId) {
        List<MediaFiles> PList;
        String query = "Select * FROM " + TABLE_Media + " WHERE " + COLUMN_phaseid + " = ?";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phaseId)});

        if (cursor.moveToFirst()) {
            PList = new ArrayList<>();
            do {
                // Maps table positions to constructor order: id 0, title 2, imgUrl 4, phaseId 1,
                // typeId 3, isUploaded 5.
                MediaFiles mediaFile = new MediaFiles(cursor.getString(0), cursor.getString(2),
                        cursor.getString(4), cursor.getString(1), cursor.getString(3), cursor.getString(5));
                PList.add(mediaFile);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            PList = null;
            cursor.close();
        }
        db.close();
        return PList;
    }

    public List<MediaFiles> getNotUploadedMediaAllFileList() {
        List<MediaFiles> PList;
        // Selects media across all phases whose isUploaded text is 0, the state before
        // updateMediaFiles marks a row as 1.
        String query = "Select * FROM " + TABLE_Media + " WHERE " + COLUMN_isUploaded + " =  \"0\"";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            PList = new ArrayList<>();
            do {
                MediaFiles mediaFile = new MediaFiles(cursor.getString(0), cursor.getString(2),
                        cursor.getString(4), cursor.getString(1), cursor.getString(3), cursor.getString(5));
                PList.add(mediaFile);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            PList = null;
            cursor.close();
        }
        db.close();
        return PList;
    }


    /**
     * Same filter as getNotUploadedMediaAllFileList, narrowed to one phase through the bound
     * phaseId.
     */
    public List<MediaFiles> getNotUploadedMediaFileList(String phaseId) {
        List<MediaFiles> PList;
        String query = "Select * FROM " + TABLE_Media + " WHERE " + COLUMN_isUploaded + " =  \"0\" AND " +
                COLUMN_phaseid + " = ?";

        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phaseId)});

        if (cursor.moveToFirst()) {
            PList = new ArrayList<>();
            do {
                MediaFiles mediaFile = new MediaFiles(cursor.getString(0), cursor.getString(2),
                        cursor.getString(4), cursor.getString(1), cursor.getString(3), cursor.getString(5));
                PList.add(mediaFile);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            PList = null;
            cursor.close();
        }
        db.close();
        return PList;
    }


    /**
     * Empties the projects table and returns true whether or not any row was removed.
     */
    public boolean deleteProjects() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_PROJECTS, null, null);
        return true;
    }

    /**
     * Removes every project row carrying that phase id; the phase id is bound as a parameter.
     */
    public boolean deletePhase(String phasid) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_PROJECTS, "phaseid" + " =? ", new String[]{phasid});
        return true;
    }


    /**
     * The second argument is matched against the isUploaded column, not typeId. Passing "1", for
     * example, removes the phase's already uploaded files.
     */
    public boolean deleteMediaFiles(String phasid, String typeId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_Media, "phaseid" + "=? AND " + "isUploaded" + "=? ", new String[]{phasid, typeId});
        return true;
    }

    /**
     * Removes at most one row, since Id is the primary key; true is returned even if nothing
     * matched.
     */
    public boolean deleteMediaFileById(String id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_Media, "Id" + "=?", new String[]{id});
        return true;
    }

    /**
     * Sets isUploaded to "1" on the row with this Id, which drops it from both not-uploaded lists.
     * Returns true even when no row matches.
     */
    public boolean updateMediaFiles(String id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("isUploaded", "1");
        db.update(TABLE_Media, args, "Id" + "=? ", new String[]{id});
        return true;
    }


    /**
     * Clears every account, after which getLoggedInData returns null until addAccount runs again.
     */
    public boolean deleteAccount() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_ACCOUNTS, null, null);
        return true;
    }

}
