/*
 * Builds loopj AsyncHttpClient instances that share a 120-second timeout, a "PDA" user-agent and a
 * persistent cookie store, differing only in the extra headers they add. Apart from createClient,
 * each factory reads the logged-in user from PdaApplication.pdaApp at build time to add user-id
 * and session-key headers. The POST variants also take a tonce value for two headers, and the 2J
 * variants add a JSON Content-Type. NetworkImpl picks the POST or GET factory by request type,
 * building a new client for each request.
 */
package com.zaldara.pda.common.network;

import android.content.Context;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyAsyncHttpClient {

	/**
	 * Milliseconds passed to setTimeout: 1000 * 120 = 120000, that is 120 seconds.
	 */
	public static final int TIME_OUT = 1000 * 120;// 多长时间认识请求联网超时

	/**
	 * Minimal client with timeout, user-agent and cookies only; it adds no identity headers and
	 * leaves the SSL socket factory at the library default.
	 */
	public static AsyncHttpClient createClient(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.addHeader("user-agent", "PDA");
		PersistentCookieStore cookieStore;
		// Each factory attaches a new PersistentCookieStore over the given context, so cookies
		// saved by one client are read back by clients created later with that context.
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		return client;
	}

	/**
	 * Identity headers are read once, when the client is built; with no logged-in user both
	 * headers are sent as empty strings rather than left out.
	 */
	public static AsyncHttpClient createPostClient(Context context, long tonce) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.addHeader("user-agent", "PDA");
		client.addHeader("x-userid", PdaApplication.pdaApp.user == null ? ""
				: PdaApplication.pdaApp.user.getUserID());
		client.addHeader("x-sessionkey",
				PdaApplication.pdaApp.user == null ? ""
						: PdaApplication.pdaApp.user.getSessionKey());
		// The same tonce value is written to both x-tonce and x-timestamp, as decimal text.
		client.addHeader("x-tonce", (Long.valueOf(tonce).toString()));
		client.addHeader("x-timestamp", (Long.valueOf(tonce).toString()));

		// If the SSL socket factory cannot be set up, the exception is only logged and the client
		// is returned with its default factory.
		try {
			SSLSocketFactory ssLSocketFactory = SSLSocketFactory.getSocketFactory();
			ssLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(ssLSocketFactory);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
		PersistentCookieStore cookieStore;
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		return client;
	}

	/**
	 * Same as createPostClient but without the tonce and timestamp headers, so it takes no tonce
	 * argument.
	 */
	public static AsyncHttpClient createGetClient(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.addHeader("user-agent", "PDA");
		client.addHeader("x-userid", PdaApplication.pdaApp.user == null ? ""
				: PdaApplication.pdaApp.user.getUserID());
		client.addHeader("x-sessionkey",
				PdaApplication.pdaApp.user == null ? ""
						: PdaApplication.pdaApp.user.getSessionKey());

		try {
			SSLSocketFactory ssLSocketFactory = SSLSocketFactory.getSocketFactory();
			ssLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(ssLSocketFactory);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
		PersistentCookieStore cookieStore;
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		return client;
	}
	
	/**
	 * @param context
	 * @return
	 */
	public static AsyncHttpClient createPostClient2J(Context context, long tonce) {
		// Same headers as createPostClient plus Content-Type application/json, for requests whose
		// body is a JSON entity.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.addHeader("user-agent", "PDA");
		client.addHeader("x-userid", PdaApplication.pdaApp.user == null ? ""
				: PdaApplication.pdaApp.user.getUserID());
		client.addHeader("x-sessionkey",
				PdaApplication.pdaApp.user == null ? ""
						: PdaApplication.pdaApp.user.getSessionKey());
		client.addHeader("Content-Type", "application/json");
		client.addHeader("x-tonce", (Long.valueOf(tonce).toString()));
		client.addHeader("x-timestamp", (Long.valueOf(tonce).toString()));

		try {
			SSLSocketFactory ssLSocketFactory = SSLSocketFactory.getSocketFactory();
			ssLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(ssLSocketFactory);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
		PersistentCookieStore cookieStore;
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		return client;
	}
	
	/**
	 * @param context
	 * @return
	 */
	public static AsyncHttpClient createGetClient2J(Context context) {
		// JSON-typed counterpart of createGetClient: identity headers and JSON Content-Type, but
		// no tonce headers.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIME_OUT);
		client.addHeader("user-agent", "PDA");
		client.addHeader("Content-Type", "application/json");
		client.addHeader("x-userid", PdaApplication.pdaApp.user == null ? ""
				: PdaApplication.pdaApp.user.getUserID());
		client.addHeader("x-sessionkey",
				PdaApplication.pdaApp.user == null ? ""
						: PdaApplication.pdaApp.user.getSessionKey());

		try {
			SSLSocketFactory ssLSocketFactory = SSLSocketFactory.getSocketFactory();
			ssLSocketFactory
					.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			client.setSSLSocketFactory(ssLSocketFactory);
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
		PersistentCookieStore cookieStore;
		cookieStore = new PersistentCookieStore(context);
		client.setCookieStore(cookieStore);
		return client;
	}

}
