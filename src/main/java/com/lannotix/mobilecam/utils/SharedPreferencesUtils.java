/*
 * Static read and write helpers over named SharedPreferences files. Each call opens the file by
 * name in private mode through the application context from PanoramaApp. Readers fall back to
 * false, an empty string or 0 when the key is absent, and the boolean reader has an overload that
 * takes the default from the caller. Writers store one value per call, and the CourseIntroduce
 * pair are plain string accessors like getString and putString.
 */
package com.lannotix.mobilecam.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.lannotix.mobilecam.Application.PanoramaApp;

public class SharedPreferencesUtils {
    /**
     * 清除本地数据
     * @param prefFileName
     * @param key
     * @return
     */
    public static String clearCourseIntroduceString(String prefFileName, String key) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        return preferences.getString(key, "");
    }

    /**
     * An absent key reads as false; use the three-argument form when another default is needed.
     */
    public static boolean getBoolean(String prefFileName, String key) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String prefFileName, String key, boolean def) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        return preferences.getBoolean(key, def);
    }

    public static String getCourseIntroduceString(String prefFileName, String key) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * An absent key reads as 0f, and a key stored with another type makes getFloat throw
     * ClassCastException.
     */
    public static float getFloat(String prefFileName,String key){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        return preferences.getFloat(key,0);
    }


    public static int getInt(String prefFileName,String key){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        return preferences.getInt(key,0);
    }

    /**
     * The primitive long is boxed into a Long, and an absent key gives 0L.
     */
    public static Long getLong(String prefFileName,String key){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        return preferences.getLong(key,0);
    }

    /**
     * 获取String
     * @param prefFileName
     * @param key
     * @return
     */
    public static String getString(String prefFileName,String key){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        return preferences.getString(key,"");
    }

    /**
     * 本地存储
     * @param prefFileName
     * @param key
     * @param values
     */
    public static void putBoolean(String prefFileName, String key, boolean values) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, values);
        editor.apply();
        editor.commit();
    }

    /**
     * 存储
     * @param prefFileName
     * @param key
     * @param values
     */
    public static void putCourseIntroduceString(String prefFileName, String key, String values) {
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, values);
        editor.apply();
        editor.commit();
    }

    public static void putFloat(String prefFileName,String key,float values){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key,values);
        editor.apply();
        editor.commit();
    }

    public static void putInt(String prefFileName,String key,int values){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key,values);
        editor.apply();
        editor.commit();
    }

    /**
     * 存储String
     * @param prefFileName
     * @param key
     * @param values
     */
    public static void putString(String prefFileName,String key,String values){
        SharedPreferences preferences = PanoramaApp.getContext().getSharedPreferences(prefFileName,MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key,values);
        editor.apply();
        editor.commit();
    }

}
