/*
 * Sets out the contract for an MVP presenter over model M and view V: lifecycle, view binding,
 * status, next actions and model/view syncing.
 */
package com.telvevel.presenterops;

import java.util.Vector;

/**
 * Basic MVP presenter.
 */
public interface PresenterInterface<M, V> {
	void create();
	void start();
	void stop();
	void destroy();
	void bindView(V view);
	void unbindView(V view);
	V getView();
	void onIoStreamChanged();
	void setStatus(int status);
	int getStatus();
	void nextAction(int action);
	void cancel();
	void finish();
	void setModel(M model);
	M getModel();
	/**
	 * Returns the list of option labels for an actType key.
	 */
	Vector<String> getModel(int actType);
	void updateFromModelTOView(int actType);
	void updateFromViewToModel(int actType);
	void updateFromViewToModel(int actType, int value);
	void viewRequestUpdate(int actType, int value);
	void onChangeDevice();
	/**
	 * Tells whether view values may be written back to the model now.
	 */
	boolean isAllowUpdateViewToModel();
}
