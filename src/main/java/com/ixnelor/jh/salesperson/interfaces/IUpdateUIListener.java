/*
 * Two methods: push a result to a screen with a flag, or pull a value by code.
 */
package com.ixnelor.jh.salesperson.interfaces;

public interface IUpdateUIListener {

	void updateUI(Object obj, int flag);

	Object getValue(int code);
}
