/*
 * Singleton queue of AdProducer items, stored as JSON in a file under the app's files directory,
 * or in memory if that file can't be opened. put signals a waiting poll. poll asks the producer
 * for more while the queue is empty and returns the head without removing it, and clear drops the
 * head. All three share one ReentrantLock and its notEmpty condition.
 */
package com.fenrolia.ads;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.ObjectQueue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class AdQueue
{
  private static AdQueue instance;
  // Stores queued ad items as JSON
  private FileObjectQueue.Converter<AdProducer.AdItem> serializer = new FileObjectQueue.Converter()
  {
    @Override
    public final Object from(byte[] paramAnonymousArrayOfByte)
      throws IOException
    {
      return parseAdItem(paramAnonymousArrayOfByte);
    }
    
    @Override
    public final void toStream(Object paramAnonymousObject, OutputStream paramAnonymousOutputStream)
      throws IOException
    {
      AdProducer.AdItem localAdItem = (AdProducer.AdItem)paramAnonymousObject;
      Writer localWriter = new OutputStreamWriter(paramAnonymousOutputStream);
      // One JSON string per item. Closing the writer flushes it and also closes the stream passed
      // in; the encoding is the platform default.
      localWriter.write(JSON.toJSONString(localAdItem));
      localWriter.close();
    }
    
    private AdProducer.AdItem parseAdItem(byte[] paramAnonymousArrayOfByte)
      throws IOException
    {
      try
      {
        // Parse errors become IOException, so the file queue reports a bad record as an I/O
        // failure.
        return (AdProducer.AdItem)JSON.parseObject(paramAnonymousArrayOfByte, AdProducer.AdItem.class);
      }
      catch (JSONException localJSONException)
      {
        throw new IOException(localJSONException);
      }
    }
  };
  private ReentrantLock lock;
  private AdProducer producer;
  private Condition notEmpty;
  private ObjectQueue<AdProducer.AdItem> queue;
  
  public static synchronized AdQueue getInstance(Context paramContext)
  {
    if (instance == null) {
      // Uses the application context, so the singleton holds no activity.
      instance = new AdQueue(paramContext.getApplicationContext());
    }
    return instance;
  }
  
  private AdQueue(Context paramContext)
  {
    File localFile = new File(paramContext.getFilesDir(), "ad_cache");
    lock = new ReentrantLock();
    notEmpty = lock.newCondition();
    try
    {
      queue = new FileObjectQueue<>(localFile, serializer);
    }
    catch (IOException localIOException)
    {
      // Fall back to a memory-only queue when the cache file can't be used
      queue = new InMemoryObjectQueue<>();
    }
    // Created last, after the lock and queue exist, because it is handed this instance.
    producer = new AdProducer(paramContext, this);
  }
  
  public final int size()
  {
    // Read without the lock.
    return queue.size();
  }
  
  public final void put(AdProducer.AdItem paramAdItem)
    throws InterruptedException
  {
    ReentrantLock localReentrantLock = lock;
    localReentrantLock.lockInterruptibly();
    try
    {
      queue.add(paramAdItem);
      // Wakes one thread waiting in poll.
      notEmpty.signal();
      return;
    }
    finally
    {
      localReentrantLock.unlock();
    }
  }
  
  public final void clear()
  {
    ReentrantLock localReentrantLock = lock;
    localReentrantLock.lock();
    try
    {
      if (queue.size() > 0) {
        // Removes only the head item, and only when one is queued.
        queue.remove();
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return;
    }
    finally
    {
      localReentrantLock.unlock();
    }
  }
  
  // Waits up to the timeout for an item, asking the producer for more while empty
  public final AdProducer.AdItem poll(long paramLong, TimeUnit paramTimeUnit)
    throws InterruptedException
  {
    long nanos = paramTimeUnit.toNanos(paramLong);
    ReentrantLock localReentrantLock = lock;
    localReentrantLock.lockInterruptibly();
    try
    {
      // Rechecks after each wake, because awaitNanos can return without an item having been added.
      while (size() == 0)
      {
        // Called under the lock on every empty check. Because the lock is reentrant, a put made
        // from inside produce on this thread does not deadlock.
        producer.produce();
        // With a zero or negative timeout, produce runs once and null is returned.
        if (nanos <= 0L) {
          return null;
        }
        // Returns the nanoseconds left. For example, poll(5, SECONDS) woken after 2 s with the
        // queue still empty loops again with about 3,000,000,000 left.
        nanos = notEmpty.awaitNanos(nanos);
      }
      // peek leaves the item queued, so repeated polls return the same head until clear removes
      // it.
      AdProducer.AdItem localAdItem = queue.peek();
      (new Object[1])[0] = size();
      return localAdItem;
    }
    catch (Throwable localThrowable)
    {
      // An interrupt during awaitNanos is caught here, printed and turned into a null return; only
      // lockInterruptibly, outside the try, throws it.
      localThrowable.printStackTrace();
    }
    finally
    {
      localReentrantLock.unlock();
    }
    return null;
  }
}
