package com.alvatix.util.http;

/**
 * Receives the reply text of one HttpUtils request, on the UI thread.
 */
public interface ICallBackHttp {
	/**
	 * response is the reply String, "" when the request failed.
	 */
	void run(Object response);
}
