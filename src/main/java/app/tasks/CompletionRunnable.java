/*
 * Delivers a finished task's result: holding the owner's lock, it passes the result, checked
 * through Checks.checkNotNull, to the owner's completion listener if one is set.
 */
package app.tasks;

import app.service.parcel.Checks;

final class CompletionRunnable implements Runnable {
  final TaskImpl owner;
  final Task task;

  CompletionRunnable(TaskImpl owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (TaskImpl.getLock(owner)) {
      if (TaskImpl.getOnCompleteListener(owner) != null) {
        TaskImpl.getOnCompleteListener(owner).onComplete(Checks.checkNotNull(task.getResult()));
      }
    }
  }
}
