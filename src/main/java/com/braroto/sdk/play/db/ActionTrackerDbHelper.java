/*
 * Opens the SQLite file for action-tracker records and, when the file is first created, builds one
 * table whose text columns come from the shared column-name list.
 */
package com.braroto.sdk.play.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroto.sdk.play.ActionTrackerColumns;

public class ActionTrackerDbHelper extends SQLiteOpenHelper {
	private static final String DATABASSE_NAME = "SDKPlayer.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_ACTIONTRACKER_NAME = "sdkPlayer_table_actionTracker";
	
	public ActionTrackerDbHelper(Context context) {
        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so the
        // table is built once per install.
        super(context, DATABASSE_NAME, null, DATABASE_VERSION);
        
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        
    	StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("CREATE TABLE ").append(TABLE_ACTIONTRACKER_NAME);
        sBuffer.append("(");
        sBuffer.append("m_id").append(" integer primary key autoincrement,");
        // Columns {a, b} give "(m_id integer primary key autoincrement,a varchar(1000),b
        // varchar(1000));" because the last column skips the trailing comma.
        for(int i=0;i<ActionTrackerColumns.columns.length;i++){
        	String column = ActionTrackerColumns.columns[i];
        	if(i==ActionTrackerColumns.columns.length-1){
        		sBuffer.append(column+ " varchar(1000)");
        	}else {
        		sBuffer.append(column+ " varchar(1000)" + ",");
			}
        }
        sBuffer.append(");"); 
        db.execSQL(sBuffer.toString());

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
