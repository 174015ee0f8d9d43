/*
 * Each new instance registers itself as ThreadHelper's dispatcher while it is being constructed.
 */
package app.threading.pool;

import app.lifecycle.AppModule;
import threading.ThreadHelper;

public class TrackedTask extends AppModule {

	{
		ThreadHelper.setDispatcher(this);
	}

}
