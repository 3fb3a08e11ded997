/*
 * Upload callbacks; RequestMethod delivers success and failure on the main thread.
 */
package com.ixnelor.jh.salesperson.tools.okhttp;

public interface HttpInterface {

	interface UpdateCallBack {

		void onProgress(float progress, long total, int id);

		void onSuccess(Object response);

		void onFailed(Object response);
	}
}
