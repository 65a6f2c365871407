package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.MessageVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.ResultData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

/**
 * Every call sends the user id as "vo.uid". get and delete also need the message id.
 */
public interface MessageService {

    /**
     * 未查看数量
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("system/message/unviews")
    Single<ResultData<Integer>> unViewCount(@Field("vo.uid")String uid);

    /**
     * 标记为已读
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("system/message/viewed")
    Single<ResultData<String>> viewed(@Field("vo.uid")String uid);

    /**
     * 列表
     * @param page
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("system/message/list")
    Single<ResultData<PageResult<MessageVO>>> list(@Field("pg.curPage")int page, @Field("vo.uid") String uid);

    /**
     * 获取消息
     * @param uid
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("system/message/one")
    Single<ResultData<MessageVO>> get(@Field("vo.uid") String uid, @Field("vo.id")int id);

    /**
     * 删除消息
     * @param uid
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("system/message/delete")
    Single<ResultData<Void>> delete(@Field("vo.uid") String uid, @Field("vo.id")int id);


}
