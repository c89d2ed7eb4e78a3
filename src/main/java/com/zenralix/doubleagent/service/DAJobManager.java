/*
 * Maps a virtual job key (user id, package name, app job id) to an internal id used with the
 * system JobScheduler, and keeps that map in a file. The constructor loads the file once.
 * scheduleJob, removeJob and cancelJobs change the map and rewrite the whole file. Only cancelJobs
 * also cancels jobs in the scheduler. getPendingJobs keeps only the scheduler's jobs that run the
 * proxy class and belong to the given user and package, and it rewrites their id and service back
 * to the app's own values. Every access to the map takes its monitor.
 */
package com.zenralix.doubleagent.service;

import mirror.android.app.job.JobInfoFields;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@TargetApi(21)
public final class DAJobManager {
  private Context context;
  private JobScheduler scheduler;

  /**
   * Starts at 1, and loadJobs raises it past every stored id, so new ids never repeat saved ones;
   * for example, loaded ids 3 and 7 leave it at 8.
   */
  private int nextJobId;
  private Map<JobId, JobConfig> jobs;

  public DAJobManager(Context context) {
    this.context = context;
    nextJobId = 1;
    jobs = new HashMap<>();
    scheduler = (JobScheduler) this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    loadJobs();
  }

  /**
   * A key that is already present keeps its internal id and only gets a new class name and new
   * extras. For example, a first call for (0, "p", 5) gets id 1, and a repeat call returns 1
   * again. The file is rewritten on every call, even when nothing new was added.
   */
  public int scheduleJob(int userId, String packageName, int jobId, String className, PersistableBundle extras) {
    synchronized (jobs) {
      JobId jobIdInfo = new JobId(userId, packageName, jobId);
      JobConfig jobConfig = jobs.get(jobIdInfo);
      if (jobConfig == null) {
        jobConfig = new JobConfig(nextJobId++, className, extras);
        jobs.put(jobIdInfo, jobConfig);
      } else {
        jobConfig.className = className;
        jobConfig.extras = extras;
      }
      saveJobs();
      return jobConfig.internalId;
    }
  }

  /**
   * Returns -1 when the key is absent, and in that case the file is not rewritten.
   */
  public int removeJob(int userId, String packageName, int jobId) {
    synchronized (jobs) {
      JobId jobIdInfo = new JobId(userId, packageName, jobId);
      JobConfig jobConfig = jobs.remove(jobIdInfo);
      int ret = -1;
      if (jobConfig != null) {
        saveJobs();
        ret = jobConfig.internalId;
      }
      return ret;
    }
  }

