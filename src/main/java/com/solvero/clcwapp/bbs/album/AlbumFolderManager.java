/*
 * Groups photo paths into AlbumFolder entries keyed by the absolute path of their parent
 * directory, while a root folder with path "/" collects every accepted photo. addPhoto filters
 * each path, creates the folder the first time its directory is seen with that photo as cover, and
 * appends the photo to both that folder and the root. getFolders, getPhotos and getFolderName then
 * read these two structures, with "/" selecting the root.
 */
package com.solvero.clcwapp.bbs.album;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摘要：相册文件夹管理器
 *
 * 功能说明：管理相册文件夹及照片路径
 */

public class AlbumFolderManager {
    private AlbumFolder rootFolder = new AlbumFolder();
    private Map<String, AlbumFolder> folders = new HashMap<>();

    public AlbumFolderManager() {
        rootFolder.setPath("/");
    }

    /**
     * 0 until the first accepted addPhoto.
     */
    public int getRootPhotoCount() {
        return rootFolder.getPhotoCount();
    }

    public List<AlbumFolder> getFolders() {
        List<AlbumFolder> list = new ArrayList<>();
        // The root entry is first once it holds a photo. The other folders follow HashMap order,
        // not the order they were added.
        if (rootFolder.getPhotoCount() > 0) list.add(rootFolder);
        list.addAll(folders.values());
        return list;
    }

    /**
     * 说明：添加图片文件
     * @param photoPath 图片路径
     */
    public boolean addPhoto(String photoPath){
        File file = new File(photoPath);
        File parentFile = file.getParentFile();
        // A bare name with no directory part has no parent, so it is rejected and no folder is
        // ever keyed by null.
        if (parentFile == null) return false;

        // 判断文件是否允许
        int index = photoPath.lastIndexOf(File.separator);
        String fileName;
        // With no separator the whole path is the file name; otherwise it is the text after the
        // last separator, so "/a/b.jpg" gives "b.jpg".
        if (index < 0){
            fileName = photoPath;
        }else {
            fileName = photoPath.substring(index + 1, photoPath.length());
        }
        if (!AlbumFileFilter.PHOTO_FILTER.accept(parentFile, fileName)) return false;

        // 加入所在文件夹
        String parentPath = parentFile.getAbsolutePath();
        AlbumFolder folder = folders.get(parentPath);
        // The first photo seen in a directory becomes its cover, and later photos only extend its
        // list; duplicate paths are not checked, so adding the same path twice counts it twice
        // here and in the root.
        if (folder == null){
            folder = new AlbumFolder();
            folder.setPath(parentPath);
            folder.setCoverPath(photoPath);
            folders.put(parentPath, folder);
        }
        folder.addPhoto(photoPath);

        // 加入到根目录
        if (rootFolder.getPhotoCount() == 0){
            rootFolder.setCoverPath(photoPath);
        }
        rootFolder.addPhoto(photoPath);

        return true;
    }

    public ArrayList<String> getPhotos(String folderPath){
        ArrayList<String> photos = null;
        // A null or empty path, or one matching no folder, yields null; otherwise the folder's own
        // list is returned, not a copy.
        if (TextUtils.isEmpty(folderPath)){
            photos = null;
        }else if ("/".equals(folderPath)){
            photos = rootFolder.getPhotos();
        }else {
            AlbumFolder folder = folders.get(folderPath);
            if (folder != null){
                photos = folder.getPhotos();
            }
        }
        return photos;
    }

    public String getFolderName(String folderPath){
        String folderName = null;
        if (TextUtils.isEmpty(folderPath)){
            folderName = null;
        }else if ("/".equals(folderPath)){
            folderName = rootFolder.getName();
        }else {
            AlbumFolder folder = folders.get(folderPath);
            if (folder != null){
                folderName = folder.getName();
            }
        }
        return folderName;
    }
}
