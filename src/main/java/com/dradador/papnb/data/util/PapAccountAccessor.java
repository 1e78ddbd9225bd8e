/*
 * Reads and writes one account row per calling app in a content provider's pap_users table,
 * matching rows on the app_package column against the caller's own package name.
 * getPlatformAccount is static and returns the first matching row's username and password as
 * stored, or null when there is no cursor or no row. addAccount and modifyAccount both store the
 * password after passing it through DecryptUtil.encrypt. addAccount tries an update first and
 * inserts when nothing matched, so it acts as an upsert, while modifyAccount only updates.
 */
package com.dradador.papnb.data.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradador.papnb.common.utils.DecryptUtil;

public class PapAccountAccessor{	
	private static final Uri CONTENT_URI = Uri.parse("content://com.dradador.pap.provider.PapAccountProvider/pap_users");
	
	public static Account getPlatformAccount(Context context){
		Account account = null;
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, 
			new String[]{
				"username", 
				"password"
			}, 
			"app_package".concat("=?"), 
			new String[]{context.getPackageName()}, null);
		
		// The cursor may be null when the provider cannot be resolved, and only the first matching
		// row is read even if several rows share the package.
		if((null != cursor) && cursor.moveToFirst()){
			account = new Account();
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String password = cursor.getString(cursor.getColumnIndex("password"));
			account.setUsername(username);
			account.setPassword(password);
		}
		
		// The cursor is closed on both the found and the not-found paths.
		if(null != cursor) cursor.close();
			
		return account;
	}
	
	public final boolean addAccount(Context context, Account account) {
		boolean result = true;
		
		ContentValues values = new ContentValues();
		values.put("username", account.getUsername());
		values.put("password", DecryptUtil.encrypt(account.getPassword()));
		
		int rows = context.getContentResolver().update(
				CONTENT_URI, 
				values, 
				"app_package".concat("=?"), 
				new String[]{context.getPackageName()});
	
		// Zero updated rows means no row exists yet for this package, so one is inserted; the
		// result is false only when that insert returns a null Uri.
		if(!(rows > 0)){
			Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
			if(null == uri){
				result = false;
			}
		}
		return result;
	}

	public final boolean modifyAccount(Context context, Account account){
		ContentValues values = new ContentValues();
		values.put("username", account.getUsername());
		values.put("password", DecryptUtil.encrypt(account.getPassword()));
		
		int rows = context.getContentResolver().update(CONTENT_URI, 
				values, 
				"app_package".concat("=?"), 
				new String[]{context.getPackageName()});
		
		// True when at least one row for this package was changed; with no existing row nothing is
		// inserted and the result is false.
		return rows > 0;
	}
	
	public final boolean removeAccount(Context context){
		int deletedRows = context.getContentResolver().delete(CONTENT_URI,
				"app_package".concat("=?"),
				new String[]{context.getPackageName()});
		return deletedRows > 0;
	}
	
	public static final class Account{
		private String username;
		private String password;
		
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
	}
}
