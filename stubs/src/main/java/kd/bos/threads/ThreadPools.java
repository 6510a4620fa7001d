/*
 * Stand-in for the host platform's API (kd.bos.threads): runs a task once on a new thread.
 */
package kd.bos.threads;

public class ThreadPools {

    public static void executeOnce(String name, Runnable task) {
        new Thread(task, name).start();
    }
}
