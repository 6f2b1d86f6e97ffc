/*
 * Process-wide fixed pool of three worker threads over an unbounded queue, created on the first
 * getInstance call. Null tasks and tasks sent after shutdown are logged and dropped. release stops
 * the pool and drops the instance, so the next getInstance builds a fresh pool.
 */
package com.brilazo.wz5755.config;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ThreadPoolManager instance;
    private LinkedBlockingQueue taskQueue = null;
    private int poolSize=3;
    private String tag=getClass().getSimpleName();
    private ExecutorService executor;
    private ThreadPoolManager() {
        taskQueue=new LinkedBlockingQueue();
        // Core and maximum size are equal and the queue has no bound, so extra tasks wait in the
        // queue rather than spawning threads or being rejected.
        executor=new ThreadPoolExecutor(poolSize, poolSize,
                0L, TimeUnit.MILLISECONDS,
                taskQueue);
    }
    public static ThreadPoolManager getInstance(){
        if (instance==null){
            instance=new ThreadPoolManager();
        }
        return instance;
    }
    public void submit(Runnable task){
        if (task!=null&&!executor.isShutdown()){
            executor.submit(task);
        }else{
            Log.e(tag,"tree this is task==null:"+(task==null)+" pool isShutDown:"+executor.isShutdown()
                    +"  isTerminated():"+executor.isTerminated());
        }
    }
    public void release(){
        if (!executor.isShutdown()){
            executor.shutdownNow();
        }
        if (taskQueue != null) {
            taskQueue.removeAll(taskQueue);
        }
        instance=null;
    }
    public void execute(Runnable runnable){
        if (runnable!=null&&!executor.isShutdown()){
            executor.execute(runnable);
        }else{
            Log.e(tag,"tree this is task==null:"+(runnable==null)+" pool isShutDown:"+executor.isShutdown()
                    +"  isTerminated():"+executor.isTerminated());
        }
    }

    /**
     * Only tasks still waiting in the queue can be removed. Because submit wraps each task in a
     * Future, this matches tasks given to execute, not tasks given to submit.
     */
    public void remove(Runnable task) {
        if (taskQueue!=null&&task!=null){
            taskQueue.remove(task);
        }

    }
}
