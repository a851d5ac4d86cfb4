/*
 * Holds the whole player configuration: settings, the scene list, a base path, scene background
 * music and a debug flag. toString prints only settings, scenes and music, writing "null" for
 * missing music.
 */
package com.lanlevan.android_panoplayer.data;

import com.lanlevan.android_panoplayer.data.panoramas.BackMusic;
import com.lanlevan.android_panoplayer.data.panoramas.Scenes;

public class ManagerData
{
    public Settings settings;
    public Scenes scenes;

    public String basePath = "";
    public BackMusic backmp3;
    public boolean debugModel;

    @Override
    public String toString()
    {
        return "DetuVr: \n \n settings="+settings+"\n scenes="+scenes+"\n backgroundmusic="+(backmp3!= null?backmp3.toString():"null");
    }
}
