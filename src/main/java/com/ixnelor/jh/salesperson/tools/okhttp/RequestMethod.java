/*
 * Posts one file as a multipart form field named "file" through OkHttp's asynchronous call and
 * reports back through the callback on the main thread. A transport error and a non-2xx status
 * both go through failed. failed shows the server-error toast and passes the error text or
 * response body to onFailed. Only a successful status reaches onSuccess, with the body text.
 * onProgress is not called here.
 */
package com.ixnelor.jh.salesperson.tools.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ixnelor.jh.salesperson.R;
import com.ixnelor.jh.salesperson.SApplication;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestMethod {

	public static void uploadFile(String url, String path, final HttpInterface.UpdateCallBack callBack) {
		File file = new File(path);
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(url).post(body).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				failed(callBack, e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the status check so a failed response's text can be
				// reported too. OkHttp runs this on its own thread, hence the main-looper posts.
				String text = response.body().string();
				if (!response.isSuccessful()) {
					failed(callBack, text);
					return;
				}
				new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(text));
			}
		});
	}

	private static void failed(HttpInterface.UpdateCallBack callBack, String message) {
		SApplication.showToast(R.string.toast_server_exception);
		new Handler(Looper.getMainLooper()).post(() -> callBack.onFailed(message));
	}
}
