package com.renlerex.sae.ui;

/**
 * Stand-in for the host's background worker: {@link #start()} runs {@link #construct()} on a new
 * thread with the worker's name.
 */
public abstract class SwingWorker
{
    private final String threadName;

    public SwingWorker(String threadName)
    {
        this.threadName = threadName;
    }

    /**
     * The work, run on the worker's thread.
     *
     * @return the result, unused by the stand-in
     */
    public abstract Object construct();

    public void start()
    {
        new Thread(this::construct, threadName).start();
    }
}
