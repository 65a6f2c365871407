/*
 * Declares the Retrofit interface for the account, membership, payment, history and favourites
 * calls of the app's backend. Each method sends a POST with its arguments form-encoded under the
 * field names in its annotations, where "vo." prefixes the record's fields and "pg." the paging
 * fields. Each method returns an RxJava Single of ResultData wrapping the parsed payload. Some
 * endpoints are shared by several methods that differ only in the payload type they declare, so
 * the caller chooses how the response is parsed by choosing the method.
 */
package com.dorvifen.brittworldwide.api;

import com.dorvifen.brittworldwide.entity.BookVO;
import com.dorvifen.brittworldwide.entity.MembershipSummary;
import com.dorvifen.brittworldwide.entity.MovieVO;
import com.dorvifen.brittworldwide.entity.PageResult;
import com.dorvifen.brittworldwide.entity.QuestionVO;
import com.dorvifen.brittworldwide.entity.RechargeItemVO;
import com.dorvifen.brittworldwide.entity.RechargeVO;
import com.dorvifen.brittworldwide.entity.ResultData;
import com.dorvifen.brittworldwide.entity.UserVO;
import com.dorvifen.brittworldwide.entity.VoiceVO;
import com.dorvifen.brittworldwide.entity.WXResultVO;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Single;

public interface UserService {

    @FormUrlEncoded
    @POST("user/retrievePwd")
    Single<ResultData<String>> forgetPassword(@Field("vo.account") String account);

    @FormUrlEncoded
    @POST("user/exist")
    Single<ResultData<String>> isExist(@Field("vo.account") String account);

    /**
     * Identifies the user by numeric uid, whereas the two captcha checks below identify the user
     * by account string.
     */
    @FormUrlEncoded
    @POST("email/captcha")
    Single<ResultData<Void>> emailCaptcha(@Field("uid") int id);

    /**
     * Posts to the same user/update endpoint as update(map) further down, but sends only vo.id and
     * vo.email.
     */
    @FormUrlEncoded
    @POST("user/update")
    Single<ResultData<Void>> updateEmail(@Field("vo.id") int id, @Field("vo.email") String email);

    @FormUrlEncoded
    @POST("email/validCaptcha")
    Single<ResultData<String>> validCaptcha(@Field("account") String account, @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("patchca/validCaptcha")
    Single<ResultData<String>> validPicCaptcha(@Field("account") String account, @Field("captcha") String captcha);

    @FormUrlEncoded
    @POST("user/resetEmail")
    Single<ResultData<Object>> changeEmail(@Field("vo.id") String id, @Field("vo.email") String email);

    @FormUrlEncoded
    @POST("user/summary")
    Single<ResultData<MembershipSummary>> membershipSummary(@Field("vo.id") String id);

    @FormUrlEncoded
    @POST("user/unsign")
    Single<ResultData<String>> checkSign(@Field("vo.id") String id);

    @FormUrlEncoded
    @POST("user/sign")
    Single<ResultData<String>> sign(@Field("vo.id") String id);

    /**
     * Paged: pg.curPage selects the page, and the result comes back wrapped in a PageResult.
     */
    @FormUrlEncoded
    @POST("recharge/list")
    Single<ResultData<PageResult<RechargeVO>>> rechargeList(@Field("vo.uid") String uid, @Field("pg.curPage") int curPage);

    /**
     * Sends money as a string but golds as an int; the created RechargeVO is returned in the
     * result.
     */
    @FormUrlEncoded
    @POST("recharge/create")
    Single<ResultData<RechargeVO>> createRecharge(@Field("vo.uid") String uid, @Field("vo.money") String money, @Field("vo.golds") int golds);

    @FormUrlEncoded
    @POST("order/consume/list")
    Single<ResultData<PageResult<RechargeVO>>> consumeList(@Field("vo.uid") String uid, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("recharge/cancel")
    Single<ResultData<String>> cancelRecharge(@Field("vo.uid") String uid, @Field("vo.id") String id);
    
    /**
     * Takes an order id string; the response is parsed as a WXResultVO here, while aliPay below
     * parses it as a plain string.
     */
    @FormUrlEncoded
    @POST("wechatpay/unified")
    Single<ResultData<WXResultVO>> wechatPay(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("wechatpay/callback")
    Single<ResultData<String>> payCallback(@Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("alipay/unified")
    Single<ResultData<String>> aliPay(@Field("orderId") String orderId);
    
    @POST("gold/category/list")
    Single<ResultData<List<RechargeItemVO>>> goldList();

    /**
     * This method and the next two post to history/list with identical fields and parse the page
     * as BookVO, MovieVO or VoiceVO by declared type.
     */
    @FormUrlEncoded
    @POST("history/list")
    Single<ResultData<PageResult<BookVO>>> bookHistories(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("history/list")
    Single<ResultData<PageResult<MovieVO>>> videoHistories(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("history/list")
    Single<ResultData<PageResult<VoiceVO>>> audioHistories(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    /**
     * Sends the ids as a single string field together with the uid and an int type.
     */
    @FormUrlEncoded
    @POST("history/create")
    Single<ResultData<Object>> createHistory(@Field("ids") String ids, @Field("uid") String uid, @Field("type") int type);

    @FormUrlEncoded
    @POST("history/delete")
    Single<ResultData<Object>> deleteHistory(@Field("ids") String ids, @Field("uid") String uid, @Field("type") int type);

    @FormUrlEncoded
    @POST("collect/list")
    Single<ResultData<PageResult<BookVO>>> bookCollects(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("collect/list")
    Single<ResultData<PageResult<MovieVO>>> videoCollects(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    @FormUrlEncoded
    @POST("collect/list")
    Single<ResultData<PageResult<VoiceVO>>> audioCollects(@Field("uid") String uid, @Field("type") int type, @Field("pg.curPage") int curPage);

    @POST("faq/list")
    Single<ResultData<List<QuestionVO>>> questionList();

    /**
     * Sends every map entry as a form field; Retrofit throws if the map or any of its keys or
     * values is null.
     */
    @FormUrlEncoded
    @POST("user/regist")
    Single<ResultData<UserVO>> register(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/update")
    Single<ResultData<String>> update(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("user/login")
    Single<ResultData<UserVO>> login(@Field("vo.account") String username, @Field("vo.password") String password);

    /**
     * Sends code and type without the "vo." prefix, unlike the account and password fields.
     */
    @FormUrlEncoded
    @POST("user/resetPwd")
    Single<ResultData<String>> setForgetPassword(@Field("code") String code, @Field("type") int type, @Field("vo.account") String account,
                                                 @Field("vo.password") String password);
}
