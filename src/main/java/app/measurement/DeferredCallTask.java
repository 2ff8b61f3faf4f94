/*
 * Binds a target and a long so that running this task later, on any thread, calls the target's
 * execute with that stored value.
 */
package app.measurement;

public final class DeferredCallTask
  implements Runnable
{
  public final DelayedInitTarget target;
  public final long delayMillis;
  
  public DeferredCallTask(DelayedInitTarget paramDelayedInitTarget, long paramLong)
  {
    target = paramDelayedInitTarget;
    delayMillis = paramLong;
  }
  
  @Override
  public final void run()
  {
    target.execute(delayMillis);
  }
}
