/*
 * Stores and reads a local list of collected news items in the collect table of the hljrb_sjdb.db
 * SQLite database. Each public method opens its own database handle from the given Activity, does
 * one query or write, and closes the handle before returning, so no connection is kept between
 * calls. The add methods call createTable first, look for a row with the same newsid, and insert
 * only when none exists. The list methods page through rows newest first by _id, and deleteNews
 * removes rows by newsid and stype.
 */
package com.garlevel.tools;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlevel.domain.NewsPub;

import java.util.ArrayList;
import java.util.List;

public class SqlHleper
{

	/**
	 * Creates the collect table only if it is absent, so repeated calls leave an existing table
	 * and its rows as they are. _id grows with each insert, and the list queries sort on it.
	 */
	private void createTable(Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		//create table
		db.execSQL("create table if not exists collect (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"title varchar, " +
				"digest varchar, " +
				"commentCount INTEGER, " +
				"stype INTEGER," +
				"type INTEGER, " +
				"faceImage varchar, newsid integer)");
		db.close();
	}
	
	/**
	 * Returns true when at least one collect row has this newsid, whatever its stype. createTable
	 * runs first so the query finds a table even on a new database.
	 */
	public boolean rawquertdata(Integer newsid,Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		createTable(act);
		Cursor cursor = db.rawQuery("select * from collect where newsid=?", new String[] { String.valueOf(newsid) });
		boolean collected = cursor!=null&&cursor.getCount()>0;
		cursor.close();
		db.close();
		return collected;
	}

