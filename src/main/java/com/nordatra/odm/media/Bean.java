/*
 * Holds one media item: its file path, parent name, display name and thumbnail bitmap, with
 * getters and setters. Two static codes tell videos apart from pictures, but no field stores which
 * of the two a bean is.
 */
package com.nordatra.odm.media;

import android.graphics.Bitmap;

public class Bean {
    private String locationPath;
    private String parentName;
    private Bitmap bitmap;
    private String name;


    /**
     * Neither code is stored in the instance.
     */
    public static final int VIDEO_BEAN=1001;
    public static final int PICTURE_BEAN=1002;

    /**
     * The argument order is path, bitmap, name, parent, which is not the order of the fields.
     */
    public Bean(String locationPath,Bitmap bitmap, String name, String parentName) {
        this.locationPath = locationPath;
        this.bitmap = bitmap;
        this.name = name;
        this.parentName = parentName;
    }

    /**
     * Leaves every field null until the setters fill it.
     */
    public Bean(){

    }

    @Override
    public String toString() {
        // The bitmap is printed through its own toString, not as pixel data.
        return "Bean{" +
                "locationPath='" + locationPath + '\'' +
                ", name='" + name + '\'' +
                ", parentName='" + parentName + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }

    public String getLocationPath() {
        return locationPath;
    }

    public void setLocationPath(String locationPath) {
        this.locationPath = locationPath;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
