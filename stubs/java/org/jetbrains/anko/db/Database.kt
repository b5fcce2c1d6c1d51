// Stand-in for anko-sqlite (org.jetbrains.anko.db): an open helper whose use {} opens the database and closes it
// when the outermost use ends, table creation, a select builder (where with bound arguments, order, limit) that
// parses rows, and delete of a whole table, on Android's SQLite API.
@file:JvmName("AnkoDatabase")

package org.jetbrains.anko.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class ManagedSQLiteOpenHelper(
    ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {
    private var openCount = 0

    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T {
        val db = writableDatabase
        openCount++
        try {
            return db.f()
        } finally {
            if (--openCount == 0) close()
        }
    }
}

class SqlTypeModifier(val modifier: String)

class SqlType(val name: String) {
    operator fun plus(m: SqlTypeModifier): SqlType = SqlType("$name ${m.modifier}")
}

val INTEGER: SqlType = SqlType("INTEGER")
val TEXT: SqlType = SqlType("TEXT")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifier("PRIMARY KEY")

/**
 * A backtick inside the table name goes into the statement unchanged here, where anko doubles it.
 */
fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL("CREATE TABLE $ifNot`$tableName` (${columns.joinToString { "`${it.first}` ${it.second.name}" }})")
}

fun SQLiteDatabase.delete(tableName: String): Int = delete(tableName, null, null)

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

enum class SqlOrderDirection { ASC, DESC }

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, arrayOf(*columns))

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String, private val columns: Array<String>) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private val orderBy = ArrayList<String>()
    private var limit: String? = null

    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        selectionArgs = arrayOf(*args)
        return this
    }

    fun orderBy(value: String, direction: SqlOrderDirection = SqlOrderDirection.ASC): SelectQueryBuilder {
        orderBy.add("`$value` $direction")
        return this
    }

    fun limit(count: Int): SelectQueryBuilder {
        limit = count.toString()
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T =
        db.query(tableName, columns, selection, selectionArgs, null, null, orderBy.joinToString().ifEmpty { null }, limit)
            .use { it.f() }

    fun <T : Any> parseList(parser: RowParser<T>): List<T> = exec {
        val rows = ArrayList<T>()
        while (moveToNext()) rows.add(parser.parseRow(Array(columnCount) { valueAt(it) }))
        rows
    }

    private fun Cursor.valueAt(i: Int): Any? = when (getType(i)) {
        Cursor.FIELD_TYPE_INTEGER -> getLong(i)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(i)
        Cursor.FIELD_TYPE_STRING -> getString(i)
        Cursor.FIELD_TYPE_BLOB -> getBlob(i)
        else -> null
    }
}
