/*
 * Declares Retrofit calls for audio books: paged lists, a single item, a support action and order
 * creation. Every call posts form fields and returns a Single that wraps the server reply in
 * ResultData; the request is sent when the Single is subscribed.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.VoiceVO;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * The three getAudioList overloads post to the same path and differ only in which fields they
 * send, and Retrofit leaves out any field whose value is null. Overloads are chosen by parameter
 * types, so (int, String) sends a keyword, while (String, int) sends a release time.
 */
public interface AudioService {

    /**
     * 有声读物列表
     * @param curPage
     * @return
     */
    @FormUrlEncoded
    @POST("audio/list")
    Single<ResultData<PageResult<VoiceVO>>> getAudioList(@Field("pg.curPage") int curPage, @Field("vo.releaseTime") String releaseTime, @Field("vo.keyword") String keyword);

    /**
     * 有声读物列表
     * @param curPage
     * @return
     */
    @FormUrlEncoded
    @POST("audio/list")
    Single<ResultData<PageResult<VoiceVO>>> getAudioList(@Field("vo.releaseTime") String releaseTime, @Field("pg.curPage") int curPage);


    /**
     * 有声读物列表
     * @param curPage
     * @param keyword
     * @return
     */
    @FormUrlEncoded
    @POST("audio/list")
    Single<ResultData<PageResult<VoiceVO>>> getAudioList(@Field("pg.curPage") int curPage, @Field("vo.keyword") String keyword);



    /**
     * 获取有声读物
     * @return
     */
    @FormUrlEncoded
    @POST("audio/one")
    Single<ResultData<VoiceVO>> getAudio(@Field("vo.id") int id, @Field("uid") String uid);

    /**
     * 支持
     * @param uid
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("audio/support")
    Single<ResultData<Void>> supportAudio(@Field("vo.uid") int uid, @Field("vo.id") int id);

    /***
     * 创建有声阅读订单
     * @param uid
     * @param sourceId
     * @param price
     * @param original
     * @return
     */
    @FormUrlEncoded
    @POST("order/audio/create")
    Single<ResultData<Object>> createOrder(@Field("vo.uid") String uid, @Field("vo.sourceId") int sourceId, @Field("vo.price")int price, @Field("vo.original") int original);


}
