/*
 * Exposes the SQLite tables of DBHelper through content URIs, and serves a file cache for images
 * and two JSON record files. The table name comes from the URI's single path segment: dir URIs act
 * on the whole table with the caller's selection, and item URIs add an _id filter. insert and
 * openFile instead branch on the URI's ending. Image extensions map to a file in the image cache
 * directory named after the flattened source url, download.json and browser.json map to fixed
 * FileManager paths, and anything else becomes a table insert. applyBatch runs a batch inside one
 * database transaction.
 */
package com.dradador.papnb.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dradador.papnb.common.cache.FileManager;
import com.dradador.papnb.data.database.DBHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataProvider extends ContentProvider {

	/**
	 * Must equal the authority the provider is declared with, or resolvers will not route URIs
	 * here.
	 */
	public static final String AUTHORITY = "com.dradador.pap.provider.DataProvider";// 标识这个ContentProvider
																				// 唯一

	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Match codes returned by URI_MATCHER: item for "<table>/<id>", dir for "<table>".
	 */
	private static final int item = 1;
	private static final int dir = 2;
	/**
	 * Selects the target file inside saveFile.
	 */
	private static final int FILE_TYPE_DOWNLOAD = 0;
	private static final int FILE_TYPE_BROWSER = 1;

	// DataManager sends content://AUTHORITY/<table>; insert answers content://AUTHORITY/<table>/<id>
	static {
		// "*" matches exactly one path segment, so deeper paths give NO_MATCH. query then returns
		// null, and delete and update return -1.
		URI_MATCHER.addURI(AUTHORITY, "*", dir);
		URI_MATCHER.addURI(AUTHORITY, "*/#", item);
	}
	// 声明一个SQLiteHelper的实例
	DBHelper dbHelper = null;

	// ContentProvider 在系统中运行调用到这个方法

	public boolean onCreate() {

		// Only builds the helper; the database is opened on the first getReadableDatabase or
		// getWritableDatabase call.
		dbHelper = new DBHelper(getContext());
		return false;

	}

	// 查询数据集

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (URI_MATCHER.match(uri)) {
		case item:
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			// 注意查询使用的是,表的名字不能用Uri做为表的名字
			cursor = db.query(uri.getPathSegments().get(0), projection, where, selectionArgs, null,
					null, sortOrder);
			break;
		case dir:
			// getPath gives "/news", so dropping the first character leaves the table name.
			cursor = db.query(uri.getPath().substring(1), projection, selection, selectionArgs,
					null, null, sortOrder);
			break;
		default:
			break;
		}
		return cursor;
	}

	// 返回特定Uri的MIME类型,不匹配时返回null
	@Override
	public String getType(Uri uri) {
		String s = null;
		switch (URI_MATCHER.match(uri)) {
		case item:
			s = "vnd.android.cursor.item/com.dradador.eschool.provider";
			break;
		case dir:
			s = "vnd.android.cursor.dir/com.dradador.eschool.provider";
			break;
		}
		return s;
	}

	// 插入一条新纪录

	public Uri insert(Uri uri, ContentValues values) {
		Uri uri1 = null;
		String uristring = uri.toString();
		if (uristring.contains("?")) {
			uristring = uristring.substring(0, uristring.indexOf("?"));
		}

		// Takes the text after the last '.', e.g. ".../a.png?w=1" gives "png" once the query is
		// cut off. For a table URI, the dots in AUTHORITY give "DataProvider/news", which matches
		// no image type.
		String endstring = uristring.substring(uristring.lastIndexOf(".") + 1);

		// Image and JSON branches store files and return a null Uri; only a table insert returns
		// an id Uri.
		if (DataProvider.PIC_TYPE.contain(endstring)) {
			savePic(values);
		}else if(uristring.endsWith("download.json")){//下载记录
			saveFile(values,FILE_TYPE_DOWNLOAD);
		}else if(uristring.endsWith("browser.json")){
			saveFile(values,FILE_TYPE_BROWSER);
		}
		
        else {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// SQLiteDatabase.insert returns -1 on failure, and that value is still appended to the
			// returned Uri.
			long id = db.insert(uri.getPath().substring(1), null, values);
			uri1 = ContentUris.withAppendedId(uri, id);
		}

		return uri1;
	}
	
	private void saveFile(ContentValues values, int type) {
		// Reads the "data" value and overwrites the whole file with it (append is false), encoded
		// with the platform default charset. Any exception is printed and dropped.
		String data = values.getAsString("data");
		File file = null;
		switch (type) {
		case FILE_TYPE_DOWNLOAD:
			file = new File(FileManager.getDownloadRecordFilePath());
			break;
		case FILE_TYPE_BROWSER:
			file = new File(FileManager.getBrowserRecordFilePath());
			break;
		default:
			break;
		}		
		try {
			OutputStream outputStream = new FileOutputStream(file, false);
			byte buffer[] = data.getBytes();
			outputStream.write(buffer, 0, buffer.length);
			outputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savePic(ContentValues values) {

		// The cache name is the flattened "url" value, and the bytes come from "byte". An existing
		// file is never rewritten, so the first bytes saved for a url stay in the cache.
		File file = new File(FileManager.imageCacheDirPath, getImageCacheFilePath(values
				.getAsString("url")));
		if (!file.exists()) {
			try {
				OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buf = values.getAsByteArray("byte");
				os.write(buf, 0, buf.length);
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	// 删除一条记录
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// -1 marks an unmatched URI, which lets a caller tell it apart from a match that deleted 0
		// rows.
		int result = -1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case item:
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			result = db.delete(uri.getPathSegments().get(0), where, selectionArgs);
			break;
		case dir:
			result = db.delete(uri.getPath().substring(1), selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	// 更新数据
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = -1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (URI_MATCHER.match(uri)) {
		case item:
			long id = ContentUris.parseId(uri);
			String where = BaseColumns._ID + " = " + id + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			result = db.update(uri.getPathSegments().get(0), values, where, selectionArgs);
			break;
		case dir:
			result = db.update(uri.getPath().substring(1), values, selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	// 读取大文件的缓存(自定义缓存的根目录)的url
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = null;
		String uristring = uri.toString();
		if (uristring.contains("?")) {
			uristring = uristring.substring(0, uristring.indexOf("?"));
		}
		String endstring = uristring.substring(uristring.lastIndexOf(".") + 1);

		if (DataProvider.PIC_TYPE.contain(endstring)) {
			String url = uri.toString().substring(uri.toString().indexOf("http"));
			file = new File(FileManager.imageCacheDirPath, getImageCacheFilePath(url));
		}
		
		// Checked on the full URI string, query included, and later than the image branch, so a
		// JSON match replaces any image file chosen above.
		if(uri.toString().endsWith("download.json")){//下载记录的url路径
			file = new File(FileManager.getDownloadRecordFilePath());
		}else if(uri.toString().endsWith("browser.json")){
			file = new File(FileManager.getBrowserRecordFilePath());
		}	

		if (file == null || !file.exists()) {
			throw new FileNotFoundException();
		}
		// Always opened read-only, whatever mode the caller asks for.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	// 批量操作放在一个事务中执行,防止部分操作失败
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// super.applyBatch runs each operation through this provider's insert, update and delete.
		// An exception skips setTransactionSuccessful, so endTransaction rolls the batch back.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			final ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * contain compares against the constant names, case-sensitively, so "PNG" is not an image
	 * type; the pic field plays no part.
	 */
	public enum PIC_TYPE {
		jpg("jpg"), jpeg("jpeg"), png("png"), gif("gif");

		public final String pic;

		private PIC_TYPE(String type) {
			pic = type;
		}

		public static boolean contain(String t) {
			for (PIC_TYPE type : PIC_TYPE.values()) {
				if (type.toString().equals(t)) {
					return true;
				}
			}
			return false;
		}
	};

	private String getImageCacheFilePath(String url) {
		return format(url);
	}

	private String format(String url) {
		return !TextUtils.isEmpty(url) ? url.replaceAll("/", "").replaceAll(":", "").replace(".", "")
				.replace("?", "").replace("=", "") : url;
	}
}
