/*
 * Filter list that counts the filters having any selected value and clones deeply.
 */
package cz.dranetro.app.model;

import java.util.ArrayList;
import java.util.Collection;

public class FilterArrayList extends ArrayList<Filter> {
	public FilterArrayList() {
		super();
	}

	public FilterArrayList(int size) {
		super(size);
	}

	public FilterArrayList(Collection<? extends Filter> collection) {
		super(collection);
	}

	public int getActiveFiltersCount() {
		int count = 0;
		for (Filter f : this) {
			if (f.isActive())
				count++;
		}
		return count;
	}

	/**
	 * Each filter is cloned together with its values, so changing selections on the copy leaves
	 * the original untouched.
	 */
	@Override
	public FilterArrayList clone() {
		FilterArrayList copy = new FilterArrayList();
		for (Filter f : this) {
			copy.add(Filter.clone(f, true));
		}
		return copy;
	}
}
