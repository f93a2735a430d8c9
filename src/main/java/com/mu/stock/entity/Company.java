package com.mu.stock.entity;

/**
 * A listed company, known by the code of its price file.
 */
public class Company {
	private String shortName;

	public Company(String shortName) {
		this.shortName = shortName;
	}

	public String getShortName() {
		return shortName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Company && shortName.equals(((Company) o).shortName);
	}

	@Override
	public int hashCode() {
		return shortName.hashCode();
	}

	@Override
	public String toString() {
		return shortName;
	}
}
