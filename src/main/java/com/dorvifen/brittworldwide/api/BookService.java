/*
 * Declares Retrofit calls for books: paged lists, a single book by id and a support action, each
 * posting form fields and returning a Single of ResultData.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * The three getBookList overloads hit the same path with different field sets; for example
 * getBookList(2, "x") sends pg.curPage=2 and vo.keyword=x, while getBookList("x", 2) sends
 * vo.releaseTime=x instead. Null field values are left out of the form.
 */
public interface BookService {

    /**
     * 阅读列表
     * @param curPage
     * @param keyword
     * @return
     */
    @FormUrlEncoded
    @POST("book/list")
    Single<ResultData<PageResult<BookVO>>> getBookList(@Field("pg.curPage") int curPage, @Field("vo.keyword") String keyword);

    /**
     * 阅读列表
     * @param releaseTime
     * @param curPage
     * @return
     */
    @FormUrlEncoded
    @POST("book/list")
    Single<ResultData<PageResult<BookVO>>> getBookList(@Field("vo.releaseTime") String releaseTime, @Field("pg.curPage") int curPage);


    /**
     * 阅读列表
     * @param curPage
     * @param keyword
     * @return
     */
    @FormUrlEncoded
    @POST("book/list")
    Single<ResultData<PageResult<BookVO>>> getBookList(@Field("pg.curPage") int curPage, @Field("vo.releaseTime") String releaseTime, @Field("vo.keyword") String keyword);



    /**
     * 获取图书
     * @return
     */
    @FormUrlEncoded
    @POST("book/one")
    Single<ResultData<BookVO>> getBook(@Field("vo.id") int id, @Field("uid") String uid);

    /**
     * 喜欢阅读
     * @param uid
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("book/support")
    Single<ResultData<Void>> supportBook(@Field("vo.uid") int uid, @Field("vo.id") int id);


}
