/*
 * Declares Retrofit calls for news: the list of types, a paged list for one type, and one article
 * by id.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.NewsTypeVO;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * typeList sends no fields, so it is posted without form encoding; list takes a type id plus a
 * page number.
 */
public interface NewsService {

    /**
     * 新闻类型列表
     * @return
     */
    @POST("news/type/list")
    Single<ResultData<List<NewsTypeVO>>> typeList();

    /**
     * 新闻列表
     * @param typeId
     * @return
     */
    @FormUrlEncoded
    @POST("news/list")
    Single<ResultData<PageResult<NewsVO>>>  list(@Field("vo.type") int typeId, @Field("pg.curPage") int curPage);

    /**
     * 查看新闻
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("news/info")
    Single<ResultData<NewsVO>> get(@Field("vo.id") int id);

}
