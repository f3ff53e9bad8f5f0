/*
 * Mutable pair of doubles with public fields, printed as [first,second].
 */
package app.chart.ui;

public class DoublePair
{
    public double first;
    public double second;

    public DoublePair(double first1, double second1)
    {
        first  = first1;
        second = second1;
    }

    public String toString( ) { return "["+first+","+second+"]"; }
}
