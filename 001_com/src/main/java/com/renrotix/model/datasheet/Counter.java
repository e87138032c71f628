package com.renrotix.model.datasheet;

/**
 * A named counter for formulas; getCurrentValue gives the next value to hand out.
 */
public class Counter {

	private Long id;
	private String name;
	private Long currentValue = 1L;

	/**
	 * A new counter, starting at 1.
	 */
	public Counter(String name) {
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public Long getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(Long currentValue) {
		this.currentValue = currentValue;
	}

	public void incrementCounter() {
		currentValue++;
	}

}
