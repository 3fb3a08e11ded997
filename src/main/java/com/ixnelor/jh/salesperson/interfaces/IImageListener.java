/*
 * Host contract that VideoAdapter reaches by casting its context.
 */
package com.ixnelor.jh.salesperson.interfaces;

public interface IImageListener {

	void setCameraImagePath(String path);

	void removePath(String path, int position);

	void selectImage(int actionType);

	String getImageDir();
}
