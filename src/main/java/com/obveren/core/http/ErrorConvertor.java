/*
 * Turns any request failure into an ErrorResult holding a ServerResultCode and a message for
 * display. convert first asks each registered ErrorHandler in turn. If none answers, it sorts the
 * failure into network exceptions, HTTP status codes or the JSON error body, and a LogicException
 * supplies its own ready-made result. The handler list is static and shared by every caller, so a
 * handler added once applies to all later conversions.
 */
package com.obveren.core.http;

import android.util.Log;

import com.google.gson.Gson;
import com.obveren.core.http.mock.MockErrorBody;
import com.obveren.core.utils.exception.ExceptionLogger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;

import retrofit2.HttpException;

public class ErrorConvertor {
    public static class ErrorResult {
        public ServerResultCode code;
        public String message;
    }

    public static class LogicException extends RuntimeException {
        /**
         * Created when the exception is built, so getResult never returns null.
         */
        private ErrorResult result = new ErrorResult();

        public LogicException(ServerResultCode code, String message) {
            result.code = code;
            result.message = message;
        }

        public LogicException(String message) {
            result.code = ServerResultCode.UNKNOWN_ERROR;
            result.message = message;
        }

        public ErrorResult getResult() {
            return result;
        }
    }

    /**
     * Static and unsynchronized. addHandler appends to the end, so the handler added first is
     * asked first.
     */
    private static LinkedList<ErrorHandler> handlers = new LinkedList<>();

    public static void addHandler(ErrorHandler errorHandler) {
        handlers.add(errorHandler);
    }

    /**
     * Never returns null: a handler's result is used only when non-null, and every other path
     * returns a result object.
     */
    public static ErrorResult convert(Throwable throwable) {
        // Defaults kept when nothing below matches, or when parsing throws and the exception is
        // caught at the end.
        ErrorResult result = new ErrorResult();
        result.code = ServerResultCode.UNKNOWN_ERROR;
        result.message = "服务器有点忙，请稍后再试!";
        // The first handler that returns non-null wins and the rest are skipped. Handlers run
        // outside the try, so an exception thrown by one reaches the caller.
        for (ErrorHandler errorHandler : handlers) {
            ErrorResult errorResult = errorHandler.handle(throwable);
            if (errorResult != null) {
                return errorResult;
            }
        }
        try {
            if(throwable instanceof ConnectException || throwable instanceof  UnknownHostException || throwable instanceof SocketTimeoutException) {
                result.code = ServerResultCode.NETWORK_ERROR;
                result.message = "网络异常，请稍后再试!!";
                return result;
            }
            // Any status from 500 to 599, for example 503, gives SERVER_DOWN, and 401 gives
            // NEED_LOGIN, both before any JSON parsing.
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                String errorBody = httpException.response().errorBody().string();
                int errorCode=httpException.code();

                Log.e("errorBody",errorBody);
                Log.e("code",errorCode+"");
                if(errorCode>= 500&errorCode<600){
                    result.code = ServerResultCode.SERVER_DOWN;
                    result.message = "服务器有点忙，请稍后再试!";
                    return result;
                }
                if(errorCode==401){
                    result.code = ServerResultCode.NEED_LOGIN;
                    result.message = "登录状态失效";
                    return result;
                }
                // Parsed for every other status; the null checks below allow for a body that
                // parses to null.
                ErrorResponse errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                // For 400, error codes 24, 25 and 601 choose specific result codes, and any other
                // code keeps UNKNOWN_ERROR but still takes the server's message. For example,
                // error code 25 gives IS_BIND_TRC_ACCOUNT with the body's message.
                if (errorCode == 400){
                        if (errorResponse!=null&&errorResponse.getError() != null) {
                            int error_code=errorResponse.getError().getCode();
                            if(24==error_code){
                                result.code=ServerResultCode.IS_BINDED_WECHAT;
                            }
                            if(25==error_code){
                                result.code=ServerResultCode.IS_BIND_TRC_ACCOUNT;
                            }

                            if((601==error_code)){
                                result.code=ServerResultCode.MUST_RESET_LOGIN_PWD;
                            }
                            result.message = errorResponse.getError().getMessage();
                        }else {
                            // A body without an error object is read as MockErrorBody instead. If
                            // that parse yields null, the exception is caught below and the
                            // default message stays.
                            MockErrorBody mockErrorBody =new Gson().fromJson(errorBody, MockErrorBody.class);
                            result.message = mockErrorBody.message;
                        }

                } else {
                    // Other statuses, such as 404, keep UNKNOWN_ERROR and take the server message
                    // only when one is present.
                    if (errorResponse!=null&&errorResponse.getError() != null) {
                        result.message = errorResponse.getError().getMessage();
                    }
                }
            } else if (throwable instanceof com.obveren.core.http.ErrorConvertor.LogicException) {
                // Returns the exception's own result object as is, carrying the code and message
                // given where it was thrown.
                result = ((com.obveren.core.http.ErrorConvertor.LogicException) throwable).getResult();
            }
        } catch (Throwable e) {
            // A failure while reading or parsing is logged, and the defaults are returned along
            // with whatever was set before the failure.
            ExceptionLogger.log(e);
        }

        return result;
    }
}
