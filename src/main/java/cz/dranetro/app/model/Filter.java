/*
 * Named filter with a list of selectable values; the selection state lives on the values and
 * drives isActive, selectedValues and reset. Both the filter and its values are identified by id,
 * which lets updateActiveValues find existing values with indexOf. The static clone methods build
 * new filters with or without copies of their values.
 */
package cz.dranetro.app.model;

import cz.dranetro.app.utils.Logger;

import java.util.ArrayList;

public class Filter implements Cloneable {

	private String id;
	private String name;
	private ArrayList<FilterValue> values;

	public String getName() {
		return name;
	}

	public ArrayList<FilterValue> getValues() {
		return values;
	}

	/**
	 * True as soon as any value is selected. The values list must be non-null.
	 */
	public boolean isActive() {
		boolean isActive = false;
		for (FilterValue val : values) {
			if (val.isSelected) {
				isActive = true;
				break;
			}
		}
		return isActive;
	}

	public int selectedValues() {
		int count = 0;
		for (FilterValue val : values) {
			if (val.isSelected())
				count++;
		}
		return count;
	}

	public void reset() {
		for (FilterValue fv : values) {
			fv.setSelected(false);
		}
	}

	public String getId() {
		return id;
	}

	/**
	 * Equal when the ids match; the receiver's id must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof Filter && id.equals(((Filter) o).getId());
	}

	/**
	 * Copies id and name only, so the copy's values list stays null.
	 */
	public static Filter clone(Filter f) {
		return clone(f, false);
	}

	/**
	 * name and id are always copied. values stays null unless copyValues is set and the source
	 * list is non-null. A value that fails to clone is logged and left out of the copy.
	 */
	public static Filter clone(Filter f, boolean copyValues) {
		Filter nf = new Filter();
		nf.id = f.id;
		nf.name = f.name;
		if (copyValues && f.values != null) {
			nf.values = new ArrayList<>();
			for (FilterValue fv : f.values) {
				try {
					nf.values.add((FilterValue) fv.clone());
				} catch (CloneNotSupportedException e) {
					Logger.error("Filter", "Can not clone filter value.", e);
				}
			}
		}
		return nf;
	}

	/**
	 * Merges selections in. Each selected incoming value is matched by id, appended as a new copy
	 * when absent, and marked selected. Unselected incoming values are ignored, so nothing is
	 * deselected here. For example, values [a] and input [a selected, b selected, c unselected]
	 * leave a selected, append b, and leave c untouched.
	 */
	public void updateActiveValues(ArrayList<FilterValue> newActiveValues) {
		if (values == null)
			values = new ArrayList<>();

		for (FilterValue fv : newActiveValues) {
			if (fv.isSelected()) {
				int idx = values.indexOf(fv);
				FilterValue val;
				if (idx < 0) {
					val = new FilterValue();
					val.id = fv.id;
					val.name = fv.name;
					val.count = fv.count;
					values.add(val);
				} else {
					val = values.get(idx);
				}
				val.isSelected = fv.isSelected;
			}
		}
	}

	/**
	 * Inner class, so each instance holds a reference to its enclosing Filter. clone makes a
	 * shallow field copy.
	 */
	public class FilterValue implements Cloneable {

		private String id;
		private String name;
		private int count;
		private boolean isSelected;

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}

		public boolean isSelected() {
			return isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public String getId() {
			return id;
		}

		@Override
		public boolean equals(Object o) {
			return o != null && o instanceof FilterValue && id.equals(((FilterValue) o).id);
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

}
