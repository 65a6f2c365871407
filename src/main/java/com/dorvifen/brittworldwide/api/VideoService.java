/*
 * Declares the Retrofit interface for the video endpoints: paged video listing, loading one video,
 * supporting it, and creating a purchase order. Each call is a form-encoded POST whose result is
 * an RxJava Single wrapping a ResultData payload.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface VideoService {

    /**
     * Both getVideoList overloads post to video/list, and Java tells them apart only by parameter
     * order: (int, String) sends a keyword, (String, int) a release time.
     */
    @FormUrlEncoded
    @POST("video/list")
    Single<ResultData<PageResult<MovieVO>>> getVideoList(@Field("pg.curPage") int curPage, @Field("vo.keyword") String keyword);

    /**
     * Unlike the one above, this overload sends a release year as vo.releaseTime.
     */
    @FormUrlEncoded
    @POST("video/list")
    Single<ResultData<PageResult<MovieVO>>> getVideoList(@Field("vo.releaseTime") String releaseTime, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("video/one")
    Single<ResultData<MovieVO>> getVideo(@Field("vo.id") int id, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("video/support")
    Single<ResultData<Void>> supportVideo(@Field("vo.uid") int uid, @Field("vo.id") int id);

    /**
     * Sends price and original as separate ints beside the source id.
     */
    @FormUrlEncoded
    @POST("order/video/create")
    Single<ResultData<Object>> createOrder(@Field("vo.uid") String uid, @Field("vo.sourceId") int sourceId,
                                           @Field("vo.price") int price, @Field("vo.original") int original);


}
