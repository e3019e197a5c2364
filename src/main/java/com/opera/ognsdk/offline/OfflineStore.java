package com.opera.ognsdk.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.opera.ognsdk.common.Score;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;

/**
 * This class is used for offline storing, loading, counting and deleting scores
 * and events.
 */
public class OfflineStore extends SQLiteOpenHelper
{

	private static final String DB_NAME = "scoreDb";
	private static final int DB_VERSION = 1;

	public OfflineStore(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Each caller makes a helper of its own; one lock for all of them keeps two threads from
	 * creating the tables at once.
	 */
	@Override
	public SQLiteDatabase getWritableDatabase()
	{
		synchronized (OfflineStore.class)
		{
			return super.getWritableDatabase();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The score is stored as TEXT but read back with getLong.
		String CREATE_SCORES_TABLE = "CREATE TABLE scoresTable"
				+ "(_id INTEGER PRIMARY KEY,"
				+ "applabel TEXT,"
				+ "score TEXT,"
				+ "level INTEGER,"
				+ "levelcleared INTEGER,"
				+ "timestamp TEXT)";
		String CREATE_EVENTS_TABLE = "CREATE TABLE eventsTable"
				+ "(_id INTEGER PRIMARY KEY,"
				+ "event TEXT,"
				+ "timestamp TEXT)";
		db.execSQL(CREATE_SCORES_TABLE);
		db.execSQL(CREATE_EVENTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS scoresTable");
		db.execSQL("DROP TABLE IF EXISTS eventsTable");
		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts the given score to the database and closes the database.
	 * 
	 * @param score
	 * @param level
	 * @param levelCleared
	 * @param time
	 *            Time stamp of when the score achieved.
	 */
	void insertScore(SQLiteDatabase db, Score score, Integer level,
			Boolean levelCleared, String time)
	{
		int cleared = 0;
		// A null levelCleared is stored as 0, the same as false.
		if (BooleanUtils.isTrue(levelCleared))
			cleared = 1;
		ContentValues values = new ContentValues();
		values.put("applabel", score.getLabel());
		values.put("score", score.getScore());
		values.put("level", level);
		values.put("levelcleared", new Integer(cleared));
		values.put("timestamp", time);
		// Closes the database passed in, so the caller's handle is closed once this returns.
		db.insert("scoresTable", null, values);
		db.close();
	}

	/**
	 * Inserts the given event to the database and closes the database.
	 * 
	 * @param event
	 *            name of the event.
	 * @param time
	 *            Time stamp of the event.
	 */
	void insertEvent(SQLiteDatabase db, String event, String time)
	{
		ContentValues values = new ContentValues();
		values.put("event", event);
		values.put("timestamp", time);
		db.insert("eventsTable", null, values);
		db.close();
	}

	/**
	 * Loads all the stored score data from database.
	 * 
	 * @return List of Score data.
	 */
	public List<ScoreRecord> loadScores(SQLiteDatabase db)
	{
		List<ScoreRecord> scoresList = new ArrayList<ScoreRecord>();
		ScoreRecord scoreObj;
		String selectQuery = "SELECT  * FROM scoresTable";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				scoreObj = new ScoreRecord();
				scoreObj.setLabel(cursor.getString(cursor
						.getColumnIndexOrThrow("applabel")));
				scoreObj.setScore(cursor.getLong(cursor
						.getColumnIndexOrThrow("score")));
				// getInt returns 0 for a NULL level, so a missing level reloads as 0.
				scoreObj.setLevel(new Integer(cursor.getInt(cursor
						.getColumnIndexOrThrow("level"))));
				if (cursor.getInt(cursor
						.getColumnIndexOrThrow("levelcleared")) == 1)
				{
					scoreObj.setLevelCleared(new Boolean(true));
				}
				else
				{
					scoreObj.setLevelCleared(new Boolean(false));
				}
				scoreObj.setTimeStamp(cursor.getString(cursor
						.getColumnIndexOrThrow("timestamp")));
				// Adds score data to list
				scoresList.add(scoreObj);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		// return score list
		return scoresList;
	}

	/**
	 * Loads all the stored events data from database.
	 * 
	 * @return List of Events data.
	 */
	public List<EventPoster> loadEvents(SQLiteDatabase db)
	{
		List<EventPoster> eventList = new ArrayList<EventPoster>();
		EventPoster eventObj;
		String selectQuery = "SELECT  * FROM eventsTable";
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst())
		{
			do
			{
				eventObj = new EventPoster();
				Log.i("SqlDatabaseHelper",
						"Event details from Db: "
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("event")));
				Log.i("SqlDatabaseHelper",
						"Event details 1 from Db: "
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("timestamp")));
				// The name is passed through setEventName, which also resolves the Event constant.
				eventObj.setEventName(cursor.getString(cursor
						.getColumnIndexOrThrow("event")));
				eventObj.setTime(cursor.getString(cursor
						.getColumnIndexOrThrow("timestamp")));
				// Adding event data to list
				eventList.add(eventObj);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		// return event list
		return eventList;
	}

	/**
	 * Counts total number of scores stored in the database.
	 * 
	 * @return Count of scores.
	 */
	public int countScores(SQLiteDatabase db)
	{
		int count = 0;
		String countQuery = "SELECT  * FROM scoresTable";
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}

	/**
	 * Counts total number of events stored in the database.
	 * 
	 * @return Count of events.
	 */
	public int countEvents(SQLiteDatabase db)
	{
		int count = 0;
		String countQuery = "SELECT  * FROM eventsTable";
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		// return count
		return count;
	}

	/**
	 * Finds the row id of the stored score with the given time stamp and score.
	 * 
	 * @return Row id of the score, or -1 if none is found.
	 */
	public int findScoreRowId(SQLiteDatabase db, String time, String score)
	{
		// Selects rowid first, so column 0 holds the row id.
		String query = "SELECT rowid, * FROM scoresTable WHERE " + " timestamp = ?"
				+ " AND score = ?" + " limit 1";
		int lastId = -1;
		Cursor cursor = db.rawQuery(query,
				new String[] { String.valueOf(time), String.valueOf(score) });

		if (cursor != null && cursor.moveToFirst())
		{
			// Row ids above the int range are truncated by this cast.
			lastId = (int) cursor.getLong(0); // 0 is the column index, at
												// which the rowID is stored
		}
		cursor.close();
		return lastId;
	}

	/**
	 * Finds the row id of the stored event with the given time stamp and event.
	 * 
	 * @return Row id of the event, or -1 if none is found.
	 */
	public int findEventRowId(SQLiteDatabase db, String time, String gameEvent)
	{
		String query = "SELECT rowid, * FROM eventsTable WHERE "
				+ " timestamp = ?" + " AND event = ?" + " limit 1";
		int lastId = -1;
		Cursor cursor = db.rawQuery(query,
				new String[] { String.valueOf(time), String.valueOf(gameEvent) });
		if (cursor != null && cursor.moveToFirst())
		{
			lastId = (int) cursor.getLong(0); // 0 is the column index, at
												// which the rowID is stored
		}
		cursor.close();
		return lastId;
	}

	/**
	 * Deletes the scores database record with forwarded id and closes the
	 * database.
	 */
	public void deleteScore(SQLiteDatabase db, int id)
	{
		// Closes the database passed in, so the caller must not use that handle again.
		db.delete("scoresTable", "rowid = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * Deletes the events database record with forwarded id and closes the
	 * database.
	 */
	public void deleteEvent(SQLiteDatabase db, int id)
	{
		db.delete("eventsTable", "rowid = ?",
				new String[] { String.valueOf(id) });
		db.close();
	}

}
