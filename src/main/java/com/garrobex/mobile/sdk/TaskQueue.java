/*
 * Runs queued tasks one at a time. enqueue adds a task and starts it when nothing is running, and
 * each task's completion callback starts the next one in order.
 */
package com.garrobex.mobile.sdk;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskQueue implements QueuedTask.TaskListener {
  private final ArrayDeque<QueuedTask> pending;
  private QueuedTask current;
  private final BlockingQueue<Runnable> queue;
  private final ThreadPoolExecutor executor;
  public TaskQueue() {
    pending = new ArrayDeque<>();
    current = null;
    queue = new LinkedBlockingQueue<>();
    // One core thread, at most one thread, a one-second keep-alive and an unbounded work queue, so
    // tasks never run at the same time.
    executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);
  }
  private void runNext() {
    // On an empty deque, current stays null, and the next enqueue then starts its task at once.
    current = pending.poll();
    if (current != null) {
      current.runOn(executor);
    }
  }
  @Override
  public final void onTaskDone() {
    current = null;
    runNext();
  }
  public final void enqueue(QueuedTask task) {
    // Registers this queue as the task's listener, so its completion triggers onTaskDone.
    task.listener = this;
    pending.add(task);
    if (current == null) {
      runNext();
    }
  }
}
