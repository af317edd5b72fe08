/*
 * Holds one album folder's path, display name, cover path and the list of photo paths added to it;
 * setPath derives the name from the path and addPhoto keeps the count in step with the list.
 */
package com.solvero.clcwapp.bbs.album;

import java.util.ArrayList;

/**
 * 摘要：相册文件夹
 */

class AlbumFolder {
    /*
    封面路径
     */
    private String coverPath;

    /*
    文件夹名称
     */
    private String name;

    /*
    文件夹路径
     */
    private String path;

    /*
    照片数量
     */
    private int photoCount;
    // 照片文件列表
    private ArrayList<String> photos = new ArrayList<>();

    public int getPhotoCount() {
        return photoCount;
    }

    public String getName() {
        return name;
    }

    String getCoverPath() {
        return coverPath;
    }

    void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
        // The root path "/" gets the fixed name "全部"; any other path takes the text after its last
        // slash, so "/sdcard/DCIM" gives "DCIM".
        if ("/".equals(path)){
            name = "全部";
        }else {
            int index = this.path.lastIndexOf("/");
            this.name = this.path.substring(index + 1);
        }
    }

    public void addPhoto(String path){
        photos.add(path);
        photoCount = photos.size();
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }
}
