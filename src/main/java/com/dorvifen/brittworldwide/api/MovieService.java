/*
 * Declares one form POST that asks for a window of movies by start index and count, and returns
 * the body as a bare MovieVO without the ResultData wrapper.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.MovieVO;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface MovieService {

    @FormUrlEncoded
    @POST("top250")
    Single<MovieVO> getTopMovie(@Field("start") int start, @Field("count") int count);

}
