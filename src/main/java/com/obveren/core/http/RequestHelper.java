/*
 * Subscribes Observables and delivers their outcome to callback objects on the Android main
 * thread. subscribe2 handles one request, and the zip variants wait for two to five requests and
 * deliver all their results together. Each error path first logs request details through
 * logRequestError. It then passes a 401 to a public no-argument on401() if the callback's class
 * has one, and otherwise converts the error with ErrorConvertor into a code and message for
 * onFailure. subscribe2 skips both steps for an ErrorCallback. Exceptions from callbacks are
 * logged, not rethrown, and each method returns null if subscribing itself fails.
 */
package com.obveren.core.http;

import com.obveren.core.utils.exception.ExceptionLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.lang.reflect.Method;

import retrofit2.HttpException;

public class RequestHelper {
    /**
     * Argument array for the reflective on401() call, which takes no parameters.
     */
    private final static Object[] EMPTY_ARGS = new Object[0];
    private final static io.reactivex.functions.Consumer NO_OP_CONSUMER = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
        }
    };

    /**
     * Runs the request on a new thread for each subscription and calls back on the main thread.
     * The returned Disposable lets the caller cancel, but it is null when subscribing throws, so
     * callers must check it before disposing.
     */
    public static <T> Disposable subscribe2(Observable<T> request, final HttpCallback<T> callback) {
        try {
            return request
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull T results) throws Exception {
                        // An exception from onSuccess is only logged. Unlike the zip variants, no
                        // onFailure follows it.
                        try {
                            callback.onSuccess(results);
                        } catch (Throwable throwable) {
                            ExceptionLogger.log(throwable);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        try {
                            // Logged before any callback runs, so the request trace exists even if
                            // the callback throws.
                            logRequestError(throwable);
                            // An ErrorCallback receives the raw throwable and handles it alone:
                            // neither the 401 lookup nor ErrorConvertor runs for it.
                            if (callback instanceof ErrorCallback) {
                                ((ErrorCallback) callback).onError(throwable);
                            } else {
                                boolean isUnAuthorized = false;
                                // Only an HttpException with status exactly 401 counts, so network
                                // exceptions and a LogicException go straight to conversion.
                                if(throwable instanceof HttpException) {
                                    HttpException e = (HttpException) throwable;
                                    isUnAuthorized = e.code()==401;
                                }
                                boolean on401Handled = false;
                                if(isUnAuthorized) {
                                    // a callback may declare its own on401() to handle an expired login
                                    try {
                                        // getMethod finds only public methods, including inherited
                                        // ones, so a private or protected on401 is not found and
                                        // the failure path runs instead.
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            // Set only after invoke returns. If on401 throws, the
                                            // wrapped exception is logged below and onFailure
                                            // still runs.
                                            on401Handled = true;
                                        }
                                    } catch (Throwable throwable2) {
                                        // A missing on401 is the normal case, so it is not logged.
                                        if(!(throwable2 instanceof NoSuchMethodException)) {
                                            ExceptionLogger.log(throwable2);
                                        }
                                    }
                                }
                                if(!on401Handled) {
                                    // For example, a 401 on a callback without on401 arrives here
                                    // and gives NEED_LOGIN with the expired-login message, unless
                                    // a registered handler answers first.
                                    ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                    callback.onFailure(errorResult.code, errorResult.message);
                                }
                            }
                        } catch (Throwable anotherThrowable) {
                            ExceptionLogger.log(anotherThrowable);
                        }
                    }
                });
        } catch(Throwable throwable) {
            // Errors while building the chain, such as a null request, are logged, and the
            // callback is never invoked.
            ExceptionLogger.log(throwable);
            return null;
        }
    }

    /**
     * Builds one block of text from the throwable and logs it wrapped in HttpLogInfoException. For
     * an HttpException it records the raw request, the response headers and a response summary,
     * then closes the raw response. Any other throwable adds only its message, which appends as
     * "null" when absent.
     */
    private static void logRequestError(@io.reactivex.annotations.NonNull Throwable throwable) {
        StringBuilder sb=new StringBuilder();
        sb.append("请求异常：").append(throwable.getClass().getName()).append('\n');
        try{

            if(throwable instanceof HttpException) {
                HttpException e = (HttpException) throwable;
                sb.append("Request:").append(e.response().raw().request().toString()).append('\n');
                sb.append("Headers:").append(e.response().raw().headers().toString()).append('\n');
                sb.append("Response:").append(e.response().toString()).append('\n');
                e.response().raw().close();
            }
            else{
                sb.append(throwable.getMessage());
            }
        }catch (Exception e)
        {

        }
        // Runs even if gathering details failed, logging whatever text was collected up to that
        // point.
        ExceptionLogger.log(new HttpLogInfoException(sb.toString()));
    }

    /**
     * Zips two requests and calls onSuccess with both results once each has emitted. The first
     * error from either request ends the zip and takes the failure path. Unlike subscribe2, it
     * subscribes on the io scheduler and has no ErrorCallback branch.
     */
    public static <X, Y> Disposable subscribeZip2(Observable<X> request1, Observable<Y> request2, final BiResultCallback<X, Y> callback) {
        try {
            // zip's combiner must produce a single value, so both results are packed into an
            // Object[] and cast back by index in the success consumer: index 0 is request1 and
            // index 1 is request2.
            return Observable.zip(request1, request2, new io.reactivex.functions.BiFunction<X, Y, Object>() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull X result1, @io.reactivex.annotations.NonNull Y result2) throws Exception {
                        return new Object[]{result1, result2};
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object array) throws Exception {
                            try {
                                Object[] results = (Object[]) array;
                                callback.onSuccess((X) results[0], (Y) results[1]);
                            } catch (Throwable throwable) {
                                ExceptionLogger.log(throwable);

                                // After a throwing onSuccess, the callback is also told
                                // UNKNOWN_ERROR with a fixed message, so one zip can reach both
                                // onSuccess and onFailure on the same callback.
                                try {
                                    callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable throwable2) {
                                    ExceptionLogger.log(throwable2);
                                }
                            }
                        }
                    },
                    new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            try {
                                logRequestError(throwable);
                                // Same 401 rule as subscribe2: a 401 HttpException leads to the
                                // on401 lookup, while a 403 does not.
                                boolean isUnAuthorized = false;
                                if(throwable instanceof HttpException) {
                                    HttpException e = (HttpException) throwable;
                                    isUnAuthorized = e.code()==401;
                                }
                                boolean on401Handled = false;
                                if(isUnAuthorized) {
                                    // a callback may declare its own on401() to handle an expired login
                                    try {
                                        // Looked up on the callback's runtime class, so an on401
                                        // declared in a subclass is found.
                                        Method method = callback.getClass().getMethod("on401");
                                        if (method != null) {
                                            // setAccessible lifts Java access checks for the
                                            // invoke call that follows.
                                            method.setAccessible(true);
                                            method.invoke(callback, EMPTY_ARGS);
                                            on401Handled = true;
                                        }
                                    } catch (Throwable throwable2) {
                                        if(!(throwable2 instanceof NoSuchMethodException)) {
                                            ExceptionLogger.log(throwable2);
                                        }
                                    }
                                }
                                if(!on401Handled) {
                                    // A registered ErrorHandler can still override the mapping,
                                    // since convert asks the handlers first.
                                    ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                    callback.onFailure(errorResult.code, errorResult.message);
                                }
                            } catch (Throwable throwable2) {
                                // Catches exceptions from conversion and from onFailure; they are
                                // logged and not passed on.
                                ExceptionLogger.log(throwable2);
                            }
                        }
                    });
        } catch(Throwable throwable) {
            ExceptionLogger.log(throwable);
            return null;
        }
    }

    /**
     * Same flow as subscribeZip2 for three requests. zip waits for one item from each, so if the
     * results are ready after 1, 2 and 3 seconds, onSuccess runs after about 3 seconds.
     */
    public static <X, Y, Z> Disposable subscribeZip3(Observable<X> request1, Observable<Y> request2, Observable<Z> request3, final TriResultCallback<X, Y, Z> callback) {
        try {
            return Observable.zip(request1, request2, request3, new io.reactivex.functions.Function3<X, Y, Z, Object>() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull X result1, @io.reactivex.annotations.NonNull Y result2, @io.reactivex.annotations.NonNull Z result3) throws Exception {
                        // Slots 0, 1 and 2 hold the results of request1, request2 and request3,
                        // matching the casts in the success consumer.
                        return new Object[]{result1, result2, result3};
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object array) throws Exception {
                        try {
                            Object[] results = (Object[]) array;
                            callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2]);
                        } catch (Throwable throwable) {
                            ExceptionLogger.log(throwable);

                            // An onSuccess failure becomes a single onFailure with UNKNOWN_ERROR,
                            // and an exception from that onFailure is only logged.
                            try {
                                callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                            } catch (Throwable throwable2) {
                                ExceptionLogger.log(throwable2);
                            }
                        }
                    }
                },
                new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        try {
                            // Runs before the 401 check, so even a 401 that on401 handles leaves a
                            // logged trace.
                            logRequestError(throwable);
                            boolean isUnAuthorized = false;
                            if(throwable instanceof HttpException) {
                                HttpException e = (HttpException) throwable;
                                isUnAuthorized = e.code()==401;
                            }
                            boolean on401Handled = false;
                            if(isUnAuthorized) {
                                // a callback may declare its own on401() to handle an expired login
                                try {
                                    // Found only when the callback's class declares or inherits a
                                    // public on401.
                                    Method method = callback.getClass().getMethod("on401");
                                    if (method != null) {
                                        method.setAccessible(true);
                                        method.invoke(callback, EMPTY_ARGS);
                                        on401Handled = true;
                                    }
                                } catch (Throwable throwable2) {
                                    if(!(throwable2 instanceof NoSuchMethodException)) {
                                        ExceptionLogger.log(throwable2);
                                    }
                                }
                            }
                            // Reached when the error is not a 401, when on401 is absent, or when
                            // on401 threw.
                            if(!on401Handled) {
                                ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                callback.onFailure(errorResult.code, errorResult.message);
                            }
                        } catch (Throwable throwable2) {
                            ExceptionLogger.log(throwable2);
                        }
                    }
                });
        } catch(Throwable throwable) {
            // A setup failure returns null instead of a Disposable, and no callback is invoked.
            ExceptionLogger.log(throwable);
            return null;
        }
    }

    /**
     * Four-request form of the same pattern. The type parameter T here names the fourth result
     * type and is unrelated to subscribe2's T.
     */
    public static <X, Y, Z, T> Disposable subscribeZip4(Observable<X> request1, Observable<Y> request2, Observable<Z> request3, Observable<T> request4, final QuadResultCallback<X, Y, Z, T> callback) {
        try {
            return Observable.zip(request1, request2, request3, request4, new io.reactivex.functions.Function4<X, Y, Z, T, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull X result1, @io.reactivex.annotations.NonNull Y result2, @io.reactivex.annotations.NonNull Z result3, @io.reactivex.annotations.NonNull T result4) throws Exception {
                            // Four slots, read back by indexes 0 to 3 in the order the requests
                            // are passed.
                            return new Object[]{result1, result2, result3, result4};
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object array) throws Exception {
                            try {
                                Object[] results = (Object[]) array;
                                callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2], (T) results[3]);
                            } catch (Throwable throwable) {
                                ExceptionLogger.log(throwable);

                                // This follow-up onFailure has its own try, so its failure cannot
                                // escape the consumer.
                                try {
                                    callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable throwable2) {
                                    ExceptionLogger.log(throwable2);
                                }
                            }
                        }
                    },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                try {
                                    // The first of the four requests to fail decides the
                                    // throwable, and the results of the other requests are
                                    // dropped.
                                    logRequestError(throwable);
                                    boolean isUnAuthorized = false;
                                    if(throwable instanceof HttpException) {
                                        HttpException e = (HttpException) throwable;
                                        isUnAuthorized = e.code()==401;
                                    }
                                    // Stays false when on401 is missing or throws, so those cases
                                    // fall through to onFailure.
                                    boolean on401Handled = false;
                                    if(isUnAuthorized) {
                                        // a callback may declare its own on401() to handle an expired login
                                        try {
                                            Method method = callback.getClass().getMethod("on401");
                                            if (method != null) {
                                                method.setAccessible(true);
                                                method.invoke(callback, EMPTY_ARGS);
                                                on401Handled = true;
                                            }
                                        } catch (Throwable throwable2) {
                                            if(!(throwable2 instanceof NoSuchMethodException)) {
                                                ExceptionLogger.log(throwable2);
                                            }
                                        }
                                    }
                                    if(!on401Handled) {
                                        // The code and message come from ErrorConvertor, so for
                                        // example a 500 gives SERVER_DOWN.
                                        ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                        callback.onFailure(errorResult.code, errorResult.message);
                                    }
                                } catch (Throwable throwable2) {
                                    ExceptionLogger.log(throwable2);
                                }
                            }
                        });
        } catch(Throwable throwable) {
            // Like the other variants, a null return here means nothing was subscribed.
            ExceptionLogger.log(throwable);
            return null;
        }
    }

    /**
     * Five-request form. The type parameter B names the fifth result type, taken from request5.
     */
    public static <X, Y, Z, T, B> Disposable subscribeZip5(Observable<X> request1, Observable<Y> request2, Observable<Z> request3, Observable<T> request4, Observable<B> request5, final PentaResultCallback<X, Y, Z, T, B> callback) {
        try {
            return Observable.zip(request1, request2, request3, request4, request5, new io.reactivex.functions.Function5<X, Y, Z, T, B, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull X result1, @io.reactivex.annotations.NonNull Y result2, @io.reactivex.annotations.NonNull Z result3, @io.reactivex.annotations.NonNull T result4, @io.reactivex.annotations.NonNull B result5) throws Exception {
                            // results[4] holds request5's value, read back by the last cast in
                            // onSuccess.
                            return new Object[]{result1, result2, result3, result4, result5};
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Object array) throws Exception {
                            try {
                                Object[] results = (Object[]) array;
                                // Cast by position in the same order as the packed array, from
                                // request1 to request5.
                                callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2], (T) results[3], (B)  results[4]);
                            } catch (Throwable throwable) {
                                ExceptionLogger.log(throwable);

                                try {
                                    // Reports a failure in the callback's own success handling as
                                    // UNKNOWN_ERROR, not as the request's status.
                                    callback.onFailure(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                } catch (Throwable throwable2) {
                                    ExceptionLogger.log(throwable2);
                                }
                            }
                        }
                    },
                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                try {
                                    // Records the failed request before the callback can react to
                                    // it.
                                    logRequestError(throwable);
                                    boolean isUnAuthorized = false;
                                    if(throwable instanceof HttpException) {
                                        HttpException e = (HttpException) throwable;
                                        isUnAuthorized = e.code()==401;
                                    }
                                    boolean on401Handled = false;
                                    if(isUnAuthorized) {
                                        // a callback may declare its own on401() to handle an expired login
                                        try {
                                            // Found only when on401 is public on the callback's
                                            // runtime class.
                                            Method method = callback.getClass().getMethod("on401");
                                            if (method != null) {
                                                method.setAccessible(true);
                                                method.invoke(callback, EMPTY_ARGS);
                                                on401Handled = true;
                                            }
                                        } catch (Throwable throwable2) {
                                            if(!(throwable2 instanceof NoSuchMethodException)) {
                                                ExceptionLogger.log(throwable2);
                                            }
                                        }
                                    }
                                    // Unless on401 completed, the callback receives the converted
                                    // code and message.
                                    if(!on401Handled) {
                                        ErrorConvertor.ErrorResult errorResult = ErrorConvertor.convert(throwable);
                                        callback.onFailure(errorResult.code, errorResult.message);
                                    }
                                } catch (Throwable throwable2) {
                                    // Exceptions thrown by onFailure or on401 handling end here
                                    // and are logged, not rethrown into the stream.
                                    ExceptionLogger.log(throwable2);
                                }
                            }
                        });
        } catch(Throwable throwable) {
            // Setup errors, such as a null request, are logged, and callers get null.
            ExceptionLogger.log(throwable);
            return null;
        }
    }
}
