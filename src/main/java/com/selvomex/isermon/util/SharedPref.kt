/*
 * Wraps the private "setting" SharedPreferences file. A type string ("string", "int", "bool",
 * "long") selects the typed put or get, and any other value is treated as a string. logout clears
 * the file but carries the Bible selection and the FCM token across the clear.
 */
package com.selvomex.isermon.util

import android.content.Context
import android.content.SharedPreferences

class SharedPref {
    companion object{
        fun getSharedPref(mContext: Context): SharedPreferences{
            return mContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
        }

        /**
         * Values are passed through toString and parsed. For example, type "int" with "12" stores
         * 12, while "abc" throws NumberFormatException. For "bool", only "true" in any case stores
         * true. commit writes synchronously.
         */
        fun setPrefVal(mContext: Context, key: String, value: Any, type: String = "string"){
            val editor = getSharedPref(mContext).edit()
            when(type){
                "string" -> editor.putString(key, value.toString())
                "int" -> editor.putInt(key, value.toString().toInt())
                "bool" -> editor.putBoolean(key, value.toString().toBoolean())
                "long" -> editor.putLong(key, value.toString().toLong())
                else -> editor.putString(key, value.toString())
            }

            editor.commit()
        }

        /**
         * Missing keys yield "", 0, false or 0L, depending on the type.
         */
        fun getPrefValUpdated(mContext: Context, key: String, type: String = "string"): Any{
            val sharedPref = getSharedPref(mContext)
            return when(type){
                "string" -> sharedPref.getString(key, "") ?: ""
                "int" -> sharedPref.getInt(key, 0)
                "bool" -> sharedPref.getBoolean(key, false)
                "long" -> sharedPref.getLong(key, 0L)
                else -> sharedPref.getString(key, "") ?: ""
            }
        }

        /**
         * The cast to T is unchecked. If a key holds a different stored type, getInt, getBoolean
         * or getLong throw, and the catch returns 0, false or 0L; the string branches have no such
         * catch.
         */
        fun <T: Comparable<T>> getPrefVal(mContext: Context, key: String, type: String = "string"): T {
            val sharedPref = getSharedPref(mContext)
            @Suppress("UNCHECKED_CAST")
            return when(type){
                "string" -> sharedPref.getString(key, "") as T
                "int" -> try{ sharedPref.getInt(key, 0) as T}catch (e: Exception){0 as T}
                "bool" -> try{ sharedPref.getBoolean(key, false) as T}catch (e: Exception){false as T}
                "long" -> try{ sharedPref.getLong(key, 0L) as T}catch (e: Exception){0L as T}
                else -> sharedPref.getString(key, "") as T
            }
        }

        fun containKey(mContext: Context,key: String): Boolean{
            return getSharedPref(mContext).contains(key)
        }

        fun logout(mContext: Context){
            // These values are read before the clear, because clear wipes every key, and they are
            // written back after the commit.
            val fcmToken = getPrefVal<String>(mContext, "fcm_token")
            val bible = getUtil().getSelectedBible(mContext)
            val book = getUtil().getSelectedBook(mContext)
            val chapter = getUtil().getSelectedChapter(mContext)
            val verseList = getUtil().getVerseList(mContext)
            val editor = getSharedPref(mContext).edit()
            editor.clear()
            editor.commit()
            getUtil().saveSelectedBible(mContext, bible)
            getUtil().saveSelectedBook(mContext, book)
            getUtil().saveSelectedChapter(mContext, chapter)
            getUtil().saveVerseList(mContext, verseList)
            setPrefVal(mContext, "fcm_token", fcmToken)
        }
    }
}
