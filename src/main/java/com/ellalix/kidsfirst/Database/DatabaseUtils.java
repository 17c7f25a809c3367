/*
 * Wraps the app's bundled SQLite database in read, insert, update and delete calls for favourites,
 * playlists, playlist entries, downloads and per-video download counters. Every public method
 * follows one sequence: createDataBase copies the asset if no database file exists yet, the helper
 * hands out a readable or writable handle, the query runs, and the helper is closed before
 * returning. Rows become ModelPlayListData, ModelPlayList or ModelDownloadCounter objects through
 * small populate methods that map model fields to column names. Failures are mostly printed and
 * turned into a default result such as an empty list, 0, "" or true.
 */
package com.ellalix.kidsfirst.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ellalix.kidsfirst.Download.DownloadedData.ModelDownloadCounter;
import com.ellalix.kidsfirst.Music.ModelPlayList;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtils {

	/**
	 * One helper serves every method. Because each method closes it at the end, the next call
	 * opens it again, so calls can run in any order.
	 */
	private final DataBaseHelper dataBaseHelper;
	private static final String DOWN_PATH = "vid_path";
	private static final String DOWN_THUMB = "vid_thumb";
	private static final String DOWN_TITLE = "vid_title";
	private static final String DOWN_VID_ID = "video_id";
	/**
	 * FAB_VID_ID, DOWN_VID_ID and PLAY_VID_ID all name the same "video_id" column text. The
	 * downloads table instead keys on DOWN_ID, which is "vid_id".
	 */
	private static final String FAB_VID_ID = "video_id";
	private static final String DOWN_LENGTH = "vid_length";
	private static final String DOWN_COUNT = "video_count";
	private static final String DOWN_ID = "vid_id";
	private static final String TABLE_DOWNLOADS = "downloads";
	private static final String TABLE_DOWNLOAD_COUNTER = "download_counter";
	private static final String TABLE_FAVORITES = "favorites";
	private static final String FAB_PLAY_VID_URL = "video_url";
	private static final String VIDEO_LENGTH = "length";

	private static final String FAB_PLAY_VID_THUMB = "video_thumb";


	private static final String PLAYLIST_ID = "list_id";
	private static final String PLAY_VID_ID = "video_id";
	/**
	 * The spelling must match the playlist_data column exactly, because both the insert and the
	 * cursor lookup use this string.
	 */
	private static final String PLAY_VID_THUMB = "thumnail";
	private static final String PLAY_VID_URL = "video_url";
	private static final String PLAY_VID_TITLE = "video_title";
	private static final String TABLE_PLAYLIST = "playlist";
	private static final String TABLE_PLAYLIST_DATA = "playlist_data";
	private static final String PLAYLIST_NAME = "list_name";
	private static final String FAB_PLAYLIST_ID = "playlist_id";
	/**
	 * Holds the same "video_title" text as PLAY_VID_TITLE.
	 */
	private static final String FAB_PLAYLIST_NAME = "video_title";

	public DatabaseUtils(Context context) {
		dataBaseHelper = new DataBaseHelper(context);
	}

	/**
	 * Sets only the name column. No id is put here, so any list_id value comes from the table
	 * itself and not from this code.
	 */
	private ContentValues populatePlayList(String playListName) {
		ContentValues cv = new ContentValues();
		cv.put(PLAYLIST_NAME, playListName);
		return cv;
	}

	/**
	 * The playlist_id value ties an entry to a playlist row. getPlayListData and both
	 * deletePlayListData overloads filter on that same column.
	 */
	private ContentValues populatePlayListData(ModelPlayListData modelPlayListData) {
		ContentValues cv = new ContentValues();
		cv.put(PLAYLIST_ID, modelPlayListData.playlist_id);
		cv.put(PLAY_VID_ID, modelPlayListData.video_id);
		cv.put(PLAY_VID_THUMB, modelPlayListData.video_thumb);
		cv.put(PLAY_VID_URL, modelPlayListData.video_url);
		cv.put(PLAY_VID_TITLE, modelPlayListData.video_title);
		cv.put(VIDEO_LENGTH, modelPlayListData.length);


		return cv;
	}

	/**
	 * Favourites have no playlist id. Their title goes under PLAY_VID_TITLE, and
	 * selectDataFromFavoriteTable reads it back from that column.
	 */
	private ContentValues populateFavorites(ModelPlayListData modelPlayListData) {
		ContentValues cv = new ContentValues();
		cv.put(FAB_VID_ID, modelPlayListData.video_id);
		cv.put(FAB_PLAY_VID_THUMB, modelPlayListData.video_thumb);
		cv.put(PLAY_VID_TITLE, modelPlayListData.video_title);
		cv.put(FAB_PLAY_VID_URL, modelPlayListData.video_url);
		cv.put(VIDEO_LENGTH, modelPlayListData.length);
		return cv;
	}

	/**
	 * The model's video_url is stored in the vid_path column. deleteDownloadData later treats that
	 * value as a local file path and deletes the file.
	 */
	private ContentValues populateDownloads(ModelPlayListData modelPlayListData) {
		ContentValues cv = new ContentValues();
		cv.put(DOWN_ID, modelPlayListData.video_id);
		cv.put(DOWN_THUMB, modelPlayListData.video_thumb);
		cv.put(DOWN_TITLE, modelPlayListData.video_title);
		cv.put(DOWN_PATH, modelPlayListData.video_url);
		cv.put(DOWN_LENGTH, modelPlayListData.length);
		return cv;
	}

	private ContentValues populateDownloadCounter(ModelDownloadCounter modeldownloadCounter) {
		ContentValues cv = new ContentValues();
		cv.put(DOWN_VID_ID, modeldownloadCounter.video_id);
		cv.put(DOWN_COUNT, modeldownloadCounter.video_count);
		return cv;
	}

	/**
	 * Returns the named column of the cursor's current row as a String.
	 */
	private String populateItem(Cursor cursor, String columnName) {
		return cursor.getString(cursor
				.getColumnIndex(columnName));
	}

	/**
	 * Builds one model per favourites row. Every item gets type "0", which the other list readers
	 * leave unset.
	 */
	public List<ModelPlayListData> selectDataFromFavoriteTable() {
		List<ModelPlayListData> list = new ArrayList<>();
		SQLiteDatabase db;
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES;
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			while (c.moveToNext()) {
				ModelPlayListData modelPlayListData = new ModelPlayListData();
				modelPlayListData.video_id = populateItem(c, FAB_VID_ID);
				modelPlayListData.video_url = populateItem(c, FAB_PLAY_VID_URL);
				modelPlayListData.video_thumb = populateItem(c, FAB_PLAY_VID_THUMB);
				modelPlayListData.length = populateItem(c, VIDEO_LENGTH);

				modelPlayListData.video_title = populateItem(c, PLAY_VID_TITLE);
				modelPlayListData.type = "0";
				list.add(modelPlayListData);
			}
			// The helper is closed first, which closes any handle openDataBase kept and the
			// helper's own database. The handle and cursor are then closed as well.
			dataBaseHelper.close();
			db.close();
			c.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * Reads each downloads row back with the same column mapping populateDownloads used to write
	 * it, so video_url holds the stored path.
	 */
	public List<ModelPlayListData> getDownloads() {
		List<ModelPlayListData> list = new ArrayList<>();
		SQLiteDatabase db;
		String selectQuery = "SELECT * FROM " + TABLE_DOWNLOADS;
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			while (c.moveToNext()) {
				ModelPlayListData modelPlayListData = new ModelPlayListData();
				modelPlayListData.video_id = populateItem(c, DOWN_ID);
				modelPlayListData.video_thumb = populateItem(c, DOWN_THUMB);
				modelPlayListData.video_url = populateItem(c, DOWN_PATH);
				modelPlayListData.video_title = populateItem(c, DOWN_TITLE);
				modelPlayListData.length = populateItem(c, DOWN_LENGTH);
				list.add(modelPlayListData);
			}
			dataBaseHelper.close();
			db.close();
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A playlist's id comes back as the text of its list_id column. That text is what
	 * getPlayListData and deletePlayList expect.
	 */
	public List<ModelPlayList> getPlayLists() {
		List<ModelPlayList> list = new ArrayList<>();
		SQLiteDatabase db;
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLIST;
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, null);
			while (c.moveToNext()) {
				ModelPlayList modelPlayList = new ModelPlayList();
				modelPlayList.title = populateItem(c, PLAYLIST_NAME);
				modelPlayList.id = populateItem(c, PLAYLIST_ID);
				list.add(modelPlayList);
			}
			dataBaseHelper.close();
			db.close();
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * String.valueOf turns a null id into the text "null", which is then matched literally. An
	 * unknown id gives an empty list.
	 */
	public List<ModelPlayListData> getPlayListData(String playListId) {
		List<ModelPlayListData> list = new ArrayList<>();
		SQLiteDatabase db;
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLIST_DATA + " where " + PLAYLIST_ID + " = ?";
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(playListId)});
			while (c.moveToNext()) {
				ModelPlayListData modelPlayListData = new ModelPlayListData();
				modelPlayListData.playlist_id = populateItem(c, PLAYLIST_ID);
				modelPlayListData.video_id = populateItem(c, PLAY_VID_ID);
				modelPlayListData.video_thumb = populateItem(c, PLAY_VID_THUMB);
				modelPlayListData.video_url = populateItem(c, PLAY_VID_URL);
				modelPlayListData.video_title = populateItem(c, PLAY_VID_TITLE);
				modelPlayListData.length = populateItem(c, VIDEO_LENGTH);
				list.add(modelPlayListData);
			}
			dataBaseHelper.close();
			db.close();
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A failed createDataBase is only printed and the insert is still tried. Unlike insertFavorit,
	 * this method returns nothing and catches no exception from opening or inserting.
	 */
	public void insertFavoriteList(ModelPlayListData videoData) {
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ContentValues content = populateFavorites(videoData);
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.insert(TABLE_FAVORITES, null, content);
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception, including one from getWritableDatabase, is printed and the row is simply not
	 * written.
	 */
	public void insertDownload(ModelPlayListData videoData) {
		try {

			dataBaseHelper.createDataBase();
			ContentValues content = populateDownloads(videoData);
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			db.insert(TABLE_DOWNLOADS, null, content);
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails. It
	 * returns 0 when an exception was caught before the id was assigned.
	 */
	public long insertPlayListData(ModelPlayListData videoData) {
		long rowID = 0;
		try {
			dataBaseHelper.createDataBase();
			ContentValues content = populatePlayListData(videoData);
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			rowID = db.insert(TABLE_PLAYLIST_DATA, null, content);
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowID;
	}

	/**
	 * On any exception rowId is reset to 0. Callers can therefore tell a caught failure (0) from a
	 * rejected insert (-1).
	 */
	public long insertFavorit(ModelPlayListData videoData) {
		SQLiteDatabase db;
		long rowId = 0;
		try {
			dataBaseHelper.createDataBase();
			ContentValues cv = populateFavorites(videoData);
			db = dataBaseHelper.getWritableDatabase();
			rowId = db.insert(TABLE_FAVORITES, null, cv);
			Log.i("Inserted row: ", rowId + "");
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			rowId = 0;
		}
		return rowId;
	}

	/**
	 * Each call adds a new counter row without checking for an existing one. updateDownLoadCount
	 * is the method that changes a row already present.
	 */
	public long insertDownloadCount(ModelDownloadCounter modeldownloadCounter) {
		SQLiteDatabase db;
		long rowId = 0;
		try {
			dataBaseHelper.createDataBase();
			ContentValues cv = populateDownloadCounter(modeldownloadCounter);
			db = dataBaseHelper.getWritableDatabase();
			rowId = db.insert(TABLE_DOWNLOAD_COUNTER, null, cv);
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowId;
	}


	public long createPlayList(String playListName) {
		SQLiteDatabase db;
		long rowId = 0;
		try {
			dataBaseHelper.createDataBase();
			ContentValues cv = populatePlayList(playListName);
			db = dataBaseHelper.getWritableDatabase();
			rowId = db.insert(TABLE_PLAYLIST, null, cv);
			Log.i("Inserted row: ", rowId + "");
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			rowId = 0;
		}
		return rowId;
	}


	/**
	 * Returns whether at least one favourites row has this video id. If createDataBase throws, the
	 * method returns its initial value, true.
	 */
	public boolean checkInFavorites(String videoID) {
		Cursor cr;
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES + " where " +
				FAB_VID_ID + " = ?";
		boolean flag = true;
		try {
			dataBaseHelper.createDataBase();
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			cr = db.rawQuery(selectQuery, new String[]{String.valueOf(videoID)});
			if (cr.getCount() > 0) {
				flag = true;
				dataBaseHelper.close();
				db.close();
				cr.close();
			} else {
				dataBaseHelper.close();
				db.close();
				cr.close();
				flag = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Works like checkInFavorites, but searches playlist entries across all playlists. It does not
	 * look inside one list.
	 */
	public boolean checkInPlaylist(String videoID) {
		Cursor cr;
		String selectQuery = "SELECT * FROM " + TABLE_PLAYLIST_DATA + " where " +
				PLAY_VID_ID + " = ?";
		boolean flag = true;
		try {
			dataBaseHelper.createDataBase();
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			cr = db.rawQuery(selectQuery, new String[]{String.valueOf(videoID)});
			if (cr.getCount() > 0) {
				flag = true;
				dataBaseHelper.close();
				db.close();
				cr.close();
			} else {
				dataBaseHelper.close();
				db.close();
				cr.close();
				flag = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * First confirms that the downloads table exists, then looks for the id. The result stays true
	 * both when the table is absent and when the inner query throws.
	 */
	public boolean checkInDownLoads(String videoID) {
		Cursor cr, crc;
		String selectQuery = "SELECT * FROM " + TABLE_DOWNLOADS + " where " +
				DOWN_ID + " = ?";
		// sqlite_master lists the database's tables, so a non-zero count means a table named
		// downloads exists.
		String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'downloads'";
		boolean flag = true;
		try {
			dataBaseHelper.createDataBase();
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			crc = db.rawQuery(query, null);
			if (crc != null) {
				try {
					if (crc.getCount() > 0) {
						try {
							cr = db.rawQuery(selectQuery, new String[]{String.valueOf(videoID)});
							if (cr.getCount() > 0) {
								flag = true;
								dataBaseHelper.close();
								db.close();
								cr.close();
							} else {
								dataBaseHelper.close();
								db.close();
								cr.close();
								flag = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Table missing: the handles are closed but flag is never set, so the
						// method returns true.
						dataBaseHelper.close();
						db.close();
						crc.close();
					}
				} finally {
					// Runs on every path through the table check, so crc is closed even if the
					// inner lookup fails.
					crc.close();
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Unlike the other checks, this catches every Exception, so any failure leaves the result at
	 * true.
	 */
	public boolean checkInDownLoadCount(String videoID) {
		Cursor cr;
		String selectQuery = "SELECT * FROM " + TABLE_DOWNLOAD_COUNTER + " where " +
				DOWN_VID_ID + " = ?";
		boolean flag = true;
		try {
			dataBaseHelper.createDataBase();
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			cr = db.rawQuery(selectQuery, new String[]{String.valueOf(videoID)});
			if (cr.getCount() > 0) {
				flag = true;
				dataBaseHelper.close();
				db.close();
				cr.close();
			} else {
				dataBaseHelper.close();
				db.close();
				cr.close();
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns the stored count as text. If no counter row matches, the result stays "". For
	 * example, an unknown id gives "", not "0".
	 */
	public String selectDownLoadCount(String videoId) {
		SQLiteDatabase db;
		String selectQuery = "SELECT " + DOWN_COUNT + " FROM " +
				TABLE_DOWNLOAD_COUNTER + " where " + DOWN_VID_ID + " = ?";
		String result = "";
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(videoId)});
			if (c.moveToFirst()) {
				result = c.getString(c.getColumnIndex(DOWN_COUNT));
			}
			dataBaseHelper.close();
			db.close();
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the number of counter rows changed. That is 0 when no row has this video id, because
	 * update never inserts one.
	 */
	public long updateDownLoadCount(String videoId, String count) {
		SQLiteDatabase db;
		long out = 0;
		try {
			dataBaseHelper.createDataBase();
			db = dataBaseHelper.getReadableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(DOWN_COUNT, count);
			out = db.update(TABLE_DOWNLOAD_COUNTER, contentValues, DOWN_VID_ID + " = ? ", new String[]{videoId});
			dataBaseHelper.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Removes every favourites row with this video id. Exceptions from getWritableDatabase or
	 * delete are not caught here.
	 */
	public void deleteFavorite(String videoId) {
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		db.delete(TABLE_FAVORITES, FAB_VID_ID + "=? ", new String[]{videoId});
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes only the playlist row. Its entries stay in playlist_data unless
	 * deletePlayListData(String) is also called with the same id. Returns 0 if createDataBase
	 * fails.
	 */
	public long deletePlayList(String playlToDelete) {
		long out = 0;
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			return out;
		}
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		out = db.delete(TABLE_PLAYLIST, PLAYLIST_ID + "=? ", new String[]{playlToDelete});
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Removes every entry of one playlist and returns how many rows went.
	 */
	public long deletePlayListData(String playlToDelete) {
		long out = 0;
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			return out;
		}
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		out = db.delete(TABLE_PLAYLIST_DATA, PLAYLIST_ID + "=? ", new String[]{playlToDelete});
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Removes one video from one playlist. Both the list id and the video id must match. The same
	 * video in other lists is kept.
	 */
	public long deletePlayListData(String playlToDelete, String videoIDs) {
		long out = 0;
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			return out;
		}
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		out = db.delete(TABLE_PLAYLIST_DATA, PLAYLIST_ID + "=? and " + PLAY_VID_ID + "=? ", new String[]{playlToDelete, videoIDs});
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * The argument is matched against the download id column, not a title. The video's file goes
	 * with its row.
	 */
	public long deleteDownloadData(String videoId) {
		long result = 0;
		try {
			dataBaseHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// The paths are read before the rows are deleted, since the rows are the only place they
		// are stored.
		Cursor c = db.rawQuery("SELECT " + DOWN_PATH + " FROM " + TABLE_DOWNLOADS + " WHERE " + DOWN_ID + " = ?", new String[]{videoId});
		while (c.moveToNext()) {
			// The boolean from File.delete is ignored, so a missing file does not stop the row
			// deletion below.
			new File(c.getString(0)).delete();
		}
		c.close();
		result = db.delete(TABLE_DOWNLOADS, DOWN_ID + "=? ", new String[]{videoId});
		try {
			dataBaseHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Counts favourites by loading every row into a cursor and taking its size. Returns 0 if
	 * createDataBase throws. Unlike the other methods, this one does not close the helper.
	 */
	public long getFavoritesCount() throws Exception {
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES;
		try {
			dataBaseHelper.createDataBase();
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			long count = cursor.getCount();
			cursor.close();
			return count;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

}
