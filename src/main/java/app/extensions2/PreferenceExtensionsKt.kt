/*
 * Reads and writes single boolean and int values in a named private shared-preference file; writes
 * use apply, which updates memory at once and saves to disk in the background.
 */
package app.extensions2

import android.content.Context

fun Context.getBooleanPref(name:String,key:String,default:Boolean):Boolean
{
    return getSharedPreferences(name,Context.MODE_PRIVATE).getBoolean(key,default)
}
fun Context.setBooleanPref(name:String,key:String, value:Boolean){
    return getSharedPreferences(name,Context.MODE_PRIVATE).edit().putBoolean(key,value).apply()
}
fun Context.setIntPref(name:String,key:String, value:Int){
    return getSharedPreferences(name,Context.MODE_PRIVATE).edit().putInt(key,value).apply()
}
