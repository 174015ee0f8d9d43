/*
 * Lock-guarded list of pending pool tasks; removal matches by identity, because PoolTask does not
 * override equals.
 */
package app.threading.pool;

import java.util.ArrayList;

public class TaskQueue {

	public final ArrayList<ThreadPoolManager.PoolTask> queue = new ArrayList<>();

	public int size() {
		synchronized (queue) {
			return queue.size();
		}
	}

	public void removeTask(ThreadPoolManager.PoolTask task) {
		synchronized (queue) {
			if(queue.size() > 0){
				queue.remove(task);
			}
		}
	}

}
