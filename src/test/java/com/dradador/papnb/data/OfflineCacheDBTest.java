/*
 * Writes a course and two of its lessons into OfflineCacheDB's tables and reads the lessons back
 * ordered by index. It then calls onUpgrade directly to show that an upgrade empties both tables.
 * The count helper scans a whole table and closes its cursor before returning.
 */
package com.dradador.papnb.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.papnb.data.offline.CourseColums;
import com.dradador.papnb.data.offline.LessonColums;
import com.dradador.papnb.data.offline.OfflineCacheDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineCacheDBTest {

	/**
	 * Counts rows by fetching all of them, which is enough for the few rows inserted here.
	 */
	private static int count(SQLiteDatabase db, String table) {
		Cursor c = db.query(table, null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void coursesAndLessonsAreKeptUntilAnUpgradeRebuildsTheStore() {
		OfflineCacheDB store = new OfflineCacheDB(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = store.getWritableDatabase();
		ContentValues course = new ContentValues();
		course.put(CourseColums.COURSE_ID, "c1");
		course.put(CourseColums.COURSE_NAME, "交通安全常识");
		course.put(CourseColums.COURSE_TOTALLESSONSCOUNT, "10");
		db.insert(OfflineCacheDB.COURSETABLENAME, null, course);
		// Indices 9 and 10 are chosen so that text order and numeric order disagree.
		for (String index : new String[] { "9", "10" }) {
			ContentValues lesson = new ContentValues();
			lesson.put(LessonColums.LESSON_ID, "l" + index);
			lesson.put(LessonColums.LESSON_INDEX, index);
			lesson.put(LessonColums.LESSON_COURSEID, "c1");
			db.insert(OfflineCacheDB.LESSONTABLENAME, null, lesson);
		}
		Cursor lessons = db.query(OfflineCacheDB.LESSONTABLENAME, new String[] { LessonColums.LESSON_ID },
				LessonColums.LESSON_COURSEID + "=?", new String[] { "c1" }, null, null, LessonColums.LESSON_INDEX);
		lessons.moveToFirst();
		assertEquals("l10", lessons.getString(0)); // stored as text, "10" sorts first
		lessons.close();
		assertEquals(1, count(db, OfflineCacheDB.COURSETABLENAME));

		// Calls the upgrade from version 1 to 2 by hand on the open handle. The counts that follow
		// still succeed on this same db, so the tables exist again afterwards, just empty.
		store.onUpgrade(db, 1, 2);
		assertEquals(0, count(db, OfflineCacheDB.COURSETABLENAME));
		assertEquals(0, count(db, OfflineCacheDB.LESSONTABLENAME));
		store.close();
	}
}
