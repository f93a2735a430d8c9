package com.mu.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that keeps only the newest items, up to its capacity.
 */
public class AutoDiscardingQueue<T> extends ArrayList<T> {
	private int capacity;

	public AutoDiscardingQueue(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Adds at the end, dropping the oldest items over the capacity.
	 */
	public void push(T t) {
		add(t);
		discard();
	}

	public void pushAll(List<T> list) {
		for (T t : list)
			push(t);
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
		discard();
	}

	private void discard() {
		if (size() > capacity)
			removeRange(0, size() - capacity);
	}
}