	public  void addCollect(NewsPub news,Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		//create table
		createTable(act);			
		//insert into table
		Cursor cursor =null;
		try
		{
			// The duplicate check uses newsid only, so an item stored under any stype is not
			// inserted again. The early return still runs the finally block, which closes the
			// cursor and the database.
			cursor = db.rawQuery("select * from collect where newsid=?", new String[] { String.valueOf(news.getId()) });
			if(cursor != null && cursor.getCount() > 0)
			{
				while(cursor.moveToNext())
				{
					Log.v("yyyy", "collect is :"+cursor.getInt(0));
				}
				// already collected
				return;
			}
			// Falls back to the body when the digest is null or empty. A 120-character body keeps
			// characters 0 to 49. With no body either, the digest stays empty.
			String digest = "";
			if(news.getDigest()!=null&&!"".equals(news.getDigest()))
			digest = news.getDigest();
			else if(news.getBody()!=null)
			{
				if(news.getBody().length()>= 50)
					digest = news.getBody().substring(0, 50);
				else
					digest = news.getBody();
			}
			// commentCount is always stored as 0 and faceImage as an empty string, while type and
			// stype are taken from the news object.
			db.execSQL("insert into collect(title, digest, commentCount, type,stype, faceImage, newsid) values (?,?,?,?,?,?,?)", 
						new Object[] { news.getTitle(), digest, 0, news.getType(), news.getStype(), "", news.getId() });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
	}
	/**
	 * Collects an image item with the same duplicate check and digest fallback as addCollect, but
	 * type is fixed to 1 and stype to 0 instead of being read from news.
	 */
	public  void addimageCollect(NewsPub news,Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		//create table
		createTable(act);			
		//insert into table
		Cursor cursor =null;
		try
		{
			cursor = db.rawQuery("select * from collect where newsid=?", new String[] { String.valueOf(news.getId()) });
			if(cursor != null && cursor.getCount() > 0)
			{
				while(cursor.moveToNext())
				{
					Log.v("yyyy", "collect is :"+cursor.getInt(0));
				}
				// already collected
				return;
			}
			String digest = "";
			if(news.getDigest()!=null&&!"".equals(news.getDigest()))
			digest = news.getDigest();
			else if(news.getBody()!=null)
			{
				if(news.getBody().length()>= 50)
					digest = news.getBody().substring(0, 50);
				else
					digest = news.getBody();
			}
			db.execSQL("insert into collect(title, digest, commentCount, type,stype, faceImage, newsid) values (?,?,?,?,?,?,?)", 
						new Object[] { news.getTitle(), digest, 0, 1, 0, "", news.getId() });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
	}
	/**
	 * Inserts from separate values rather than a NewsPub. A null or empty digest is stored as an
	 * empty string. Nothing is returned, so callers cannot tell an insert from a skipped
	 * duplicate.
	 */
	public  void addhomeCollect(int type,int id,String title, String digest,int stype,Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		//create table
		createTable(act);			
		//insert into table
		Cursor cursor =null;
		try
		{
			cursor = db.rawQuery("select * from collect where newsid=?", new String[] { String.valueOf(id) });
			if(cursor != null && cursor.getCount() > 0)
			{
				while(cursor.moveToNext())
				{
					Log.v("yyyy", "collect is :"+cursor.getInt(0));
				}
				// already collected
				return;
			}
		
			if(digest==null||"".equals(digest))
			{
				digest = "";
				
			}
			// This column list names stype before type, and the values follow the same order.
			db.execSQL("insert into collect(title, digest, commentCount, stype,type, faceImage, newsid) values (?,?,?,?,?,?,?)", 
						new Object[] { title, digest,0,stype,type,"",id });
		}
		catch (Exception e)
		{
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}
		
	}
	
	/**
	 * Returns one page of collected items, newest first. The offset is (page-1)*pageSize, so page
	 * 3 with pageSize 10 gives limit 20,10, which is rows 21 to 30. Returns an empty list when no
	 * rows match and null if the query throws.
	 */
	public List<NewsPub> getNewsList(Activity act,int page, int pageSize)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		Cursor cursor =null;
		try
		{
			cursor =db.rawQuery("select title, digest, commentCount, type,stype, faceImage, newsid from collect order by _id DESC limit ?,?", 
							new String[]{(page-1)*pageSize+"",pageSize+""});
			List<NewsPub> list=new java.util.ArrayList<NewsPub>();
			if(cursor != null && cursor.getCount() > 0)
			{
				while(cursor.moveToNext())
				{
					NewsPub news = new NewsPub();
					// commentCount and faceImage are selected but not copied into the NewsPub.
					news.setId(cursor.getInt(cursor.getColumnIndex("newsid")));
					news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					news.setType(cursor.getInt(cursor.getColumnIndex("type")));
					news.setStype(cursor.getInt(cursor.getColumnIndex("stype")));
					news.setDigest(cursor.getString(cursor.getColumnIndex("digest")));
					list.add(news);

				}
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}

		return null;
	}

	/**
	 * Runs the same query and mapping as getNewsList, so it returns the same page of rows.
	 */
	public List<NewsPub> getHomeNewsList(Activity act,int page, int pageSize)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		Cursor cursor =null;
		try
		{
			cursor =db.rawQuery("select title, digest, commentCount, type,stype, faceImage, newsid from collect order by _id DESC limit ?,?", 
							new String[]{(page-1)*pageSize+"",pageSize+""});
			List<NewsPub> list=new java.util.ArrayList<NewsPub>();
			if(cursor != null && cursor.getCount() > 0)
			{
				while(cursor.moveToNext())
				{
					NewsPub news = new NewsPub();
					news.setId(cursor.getInt(cursor.getColumnIndex("newsid")));
					news.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					news.setType(cursor.getInt(cursor.getColumnIndex("type")));
					news.setStype(cursor.getInt(cursor.getColumnIndex("stype")));
					news.setDigest(cursor.getString(cursor.getColumnIndex("digest")));
					list.add(news);

				}
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
				cursor.close();
			db.close();
		}

		return null;
	}
	
	/**
	 * Returns 1 whenever the delete runs without throwing, even if no row matched, and 0 if it
	 * throws. A row is removed only when both its newsid and its stype match.
	 */
	public  int deleteNews(int newsId,int stype,Activity act)
	{
		SQLiteDatabase db =act.openOrCreateDatabase("hljrb_sjdb.db",SQLiteDatabase.OPEN_READWRITE, null);
		try
		{
			db.execSQL("delete from collect where newsid=? and stype=?",new Object[] { newsId, stype });		
			return 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		finally
		{
			db.close();
		}
	}
}
