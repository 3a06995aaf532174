/*
 * Keeps one process-wide manager that hands out read-only SQLite databases copied from assets,
 * caching each open handle by file name. initManager must run once before getManager returns
 * anything but null. getDatabase reuses an open handle; otherwise it copies the asset if the file
 * is missing, then opens the file. closeDatabase removes and closes a handle, so the next
 * getDatabase opens it again.
 */
package com.selnelor.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里自带的数据库：第一次使用时复制到应用的数据库目录，之后直接打开。
 */
public class AssetsDatabaseManager {

	private static final String TAG = "AssetsDatabaseManager";

	private static AssetsDatabaseManager mInstance = null;

	private final Context mContext;

	/**
	 * Maps asset file name to its open handle; getDatabase and closeDatabase share it under the
	 * instance lock.
	 */
	private final Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * 取得数据库，assets 里没有这个文件或复制失败时为 null
	 */
	public synchronized SQLiteDatabase getDatabase(String dbFile) {
		SQLiteDatabase db = mDatabases.get(dbFile);
		// A cached handle that was closed elsewhere is opened again, and the new one replaces the
		// entry.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = mContext.getDatabasePath(dbFile);
		// An existing file is never copied over, so a changed asset with the same name does not
		// replace the copy already on disk.
		if (!file.exists() && !copyAssetsToFile(dbFile, file)) {
			return null;
		}
		// Opened read-only, so queries work but writes to the copied database fail.
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		mDatabases.put(dbFile, db);
		return db;
	}

	public synchronized boolean closeDatabase(String dbFile) {
		SQLiteDatabase db = mDatabases.remove(dbFile);
		if (db != null) {
			db.close();
			return true;
		}
		// False when nothing was open under that name.
		return false;
	}

	private boolean copyAssetsToFile(String assetsName, File target) {
		File dir = target.getParentFile();
		// The database directory may not exist on first use, so it is created first.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		AssetManager assets = mContext.getAssets();
		// Copying to a .tmp file and then renaming means a failed copy does not leave a partial
		// file at the target name, which getDatabase would otherwise open next time.
		File temp = new File(target.getPath() + ".tmp");
		try {
			InputStream in = assets.open(assetsName);
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Copies in 8 KB chunks until read reports no more bytes.
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			return temp.renameTo(target);
		} catch (IOException e) {
			Log.e(TAG, "copy " + assetsName + " failed: " + e);
			temp.delete();
			return false;
		}
	}
}
