package app.chart.ui;

/**
 * Quote and symbol details of the chart's data: the header fields of a TR reply, the real-time
 * quote, and the texts the chart and the saved setups show. Text fields start empty.
 */
public class ChartInfo {
	public String name = "";
	public String symbol = "";
	public String subCode = "";
	public String nkey = "";
	public String codeType = "";
	public String typeCode = "";
	public String kindCode = "";
	public String periodCode = "";
	public String dataTypeName = "";
	public String marketName = "";
	public String valueOfMin = "";
	public String rawType = "";
	public String adjustType = "";
	public String mode = "";

	public String price = "";
	public String sign = "";
	public String change = "";
	public String changeRate = "";
	public String open = "";
	public String high = "";
	public String low = "";
	public String volume = "";
	public String totalVolume = "";
	public String prevVolume = "";
	public String lastValue = "";
	// Base price of the day, "a|b|c" where the first of more than two fields is the base.
	public String referencePrice = "";
	public String upperLimit = "";
	public String lowerLimit = "";
	public String gijunOpen = "";
	public String gijunHigh = "";
	public String gijunLow = "";
	// Below zero until the first quote of a day, week or month chart sets it.
	public double baseVolume = -1;
}
