/*
 * Holds one panorama scene: its name and title, thumbnail URL, preview, view and image nodes,
 * background music and hotspot list, which starts as an empty list.
 */
package com.lanlevan.android_panoplayer.data.panoramas;

import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoNodePreview;
import com.player.panoplayer.enitity.PanoNodeView;

import java.util.ArrayList;
import java.util.List;

public class PanoramaData
{
    /**
     * 全景图的 昵称
     */
    public String name;
    /**
     * 全景图的 标题
     */
    public String title;

    public String thumbUrl;
    public PanoNodePreview preview;
    public PanoNodeView imageViewData;
    public PanoNodeImage image;
    public BackMusic backmp3;
    public List<Hotspot> hotspotList = new ArrayList<>();

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer("\n scene :　\n name = "+name+"\n title = "+title+"\n thumbUrl = "+thumbUrl+"\n preview = "+preview+"\n imageViewData = "+imageViewData+"\n image = "+image+"\n backgroundmusic = "+backmp3+"\n hotsport = "+ hotspotList.toString());
        // The hotspot list is printed twice, first through the list's own toString above and then
        // item by item below, with "null" written before the items when the list is empty.
        sb.append("\n hotsport = "+(hotspotList.isEmpty()?"null":""));
        for(Hotspot data : hotspotList)
        {
            sb.append(data.toString());
        }
        return sb.toString();
    }
}
