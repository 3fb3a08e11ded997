// Replacement for the OkHttpUtils library (in no registry): holds the okhttp3 client that the app sets up.
package com.zhy.http.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpUtils instance;
	private OkHttpClient client = new OkHttpClient();

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public void setConnectTimeout(long timeout, TimeUnit unit) {
		client = client.newBuilder().connectTimeout(timeout, unit).build();
	}

	public void setReadTimeout(long timeout, TimeUnit unit) {
		client = client.newBuilder().readTimeout(timeout, unit).build();
	}

	public void setWriteTimeout(long timeout, TimeUnit unit) {
		client = client.newBuilder().writeTimeout(timeout, unit).build();
	}
}
