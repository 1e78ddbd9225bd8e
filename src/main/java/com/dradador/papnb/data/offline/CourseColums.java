/*
 * Column names for the offline course table. OfflineCacheDB implements this interface and builds
 * its course table from these values, each as varchar(200). The strings are the real SQL column
 * names, so changing one changes the schema only for newly created databases or after a version
 * change. Several values, such as "CreateDate", also appear in LessonColums; they live in separate
 * tables, and the constant names differ.
 */
package com.dradador.papnb.data.offline;

public interface CourseColums {
	public static final String COURSE_ID = "CourseID";
	public static final String COURSE_NAME = "CourseName";
	public static final String COURSE_STUDYPERSONCOUNT = "StudyPersonCount";
	public static final String COURSE_STUDYHOURS = "StudyHours";
	public static final String COURSE_AVERAGECOMMENTSCORE = "AverageCommentScore";
	public static final String COURSE_IMAGEURL = "ImageURL";
	public static final String COURSE_SUMMARY = "Summary";
	public static final String COURSE_LASTSTUDYTIME = "LastStudyTime";
	public static final String COURSE_LASTSTUDYLESSONID = "LastStudyLessonID";
	public static final String COURSE_LASTSTUDYLESSONNAME = "LastStudyLessonName";
	public static final String COURSE_LASTSTUDYTIMETILLNOW = "LastStudyTimeTillNow";
	public static final String COURSE_TOTALLESSONSCOUNT = "TotalLessonsCount";
	public static final String COURSE_STUDYEDLESSONSCOUNT = "StudyedLessonsCount";
	public static final String COURSE_STUDYSCHEDULE = "StudySchedule";
	public static final String COURSE_CREATEUSERID = "CreateUserID";
	public static final String COURSE_CREATENAME = "CreateName";
	public static final String COURSE_CREATEDATE = "CreateDate";
}
