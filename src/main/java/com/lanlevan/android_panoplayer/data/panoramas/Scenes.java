/*
 * Wraps the list of panorama scenes; toString writes "null" when the list is null or empty, and
 * otherwise appends each scene's own text in list order.
 */
package com.lanlevan.android_panoplayer.data.panoramas;

import java.util.ArrayList;
import java.util.List;

public class Scenes
{
    public List<PanoramaData> panoramalist = new ArrayList<>();

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("\n scenes:");
        sb.append((panoramalist!= null)&&(!panoramalist.isEmpty())?"":"null");
        if(!(panoramalist == null))
        {
            for(PanoramaData data: panoramalist)
            {
                sb.append(data.toString());
            }
        }
        return sb.toString();
    }

}
