/*
 * Uploaded image record holding the address of the original image.
 */
package com.dorvifen.brittworldwide.entity;

/**
 * 上传的图片
 */
public class ImageVO {

    private String original;    // 原图地址

    public String getOriginal() {
        return original;
    }
}
