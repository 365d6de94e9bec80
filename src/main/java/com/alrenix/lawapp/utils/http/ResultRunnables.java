/*
 * Builds the runnables that HttpClient2.deliverError posts. Each one first broadcasts a logged-out
 * status when the code is NEED_LOGIN, then calls onFailure with the code and message.
 */
package com.alrenix.lawapp.utils.http;

import com.obveren.core.http.HttpCallback;
import com.obveren.core.http.ServerResultCode;
import com.obveren.core.utils.RetryAction;
import com.torlenex.android.common.loginstatus.LoginStatus;

public class ResultRunnables {

	public static Runnable createResultRunnable( final ServerResultCode code, final String message, final HttpCallback< ? > callback ) {
		return new RetryAction() {
			@Override
			public void execute() {
				if (ServerResultCode.NEED_LOGIN == code) {
					LoginStatus.broadcastStatus( false );
				}
				callback.onFailure( code, message );
			}
		};
	}

}
