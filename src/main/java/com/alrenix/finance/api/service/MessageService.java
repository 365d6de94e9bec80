package com.alrenix.finance.api.service;

import com.alrenix.finance.api.model.MessageInboxResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Message inbox of the depository, under proxy/bjcg/. The Integer answers are the number of
 * messages changed.
 * Paths named here (the original ones are not known):
 *   GET u/messages                 reqGetMsgInfo
 *   GET u/messages/count           reqGetMsgCount
 *   PUT u/messages/{id}/read       reqMark
 *   PUT u/messages/read            reqMarkMany
 *   PUT u/messages/readAll         reqMarkAll
 *   PUT u/messages/{id}/delete     reqDelete
 *   PUT u/messages/delete          reqMDeleteMany
 *   PUT u/messages/deleteAll       reqMDeleteAll
 */
public interface MessageService {

	//消息列表
	@GET("u/messages")
	Observable<MessageInboxResponse> reqGetMsgInfo(@Query("pageSize") String pageSize,
											  @Query("pageIndex") String pageIndex,
											  @Query("status") String status);

	//未读消息数
	@GET("u/messages/count")
	Observable<MessageInboxResponse.PageInfo> reqGetMsgCount(@Query("access_token") String accessToken);

	//标记已读
	@PUT("u/messages/{id}/read")
	Observable<Integer> reqMark(@Path("id") String id);

	//批量标记已读，body: id=逗号分隔的消息id
	@PUT("u/messages/read")
	Observable<Integer> reqMarkMany(@Body RequestBody body);

	//全部已读，body: type
	@PUT("u/messages/readAll")
	Observable<Object> reqMarkAll(@Body RequestBody body);

	//删除消息
	@PUT("u/messages/{id}/delete")
	Observable<Integer> reqDelete(@Path("id") String id);

	//批量删除，body: id=逗号分隔的消息id
	@PUT("u/messages/delete")
	Observable<Integer> reqMDeleteMany(@Body RequestBody body);

	//全部删除，body: type
	@PUT("u/messages/deleteAll")
	Observable<Integer> reqMDeleteAll(@Body RequestBody body);
}
