/*
 * Opens the app's SQLite database named OK_db through Anko's managed helper and creates a history
 * table with an integer id plus text columns for name, coordinates, address, district, code, city
 * and time. A synchronized lazy factory hands out one shared helper.
 */
package com.valberex.user.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

class DBHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "OK_db") {
    /**
     * Runs only when the database file is first created; the true flag makes the create statement
     * use IF NOT EXISTS.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        //创建历史记录表
        db?.createTable(HISTORY_TABLE_NAME, true,
                "id" to INTEGER + PRIMARY_KEY,
                "name" to TEXT,
                "lat" to TEXT,
                "lng" to TEXT,
                "address" to TEXT,
                "district" to TEXT,
                "code" to TEXT,
                "city" to TEXT,
                "time" to TEXT
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        const val HISTORY_TABLE_NAME = "history_table"
        private var instance : DBHelper? = null
        /**
         * Synchronized so two threads calling at once still create only one helper.
         */
        @Synchronized fun getInstance(ctx: Context) : DBHelper{
            if (instance == null){
                // Using the application context keeps the singleton from holding on to a passed-in
                // Activity.
                instance = DBHelper(ctx.applicationContext)
            }
            return instance ?: throw NullPointerException()
        }
    }
}
