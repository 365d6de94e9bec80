/*
 * Wraps the custody message center around one MessageService client: listing, unread count,
 * marking read and deleting. Single-message calls pass the id directly. The batch and all-messages
 * calls post a form body with either "id" carrying the caller's id string or "type" set to an
 * empty string. Read and delete replies are typed Integer, except mark-all, which is Object.
 */
package com.alrenix.finance.api;

import com.alrenix.finance.api.http.ApiClient;
import com.alrenix.finance.api.model.MessageInboxResponse;
import com.alrenix.finance.api.service.MessageService;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * File FinanceMessageApi
 * 来自北金存管的消息中心接口
 */

public class FinanceMessageApi {
    private static MessageService messageClient = ApiClient.createServiceWithOutputResult(MessageService.class, "https://jrcg.finance.example/proxy/bjcg/");

    public static Observable<MessageInboxResponse> getMsgInfo(String type, String page) {
        // Arguments go out as page, type, then a fixed empty string: the inbox caller passes
        // (page number, page size), so "page" is the page size and "type" the page number.
        return messageClient.reqGetMsgInfo(page, type, "");
    }

    public static Observable<MessageInboxResponse.PageInfo> getMsgCount(String access_token) {
        // The access token is forwarded as given; the reply is the PageInfo type nested in
        // MessageInboxResponse.
        return messageClient.reqGetMsgCount(access_token);
    }

    public static Observable<Integer> markMsgRead(String id) {
        return messageClient.reqMark(id);
    }

    public static Observable<Object> markAllMsgRead() {
        RequestBody body = ApiClient.newRequestBuilder("type", "")
                .build();
        return messageClient.reqMarkAll(body);
    }

    public static Observable<Integer> markMsgsRead(String ids) {
        // ids is sent as one "id" value; joining several ids is left to the caller, as in
        // deleteMsgs.
        RequestBody body = ApiClient.newRequestBuilder("id", ids)
                .build();
        return messageClient.reqMarkMany(body);
    }

    public static Observable<Integer> deleteMsg(String id) {
        return messageClient.reqDelete(id);
    }

    public static Observable<Integer> deleteMsgs(String ids) {
        RequestBody body = ApiClient.newRequestBuilder("id", ids)
                .build();
        return messageClient.reqMDeleteMany(body);
    }

    public static Observable<Integer> deleteAllMsgs() {
        // Sends the same empty "type" body as markAllMsgRead, but to the delete-all call.
        RequestBody body = ApiClient.newRequestBuilder("type", "")
                .build();
        return messageClient.reqMDeleteAll(body);
    }
}
