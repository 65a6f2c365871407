/*
 * Declares one form POST that returns hot search keywords for a given type number, sent as
 * vo.type.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.HotVO;
import com.dorvifen.brittworldwide.entity.ResultData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface SearchService {

    /**
     * 热搜
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("hot/keyword/list")
    Single<ResultData<List<HotVO>>> hotList(@Field("vo.type")int type);
}
