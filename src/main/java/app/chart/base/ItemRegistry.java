/*
 * Holds four process-wide static lists of chart items: all, selected, pending and completed.
 */
package app.chart.base;

import java.util.ArrayList;

public class ItemRegistry
{
	public static ArrayList<ChartItem> items=new ArrayList<ChartItem>();
	public static ArrayList<ChartItem> selectedItems=new ArrayList<ChartItem>();
	public static ArrayList<ChartItem> pendingItems=new ArrayList<ChartItem>();
	public static ArrayList<ChartItem> completedItems=new ArrayList<ChartItem>();
	/**
	 * Each getter returns the live shared list, so changes made by callers are seen everywhere.
	 */
	public  static ArrayList<ChartItem> getCompletedItems()
	{
		return completedItems;
	}
	public static ArrayList<ChartItem> getItems()
	{
		return items;
	}
	public static ArrayList<ChartItem> getSelectedItems()
	{
		return selectedItems;
	}
	public  static ArrayList<ChartItem> getPendingItems()
	{
		return pendingItems;
	}
}
