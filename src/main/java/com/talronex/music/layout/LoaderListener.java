/*
 * Callback that receives a finished load's result list, of any element type.
 */
package com.talronex.music.layout;

import java.util.List;

public interface LoaderListener {
	void onComplete(List<?> result);
}
