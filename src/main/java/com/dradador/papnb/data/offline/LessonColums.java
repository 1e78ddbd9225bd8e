/*
 * Column names for the offline lesson table, which OfflineCacheDB builds from these values, each
 * as varchar(200) beside an autoincrement _id. The string values, not the constant names, are what
 * the SQL uses. Changing a value only affects databases that are created fresh or rebuilt after a
 * version change.
 */
package com.dradador.papnb.data.offline;

public interface LessonColums {
	public static final String LESSON_ID = "LessonID";
	public static final String LESSON_TITLE = "LessonTitle";
	public static final String LESSON_STUDYPERSONCOUNT = "StudyPersonCount";
	public static final String LESSON_READCOUNT = "ReadCount";
	public static final String LESSON_AVERAGECOMMENTSCORE = "AverageCommentScore";
	public static final String LESSON_COMMENTCOUNT = "CommentCount";
	public static final String LESSON_STUDYSCHEDULE = "StudySchedule";
	public static final String LESSON_LASTSTUDYTIME = "LastStudyTime";
	public static final String LESSON_LASTSTUDYTIMETILLNOW = "LastStudyTimeTillNow";
	public static final String LESSON_INDEX = "LessonIndex";
	public static final String LESSON_INTRODUCTION = "Lessonintroduction";
	public static final String LESSON_ISDONE = "IsDone";
	public static final String LESSON_CREATEUSERID = "CreateUserID";
	public static final String LESSON_CREATENAME = "CreateName";
	public static final String LESSON_CREATEDATE = "CreateDate";
	public static final String LESSON_DOWNLOADURL = "DownloadUrl";
	/**
	 * The constant name differs from its value; the column in the table is "HttpServerFilePath".
	 */
	public static final String LESSON_ONLINEURL = "HttpServerFilePath";
	public static final String LESSON_TYPE = "CoursewareItemType";
	public static final String LESSON_COURSEID = "courseId";// 自己设定关联课程
}
