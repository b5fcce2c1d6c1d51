/*
 * Keeps a capped search-history table of map tips in the app's SQLite database, read newest first.
 * saveHistory first calls getAllCount to prune old rows, then uses hasSameAddress to choose
 * between refreshing the time of an existing row and inserting a new one. getAddressList reads
 * rows back into Tip objects, and clearHistory empties the table.
 */
package com.valberex.user.db

import android.content.ContentValues
import android.content.Context
import cn.sinata.xldutils.sysErr
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import org.jetbrains.anko.db.RowParser
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.select

object HistoryDBManager{

    /**
     * 判断当前地址是否存在
     */
    private fun hasSameAddress(context: Context,name:String,address:String,table: String = "history_table"): Long {
        // Returns the id of the first row whose name and address both match, or -1 when none does;
        // saveHistory relies on this -1 sentinel.
        return context.database.use {
            select(table, "id")
                .whereSimple("name=? and address=?", name,address)
                .exec {
                    if (moveToFirst()) {
                        getLong(0)
                    } else {
                        -1L
                    }
                }
        }

    }
    /**
     * 获取搜索历史
     */
    fun getAddressList(context: Context, city: String = "", limit:Int = 10, table: String = "history_table"):List<Tip> {
        return context.database.use {
            select(table,"name","lat","lng","district","address","code","time")
                .apply {
                    // An empty city adds no filter, so every row is returned, subject to the
                    // limit.
                    if(city.isNotEmpty()){
                        whereSimple("city=?",city)
                    }
                }
                .limit(limit)
                .orderBy("time",SqlOrderDirection.DESC)
                .parseList(object :RowParser<Tip>{
                    override fun parseRow(columns: Array<Any?>): Tip {
                        val tip = Tip()
                        tip.name = columns[0].toString()
                        val lat = columns[1].toString().toDoubleOrNull()
                        val lng = columns[2].toString().toDoubleOrNull()
                        sysErr("----->${lat}-------->${lng}")
                        // A position is set only when both coordinates parse as doubles; otherwise
                        // the Tip keeps no position.
                        if(lat != null && lng != null){
                            tip.postion = LatLonPoint(lat,lng)
                        }
                        tip.district = columns[3].toString()
                        tip.address = columns[4].toString()
                        tip.adcode = columns[5].toString()
                        return tip
                    }
                })
        }
    }
    /**
     * 保存搜索历史记录
     */
    fun saveHistory(context: Context, tip: Tip, city:String, table: String = "history_table"): Long {
        return context.database.use {
            // Pruning runs before saving so that, after an insert, the table holds at most 20
            // rows.
            getAllCount(context, table)
            ContentValues().run {
                val longvalue = hasSameAddress(context,tip.name,tip.address,table)
                // For a duplicate, only the time is updated, which moves that entry back to the
                // top of the list. The result is then the count of updated rows rather than a row
                // id.
                if(longvalue != -1L){
                    put("time",System.currentTimeMillis())
                     update(table,this,"id=?", arrayOf(longvalue.toString())).toLong()
                }else{
                    put("name",tip.name)
                    put("lat",tip.point.latitude)
                    put("lng",tip.point.longitude)
                    put("district",tip.district)
                    put("address",tip.address)
                    put("code",tip.adcode)
                    put("city",city)
                    put("time",System.currentTimeMillis())
                    // Returns the new row id, or -1 if the insert fails.
                    insert(table, null, this)
                }
            }
        }
    }
    fun clearHistory(context: Context,table: String = "history_table"){
        context.database.use {
            delete(table)
        }
    }

    /**
     * 记录达到20条时删除较旧的记录
     */
    private fun getAllCount(context: Context,table: String){
        return context.database.use {
            val items2: List<Long> = select(table, "time")
                .orderBy("time",SqlOrderDirection.DESC)
                .parseList(object : RowParser<Long> {
                    override fun parseRow(columns: Array<Any?>): Long {
                        return columns[0].toString().toLong()
                    }
                })
            // For example, with 20 rows, items2[18] is the 19th newest time. Deleting rows older
            // than it removes the 20th and leaves 19, so the next insert brings the count back to
            // 20. Rows sharing that cutoff time are all kept.
            if(items2.size >=20){
                items2[18].let {
                    delete(table,"time<?", arrayOf(it.toString()))
                }
            }

        }
    }
}
