/*
 * Opens the local cache database "OfflineCacheDB.db" at version 1, with a course table and a
 * lesson table whose columns come from the two interfaces it implements. getInstance lazily
 * creates one shared instance and keeps the first context passed to it. onCreate builds both
 * tables, each with an autoincrement _id and every other column as varchar(200). On any version
 * change onUpgrade drops both tables and runs onCreate again, so all cached rows are lost.
 */
package com.dradador.papnb.data.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineCacheDB extends SQLiteOpenHelper implements CourseColums,
		LessonColums {

	public static final String OCEANSOFTCACHEDB = "OfflineCacheDB.db";
	/**
	 * Raising this number makes onUpgrade run, which erases every cached course and lesson.
	 */
	private static final int VERSION = 1;
	public static final String COURSETABLENAME = "course";
	public static final String LESSONTABLENAME = "lesson";
	private static OfflineCacheDB instance = null;

	public static OfflineCacheDB getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineCacheDB(context);
		}

		return instance;

	}

	public OfflineCacheDB(Context context) {
		super(context, OCEANSOFTCACHEDB, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce varchar lengths, so the 200 is not a cap on stored text; counts
		// and dates are stored as text too.
		String CREATECOURSETABLESQL = "create table " + COURSETABLENAME + "("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COURSE_ID
				+ " varchar(200)," + COURSE_NAME + " varchar(200),"
				+ COURSE_STUDYPERSONCOUNT + " varchar(200)," + COURSE_STUDYHOURS
				+ " varchar(200)," + COURSE_AVERAGECOMMENTSCORE
				+ " varchar(200)," + COURSE_IMAGEURL + " varchar(200),"
				+ COURSE_SUMMARY + " varchar(200)," + COURSE_LASTSTUDYTIME
				+ " varchar(200)," + COURSE_LASTSTUDYLESSONID
				+ " varchar(200)," + COURSE_LASTSTUDYLESSONNAME
				+ " varchar(200)," + COURSE_LASTSTUDYTIMETILLNOW
				+ " varchar(200)," + COURSE_TOTALLESSONSCOUNT
				+ " varchar(200)," + COURSE_STUDYEDLESSONSCOUNT
				+ " varchar(200)," + COURSE_STUDYSCHEDULE + " varchar(200),"
				+ COURSE_CREATEUSERID + " varchar(200)," + COURSE_CREATENAME
				+ " varchar(200)," + COURSE_CREATEDATE + " varchar(200)"
				+ ")";
		// Plain create table, with no IF NOT EXISTS, so this must only run on a new file or after
		// both tables have been dropped.
		db.execSQL(CREATECOURSETABLESQL);

		// Lessons are tied to courses only through the courseId column; there is no foreign key,
		// so deleting a course leaves its lessons.
		String CREATELESSONTABLESQL = "create table " + LESSONTABLENAME + "("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + LESSON_ID
				+ " varchar(200)," + LESSON_TITLE + " varchar(200),"
				+ LESSON_STUDYPERSONCOUNT + " varchar(200)," + LESSON_READCOUNT
				+ " varchar(200)," + LESSON_AVERAGECOMMENTSCORE
				+ " varchar(200)," + LESSON_COMMENTCOUNT + " varchar(200),"
				+ LESSON_STUDYSCHEDULE + " varchar(200)," + LESSON_LASTSTUDYTIME
				+ " varchar(200)," + LESSON_LASTSTUDYTIMETILLNOW
				+ " varchar(200)," + LESSON_INDEX + " varchar(200),"
				+ LESSON_INTRODUCTION + " varchar(200)," + LESSON_ISDONE
				+ " varchar(200)," + LESSON_CREATEUSERID + " varchar(200),"
				+ LESSON_CREATENAME + " varchar(200)," + LESSON_CREATEDATE
				+ " varchar(200)," + LESSON_DOWNLOADURL + " varchar(200),"
				+ LESSON_ONLINEURL + " varchar(200)," + LESSON_TYPE
				+ " varchar(200)," + LESSON_COURSEID + " varchar(200)" + ")";
		db.execSQL(CREATELESSONTABLESQL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion != oldVersion) {
			// Drop without IF EXISTS needs both tables to exist; if one is missing, execSQL throws
			// an SQLException before recreation.
			String dropCourseSql = "drop table " + COURSETABLENAME;
			db.execSQL(dropCourseSql);

			String dropLessonSql = "drop table " + LESSONTABLENAME;
			db.execSQL(dropLessonSql);
			// Both drops must come first, because onCreate's plain create table statements would
			// fail on a table that still exists.
			onCreate(db);

		}

	}

}
