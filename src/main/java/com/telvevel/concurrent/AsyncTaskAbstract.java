package com.telvevel.concurrent;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * AsyncTaskAbstract is abstract class for wrap concrete implementation of SwingWorker and provides 
 * more convenient API. Concrete AsyncTaskAbstract implementation only has to implement these 3 methods: 
 * doBackgroundTask(), onProgress() and onComplete(). User can call executeTask()
 * or cancelTask(boolean) in any thread but onProgress() and onComplete() run in dedicated EDT.
 * 
 * <pre>
 * This code snippet shows how test client can use AsyncTask.
 * 
 * 		AsyncTaskAbstract<String[], Integer, Double> asyncTask = new AsyncXXXAlgorithm<>() {
 * 			public void onProgress(List<Integer> percentDone) {
 * 				// It is already on EDT. You can safely update GUI here
 * 			}
 * 
 * 			public void onComplete(Double x) {
 * 				// Update GUI with final result
 * 			}
 * 		};
 * 
 * 		String[] myData = new String[1];
 * 		asyncTask.executeTask(myData);  //same like calling SwingWorker.execute(). You may call in any thread.
 * 		asyncTask.publishUpdateInfo(100); //this will trigger onProgress(). Same like calling SwingWorker.publish().
 * 		boolean ret = asyncTask.isTerminated();
 * 		boolean isCancelled = asyncTask.isTaskCancelled();
 * 		asyncTask.cancelTask(true/false); // you may call it in any thread.
 * </pre>
 * 
 */
public abstract class AsyncTaskAbstract<Params, Progress, Result> 
    extends SwingWorker<Result, Progress> {
  
  
    /**
     * Override this method to do actual work and return result. You have to write thread-safe code 
     * in this method because it is running in Worker Thread. Access to GUI will cause troubles.
     * If you like to update GUI during processing, call publishUpdateInfo() here and update 
     * the GUI in onProgress(), which runs on EDT.
     **/
    public abstract Result doBackgroundTask();
   
    /**
     * Override this method to update GUI base on given info. This method 
     * is guaranteed to run in EDT thread. You can touch UI directly in this method. 
     **/
    public abstract void onProgress( List<Progress> chunks );
    
    /**
     * Override this method to update GUI base on result. This method 
     * is guaranteed to run in EDT thread. You can touch UI directly in this method. 
     * 
     * @param result - final result, null if the task failed or was cancelled
     **/
    public abstract void onComplete( Result result );
    
    /**
     * Call this method to generate intermediate update to GUI, usually from 
     * doBackgroundTask() in the middle of loop.
     * 
     * @param percentDone - publish intermediate update, usually % finished
     **/    
    public void publishUpdateInfo(Progress percentDone)
    {
        // SwingWorker may merge several published values into one onProgress call, so onProgress
        // must handle a list longer than one.
        this.publish(percentDone);
    }
   
    public boolean isTerminated()
    {
        // Also true after cancellation or after doBackgroundTask threw, not only after normal
        // completion.
        return this.isDone();
    }
    
    public boolean isTaskCancelled()
    {
        return this.isCancelled();
    }
    
    public void cancelTask(boolean mayInterruptIfRunning)
    {
        // done() still runs after a cancel, so onComplete is called with null.
        this.cancel(mayInterruptIfRunning);   // attempt to cancel task
    }
    
    public void executeTask(Params ... params)
    {
    		// On an instance that has already run, this does not run doBackgroundTask again.
    		this.execute();  // params are not used
    }
    
    @Override
    protected Result doInBackground() throws Exception {
      return doBackgroundTask();
    }
    
    @Override
    protected void process(List<Progress> chunks) 
    {
      // This method is on EDT. safe to call onProgress() which touch GUI directly
      onProgress(chunks);
    }
    
    @Override
    protected void done() 
    {
        // This method is on EDT. safe to call onComplete() which touch GUI directly
        Result result = null;
        try 
        {
            // done() runs only after the task finished or was cancelled, so get() does not wait
            // here.
            result = get();
            
        } catch (InterruptedException | ExecutionException | CancellationException ex)
        {
            // failure is reported to onComplete() as a null result
        } finally
        {
            // Exceptions from doBackgroundTask arrive wrapped in ExecutionException and end up as
            // null too, so a null returned by doBackgroundTask itself looks the same as a failure.
            onComplete(result);    //if we cancel the async task, the result will be return null.
        }
    }
}
