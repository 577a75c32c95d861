/*
 * Holds a load task only weakly, so keeping this reference never keeps the task alive.
 */
package eu.brivabex.parking.visitors.license.plate;

import java.lang.ref.WeakReference;

public final class TaskRef<T> {

	final WeakReference<CardLoadTask<T>> task;

	public TaskRef(CardLoadTask<T> task) {
		this.task = new WeakReference<CardLoadTask<T>>(task);
	}
}