  public void cancelJobs(int userId, String packageName) {
    synchronized (jobs) {
      boolean modified = false;
      Iterator<Map.Entry<JobId, JobConfig>> iterator = jobs.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<JobId, JobConfig> entry = iterator.next();
        JobId jobIdInfo = entry.getKey();
        if (jobIdInfo.userId == userId && TextUtils.equals(packageName, jobIdInfo.packageName)) {
          // Removing through the iterator lets the loop delete entries while it runs over the map;
          // the scheduler job is cancelled by its internal id.
          iterator.remove();
          scheduler.cancel(entry.getValue().internalId);
          modified = true;
        }
      }
      if (modified) {
        saveJobs();
      }
    }
  }

  /**
   * Scans every entry in turn and returns null if none matches. Java monitors are reentrant, so
   * getPendingJobs can call this while it already holds the lock.
   */
  public Pair<JobId, JobConfig> findJob(int internalId) {
    synchronized (jobs) {
      for (Map.Entry<JobId, JobConfig> entry:jobs.entrySet()) {
        if (entry.getValue().internalId == internalId) {
          return new Pair<>(entry.getKey(), entry.getValue());
        }
      }
      return null;
    }
  }

  public List<JobInfo> getPendingJobs(int userId, String packageName) {
    List<JobInfo> list = scheduler.getAllPendingJobs();
    // A null list from the scheduler is passed straight back to the caller.
    if (list == null) {
      return list;
    }
    synchronized (jobs) {
      int size = list.size();
      // i moves forward only when an item is kept; a removal shifts the next item into slot i and
      // shrinks size instead. For the list [kept, other class, unknown], i ends at 1 and size ends
      // at 1.
      for (int i = 0;i < size;) {
        JobInfo info = list.get(i);
        if (!info.getService().getClassName().equals(com.zenralix.doubleagent.config.ProxyConfig.jobProxyName)) {
          list.remove(i);
          size -= 1;
        } else {
          Pair<JobId, JobConfig> pair = findJob(info.getId());
          if (pair == null) {
            // A proxy job that has no map entry is cancelled in the scheduler as well as being
            // dropped from the list.
            scheduler.cancel(info.getId());
            list.remove(i);
            size -= 1;
          } else if (pair.first.userId != userId || !pair.first.packageName.equals(packageName)) {
            list.remove(i);
            size -= 1;
          } else {
            // The mirror fields write into the JobInfo object itself, so the caller sees the app's
            // own job id and component instead of the proxy's.
            JobInfoFields.jobId.set(info, pair.first.jobId);
            JobInfoFields.service.set(info, new ComponentName(pair.first.packageName, pair.second.className));
            i += 1;
          }
        }
      }
      return list;
    }
  }

  private void loadJobs() {
    File f = com.zenralix.doubleagent.client.DAClientManager.getVirtualFile("jobs.ini");
    if (!f.exists()) {
      return;
    }
    Parcel parcel = Parcel.obtain();
    try {
      FileInputStream fis = new FileInputStream(f);
      // The file is read in one call, and a short read ends loading with the map left empty.
      byte[] buf = new byte[(int) f.length()];
      int read = fis.read(buf);
      fis.close();
      if (read != buf.length) {
        return;
      }
      parcel.unmarshall(buf, 0, buf.length);
      parcel.setDataPosition(0);
      int version = parcel.readInt();
      if (version != 1) {
        // an unexpected version is tolerated; parsing continues
        (new Object[1])[0] = version;
      }
      int jobNum = parcel.readInt();
      // Entries are put into the map one at a time, so an exception part way through leaves the
      // entries read so far in place.
      for (int i = 0;i < jobNum;i++) {
        JobId jobId = new JobId(parcel);
        JobConfig jobConfig = new JobConfig(parcel);
        jobs.put(jobId, jobConfig);
        nextJobId = Math.max(nextJobId, jobConfig.internalId + 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      parcel.recycle();
    }
  }

  /**
   * The file layout is: a version int (1), the entry count, then for each entry a JobId followed
   * by its JobConfig. The file is overwritten in full, and any failure is only printed.
   */
  private void saveJobs() {
    File f = com.zenralix.doubleagent.client.DAClientManager.getVirtualFile("jobs.ini");
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeInt(1);
      parcel.writeInt(jobs.size());
      for (Map.Entry<JobId, JobConfig> entry:jobs.entrySet()) {
        entry.getKey().writeToParcel(parcel, 0);
        entry.getValue().writeToParcel(parcel, 0);
      }
      FileOutputStream fos = new FileOutputStream(f);
      fos.write(parcel.marshall());
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      parcel.recycle();
    }
  }

  public static class JobId implements Parcelable {
    public static final Parcelable.Creator<JobId> CREATOR = new Parcelable.Creator<JobId>() {
      @Override
      public JobId createFromParcel(Parcel parcel) {
        return new JobId(parcel);
      }

      @Override
      public JobId[] newArray(int i) {
        return new JobId[i];
      }
    };

    public int userId;
    public String packageName;
    public int jobId;

    public JobId(int userId, String packageName, int jobId) {
      this.userId = userId;
      this.packageName = packageName;
      this.jobId = jobId;
    }

    public JobId(Parcel parcel) {
      userId = parcel.readInt();
      packageName = parcel.readString();
      jobId = parcel.readInt();
    }

    /**
     * The package names are compared with TextUtils.equals, which treats two null names as equal.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof JobId) {
        JobId o = (JobId) obj;
        return o.userId == userId && o.jobId == jobId && TextUtils.equals(packageName, o.packageName);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // packageName must be non-null here, because its hashCode is called directly. Keys such as
      // (0, "p", 1) and (1, "p", 0) get the same hash, and equals still tells them apart.
      return userId + jobId + packageName.hashCode();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeInt(userId);
      parcel.writeString(packageName);
      parcel.writeInt(jobId);
    }
  }

  public static class JobConfig implements Parcelable {
    public static final Parcelable.Creator<JobConfig> CREATOR = new Parcelable.Creator<JobConfig>() {
      @Override
      public JobConfig createFromParcel(Parcel parcel) {
        return new JobConfig(parcel);
      }

      @Override
      public JobConfig[] newArray(int i) {
        return new JobConfig[i];
      }
    };

    public int internalId;
    public String className;
    public PersistableBundle extras;

    public JobConfig(int internalId, String className, PersistableBundle extras) {
      this.internalId = internalId;
      this.className = className;
      this.extras = extras;
    }

    /**
     * The int marker before the extras is 1 when the bundle follows and 0 when extras stays null,
     * matching writeToParcel.
     */
    public JobConfig(Parcel parcel) {
      internalId = parcel.readInt();
      className = parcel.readString();
      if (parcel.readInt() != 0) {
        extras = parcel.readPersistableBundle();
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
      parcel.writeInt(internalId);
      parcel.writeString(className);
      if (extras != null) {
        parcel.writeInt(1);
        parcel.writePersistableBundle(extras);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
