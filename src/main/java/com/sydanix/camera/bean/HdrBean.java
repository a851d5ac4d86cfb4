/*
 * Plain holder whose deletePath list starts out empty, never null.
 */
package com.sydanix.camera.bean;

import java.util.ArrayList;

public class HdrBean {

    public String mainPicPath;   //当前第一张图的path
    public String nameId;   //当前hdr的id  便于PB中做文件的组装
    public ArrayList<String> deletePath = new ArrayList<>();    //需要删除的图片列表
}
