/*
 * Records which news items this device has liked, in a local SQLite table with one row per news
 * id. Each call opens the database, creates the table if needed, runs one statement and closes the
 * database, so no connection is held between calls.
 */
package com.garlevel.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;
import com.garlevel.sql.domain.NewsSupport;

/**
 * 本机点赞记录，存在 hljrb_sjdb.db 的 news_support 表
 */
public class NewsSupportDAO {
	private Context context;

	public NewsSupportDAO(Context context) {
		this.context = context;
	}

	private SQLiteDatabase open() {
		SQLiteDatabase db = context.openOrCreateDatabase("hljrb_sjdb.db", Context.MODE_PRIVATE, null);
		// Runs on every open, so the table exists before any query without a separate setup step.
		db.execSQL("create table if not exists news_support (newsid INTEGER PRIMARY KEY)");
		return db;
	}

	/** 没有点过赞时返回 null */
	public NewsSupport findByNewsId(int newsId) throws DbException {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = open();
			// The id is bound as a parameter rather than written into the SQL text.
			cursor = db.rawQuery("select newsid from news_support where newsid=?", new String[] { String.valueOf(newsId) });
			// Any matching row means liked; the returned object carries only the id.
			return cursor.moveToFirst() ? new NewsSupport(newsId) : null;
		} catch (Exception e) {
			// Every failure, including opening the database, is rethrown as DbException.
			throw new DbException(e);
		} finally {
			// Closed in finally, so the cursor and database are released on both the return and
			// the throw path.
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Unlike findByNewsId, failures here are not wrapped in DbException.
	 */
	public void save(int newsId) {
		SQLiteDatabase db = open();
		try {
			// The primary key together with "or ignore" makes saving the same id again a no-op.
			db.execSQL("insert or ignore into news_support(newsid) values (?)", new Object[] { newsId });
		} finally {
			db.close();
		}
	}
}
