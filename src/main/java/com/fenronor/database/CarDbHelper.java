/*
 * A SQLiteOpenHelper for four local tables: assessment history, cache records, search history and
 * browse history. Creation and migration run on the database that SQLiteOpenHelper passes to
 * onCreate and onUpgrade. insert, delete, query and close instead use a separate handle the
 * constructor opens on "car300.db", whatever name the helper was given. onUpgrade picks one branch
 * by old version, then calls onCreate to rebuild any dropped table and adds columns missing from
 * older schemas.
 */
package com.fenronor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenronor.data.DataLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CarDbHelper extends SQLiteOpenHelper{

	private SQLiteDatabase database;
	
	private Context context;
	
	public CarDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
		this.context = context;
		// The handle is opened at construction time with MODE_PRIVATE and no cursor factory.
		database = context.openOrCreateDatabase("car300.db", Context.MODE_PRIVATE,null);
	}
	
	public CarDbHelper(Context context, String name, int version) {
		this(context, name, null, version, new DefaultDatabaseErrorHandler());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every create statement uses "if not exists", so onUpgrade can call this to restore
		// dropped tables without touching the ones that survived.
		createTable(db, "assess_history");
		createTable(db, "cache_record");
		createTable(db, "search_history");
		createTable(db, "browse_history");
		
	}
	
	@Override
	public void close() {
		database.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only one branch runs: old version 15000 drops all four tables, 20000 drops only
		// search_history, 23000 migrates browse ids, and 23500 or higher skips straight to the
		// column checks.
		if(oldVersion<16000){
			dropTable(db, "assess_history");
			dropTable(db, "cache_record");
			dropTable(db, "search_history");
			dropTable(db, "browse_history");
		} else if (oldVersion<22400) {//只清空搜索表
			dropTable(db, "search_history");
		} else if (oldVersion<23500) {
			//浏览历史的车辆id保存到DataLoader里
			List<String> carIds = new ArrayList<String>();
			try {
				// This reads through the db passed to onUpgrade.
				Cursor cursor = db.query("browse_history",
						new String[] { "id" },
						null, null,
						null, null, null);
				// On an empty table moveToFirst fails and isAfterLast is true, so the loop adds
				// nothing.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					carIds.add(cursor.getString(0));
					cursor.moveToNext();
				}
				cursor.close();
			} catch (SQLiteException e) {
				dropTable(db, "browse_history");
			}
			int cc = carIds.size();
			StringBuilder carid=new StringBuilder();
			// The ids 12, 34 and 56 become "12,34,56", and an empty list becomes "".
			for (int i = 0; i < cc; ++i) {
				carid.append(carIds.get(i));
				if (i < cc - 1)
					carid.append(",");//ids拼接以，分隔
			}
			String ids = carid.toString();
			// This is stored under "browseCarIds" even when no ids were read.
			DataLoader.getInstance(context).save(context, "browseCarIds",
					ids);

            //先保存，再删除记录
            if (carIds.size()>0) {
                // The ids are spliced straight into the clause, so "12,34,56" becomes "id IN
                // (12,34,56)".
                db.delete("browse_history", MessageFormat
                        .format("id IN ({0})", ids), null);
            }
		}
		// Tables dropped above come back here with the current schema.
		onCreate(db);
		// A freshly created table already has these columns, so the checks matter only for tables
		// kept from older schemas.
		boolean hasColum=hasColumn(db,"assess_history","dealerPrice");
		if(!hasColum){
			addColumn(db, "assess_history","dealerPrice");
		}
		hasColum=hasColumn(db,"browse_history","postTime");
		if(!hasColum){
			addColumn(db, "browse_history", "postTime");
		}
		hasColum=hasColumn(db,"browse_history","sourceName");
		if(!hasColum){
			addColumn(db, "browse_history", "sourceName");
		}
		hasColum=hasColumn(db,"browse_history","priceReduce");
		if(!hasColum){
			addColumn(db, "browse_history", "priceReduce");
		}
		hasColum=hasColumn(db,"assess_history","assessType");
		if(!hasColum){
			addColumn(db, "assess_history", "assessType");
		}
		
	}
	
	public void dropTable(SQLiteDatabase db, String table) {
		// With IF EXISTS, dropping a table that is not there does nothing.
		String dropTableSQL = "DROP TABLE IF EXISTS " + table;
		db.execSQL(dropTableSQL);
		Log.d("Drop Table ", table);
	
	}

	public void createTable(SQLiteDatabase db, String table) {
		String createSQL = null;
		// Only the four table names used in onCreate have statements here.
		switch (table)
		{
		case "assess_history":
			createSQL = "create table if not exists assess_history(id long primary key,title varchar,city varchar,regDate varchar,mileStr varchar,assDate varchar,brandId int,modelId int,seriesId int,seriesName varchar,price varchar,dealerPrice varchar,assessType varchar)";
			break;
		case "search_history":
			createSQL = "create table if not exists search_history(brandId varchar,seriesId varchar,category varchar,title varchar)";
			break;
		case "browse_history":
			createSQL = "create table if not exists browse_history(id long primary key,title varchar,regDate varchar,miles varchar,city varchar,price varchar,vpr varchar,picUrl varchar,sellerType int,qa int,inspect int,tag varchar,updateTime varchar,postTime varchar,priceReduce varchar,sourceName varchar,tagColor varchar)";
			break;
		case "cache_record":
			createSQL = "create table if not exists cache_record(url varchar primary key, content varchar, kind int)";
			break;
		}
		db.execSQL(createSQL);
		Log.d("Create Table ", table);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Following SQLiteDatabase, this returns the new row id or -1 on failure.
		return database.insert(table, nullColumnHack, values);
	}

	public long delete(String table, String whereClause, String[] whereArgs) {
		// This returns the number of rows deleted.
		return database.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return database.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}
	

	/**
	 * 判断表的列是否已经存在
	 */
	public boolean hasColumn(SQLiteDatabase db, String table, String ColumnName) {	
		Cursor c = null;
		boolean hasColum = false;
		try {
			// LIMIT 0 returns no rows but the cursor still lists every column name, so a column
			// can be checked without reading any data.
			c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		
			if (c != null) {
				// getColumnIndex未找到返回-1
				// 判断某个字段是否存在
				int index = c.getColumnIndex(ColumnName);
				if (index != -1) {
					hasColum = true;
				}
			}

		} catch (Exception e) {
		} finally {
			if ((null != c) && !c.isClosed()) {
				c.close();
				
			}
		}
		return hasColum;
	}
	
	/**
	 * 添加新的字段
	 */
	public void addColumn(SQLiteDatabase db, String table, String newColumn) {
		try {
			// The new column is varchar with no default, so existing rows get NULL; an error, such
			// as the column already existing, is swallowed.
			String sql = "ALTER TABLE " + table + " ADD COLUMN " + newColumn + " varchar";
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}
	
}
