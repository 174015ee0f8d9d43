package app.threading.compat;

public interface TaskRunnerCompat {

    void post(Runnable command, Runnable callback);

    boolean isIdle();
}
