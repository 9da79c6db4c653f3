/*
 * SQLite store for question topics in one table, with the byte fields kept as BLOBs exactly as
 * EncryptedPacket gives them. insertTopics writes a whole batch in one transaction. loadTopics
 * reads a single topic by its 1-based position in insert order and tags it with that position.
 */
package com.renlerio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlerio.level.EncryptedPacket;

import java.util.ArrayList;
import java.util.List;

/** The question bank in SQLite; every field is stored encrypted, as QuestionLoadTask hands it. */
public class TopicDao extends SQLiteOpenHelper {
	private static final String DB_NAME = "yesorno.db";
	private static final int DB_VERSION = 1;

	public TopicDao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, so ordering by it gives the insertion order.
		db.execSQL("CREATE TABLE topic (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " name BLOB, type INTEGER, title BLOB, body BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertTopics(List<EncryptedPacket> topics) {
		SQLiteDatabase db = getWritableDatabase();
		// If any step throws, endTransaction runs without setTransactionSuccessful, and none of
		// the batch is kept.
		db.beginTransaction();
		try {
			for (EncryptedPacket topic : topics) {
				ContentValues values = new ContentValues();
				values.put("name", topic.getEncryptedJudgement());
				values.put("type", topic.getType());
				values.put("title", topic.getEncryptedTitle());
				values.put("body", topic.getEncryptedBody());
				// insert returns -1 instead of throwing when a row fails, so such a row is skipped
				// without aborting the batch.
				db.insert("topic", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The n-th stored topic (1-based), or an empty list past the end. */
	public List<EncryptedPacket> loadTopics(int n) {
		List<EncryptedPacket> list = new ArrayList<EncryptedPacket>();
		// The OFFSET n-1 turns the 1-based n into a row skip. For example, n=1 skips 0 rows and
		// n=3 skips 2. An n past the row count returns no rows, so the list comes back empty.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT name, type, title, body FROM topic ORDER BY _id LIMIT 1 OFFSET ?",
				new String[] { String.valueOf(n - 1) });
		try {
			while (cursor.moveToNext()) {
				EncryptedPacket topic = new EncryptedPacket(cursor.getBlob(0), cursor.getInt(1),
						cursor.getBlob(2), cursor.getBlob(3));
				// The number set is the requested position, not the row's _id.
				topic.setSequenceNumber(n);
				list.add(topic);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
