/*
 * A chart item that differs from ChartData only by reporting itself deletable.
 */
package chart;

public class ChartDataTop extends ChartData {

	public ChartDataTop() {
	}


	@Override
	public boolean isDeletable() {
		return true;
	}
}
