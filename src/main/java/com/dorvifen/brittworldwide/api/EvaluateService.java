/*
 * Declares Retrofit calls that list comments for a source page by page and publish a new comment,
 * both posting form fields.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.CommentVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * Both paths start with a slash, so Retrofit resolves them against the host root and drops any
 * path segment of the base URL, unlike the relative paths in the other services.
 */
public interface EvaluateService {

    /**
     * 获取评论列表
     * @param curPage
     * @param sourceId
     * @param sourceType
     * @return
     */
    @FormUrlEncoded
    @POST("/evaluate/list")
    Single<ResultData<PageResult<CommentVO>>> evaluateList(@Field("pg.curPage") int curPage, @Field("vo.sourceId") int sourceId, @Field("vo.sourceType") int sourceType);

    /**
     * 发布评论
     * @param uid
     * @param sourceId
     * @param sourceType
     * @param content
     * @return
     */
    @FormUrlEncoded
    @POST("/evaluate/publish")
    Single<ResultData<String>> evaluatePublish(@Field("vo.uid") String uid, @Field("vo.sourceId") int sourceId, @Field("vo.sourceType") int sourceType, @Field("vo.content") String content);


}
