package app.chart.base;

/**
 * Holds one indicator's name, code and index with an enabled flag, first parsed from a string
 * where only "1" means enabled and later changeable through setEnabled.
 */
class IndicatorEntry {
	private boolean enabled;
	private String name;
	private int index;
	private String code;
	
	public IndicatorEntry(String name,String code, int index, String Enabled) {
		this.name = name;
		this.code = code;
		this.index = index;
		parseEnabled(Enabled);

	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public String getName() {
		return this.name;
	}

	public int getIndex() {
		return this.index;
	}

	public String getCode() {
		return this.code;
	}

	public void parseEnabled(String enabled) {
		// Any other string, such as "0" or "true", gives false.
		this.enabled = enabled.equals("1");
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
