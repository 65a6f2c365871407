/*
 * Uploads one image as a multipart part named "image" and returns the server's ImageVO; the
 * caller's RequestBody sets the content type.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.ImageVO;
import com.dorvifen.brittworldwide.entity.ResultData;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Single;

public interface UploadService {

    @Multipart
    @POST("cloudimg/upload")
    Single<ResultData<ImageVO>> uploadImage(@Part("image") RequestBody file);


}
