/*
 * Plain Handler bound to a given Looper, adding no behavior of its own.
 */
package app.threading.pool;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

	public LooperHandler(Looper looper) {
		super(looper);
	}

}
