/*
 * Decides whether the local photo list holds a complete HDR set. It collects every file name,
 * taking an item's hrdFilePath entries when it has any and its own name otherwise. It then groups
 * the names by the part before the last underscore and reports true as soon as one group has
 * exactly 12 members.
 */
package com.lannotix.mobilecam.utils;

import com.lannotix.mobilecam.data.entity.MultiPbItemInfo;
import com.lannotix.mobilecam.data.type.FileType;
import com.lannotix.mobilecam.ui.RemoteFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HdrUtils {
    public static boolean checkIsHdr() {
        List<MultiPbItemInfo> files = RemoteFileHelper.getInstance().getLocalFileList(FileType.FILE_PHOTO);
        boolean flag = false;
        List<String> listFiles = new ArrayList<>();
        for (int i=0;i<files.size();i++){
            if(files.get(i).hrdFilePath != null && files.get(i).hrdFilePath.size()>0){
                for(int j=0;j<files.get(i).hrdFilePath.size();j++){
                    listFiles.add(files.get(i).hrdFilePath.get(j).fileName);
                }
            }else{
                listFiles.add(files.get(i).getFileName());
            }
        }
        Map<String,ArrayList<String>> hrdMap = new HashMap<>();
        for(int i=0;i<listFiles.size();i++){
            // Only the part after the last '/' is used to build the group key, while the group
            // list keeps the full string.
            String fileName = listFiles.get(i).substring(listFiles.get(i).lastIndexOf("/")+1);
            // The group key is the name up to its last '_', e.g. "IMG_001_3.jpg" gives "IMG_001";
            // a name without '_' is in no group.
            if (fileName.lastIndexOf("_") < 0) continue;
            String dir = fileName.substring(0,fileName.lastIndexOf("_"));
            ArrayList<String> mapList = hrdMap.get(dir);
            if(mapList == null){
                mapList = new ArrayList<>();
                mapList.add(listFiles.get(i));
                hrdMap.put(dir,mapList);
            }else{
                mapList.add(listFiles.get(i));
            }
        }
        for (Map.Entry<String, ArrayList<String>> entry : hrdMap.entrySet()) {
            // A group counts only with exactly 12 entries; 11 or 13 files sharing a key leave the
            // flag false.
            if(entry.getValue().size() == 12){
                flag = true;
                break;
            }
        }
        return flag;
    }
}
