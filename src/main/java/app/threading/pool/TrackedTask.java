package app.threading.pool;

import modules.AppModule;
import threading.ThreadHelper;

public class TrackedTask extends AppModule {

	{
		ThreadHelper.setDispatcher(this);
	}

}
