/*
 * Declares Retrofit calls for the home screen: banners by position, and the video, book, audio and
 * news lists.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.BannerVO;
import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.NewsVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.VoiceVO;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface HomeService {

    /**
     * 轮播列表
     * @param position
     * @return
     */
    @FormUrlEncoded
    @POST("banner/list")
    Single<ResultData<List<BannerVO>>> getBannerList(@Field("vo.position")int position);

    /**
     * 首页视听列表
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("video/homelist")
    Single<ResultData<PageResult<MovieVO>>> getHomeVideoList(@Field("pg.curPage")int page);

    /**
     * 首页阅读列表
     * @return
     */
    @POST("book/homelist")
    Single<ResultData<PageResult<BookVO>>> getHomeBookList();


    /**
     * 首页有声读物
     * @param page
     * @return
     */
    @FormUrlEncoded
    @POST("audio/homelist")
    Single<ResultData<PageResult<VoiceVO>>> getHomeAudioList(@Field("pg.curPage")int page);


    /**
     * Returns the same paged wrapper as the other lists but takes no page number, so callers
     * cannot ask for a later page.
     */
    @POST("news/homelist")
    Single<ResultData<PageResult<NewsVO>>> getHomeNewsList();
}
