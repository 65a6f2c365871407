package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.ResultData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * These paths start with a slash, so Retrofit resolves them against the host root and drops any
 * path in the base URL. All ids go in one string field.
 */
public interface CollectService {

    /**
     * 收藏
     * @param ids
     * @param uid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/collect/save")
    Single<ResultData<Object>> collect(@Field("ids")String ids, @Field("uid")String uid, @Field("type")int type);

    /**
     * 取消收藏
     * @param ids
     * @param uid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("/collect/cancel")
    Single<ResultData<Object>> cancelCollect(@Field("ids")String ids, @Field("uid")String uid, @Field("type")int type);
}
