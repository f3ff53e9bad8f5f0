/*
 * Static helpers scan double arrays for extremes, some skipping zeros and some limited to a window
 * of up to range elements ending just before index current. The methods share no state.
 * largestNonZero, maxNonZero and minNonZero return -1.0 for a null or empty array.
 */
package app.chart.ui;

public class ArrayStats {

    /**
     * 0 이 아닌 값 중 최대값을 찾는다. 시작값은 Double.MIN_VALUE 이다.
     */
    public static double largestNonZero(double[] a) {
        if (a == null || a.length == 0)
            return -1.0;
        int len = a.length;
        int i;
        // Double.MIN_VALUE is the smallest positive double, so negative entries never replace it:
        // {-3, 0} gives Double.MIN_VALUE.
        double minNow = Double.MIN_VALUE;
        for (i = 0; i < len; i++)
            if (a[i] != 0 && !(minNow > a[i]))
                minNow = a[i];
        return minNow;
    }

    /**
     * 최대값을 찾는다. 0은 제거하자.
     */
    public static double maxNonZero(double[] a) {
        if (a == null || a.length == 0)
            return -1.0;
        int len = a.length;
        int i;
        // Integer.MIN_VALUE widened to double is the start, so an all-zero array gives
        // -2147483648.0.
        double minNow = Integer.MIN_VALUE;
        for (i = 0; i < len; i++)
            if (a[i] != 0 && !(minNow >= a[i]))
                minNow = a[i];
        return minNow;
    }

    public static double minNonZero(double[] a) {
        if (a == null || a.length == 0)
            return -1.0;
        int len = a.length;
        int i;
        double minNow = Double.MAX_VALUE;
        for (i = 0; i < len; i++)
            if (a[i] != 0 && !(minNow <= a[i]))
                minNow = a[i];

        // No nonzero entry was found, as with {0, 0}, so 0.0 is returned.
        if (minNow == Double.MAX_VALUE)
            return 0.0;
        return minNow;
    }

    public static double max(double a, double b) {
        return (a >= b) ? a : b;
    }

    public static double min(double a, double b) {
        return (a <= b) ? a : b;
    }

    /**
     * Min 과 Max 값을 뽑아내자.
     * 
     * @return [0]=min [1]=max
     */
    public static double[] minMax(double[] a) {
        double[] r = new double[2];
        // An empty array leaves the result as [Double.MAX_VALUE, -2147483648.0].
        double max = Integer.MIN_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < a.length; i++) {
            if (a[i] > max)
                max = a[i];
            if (a[i] < min)
                min = a[i];
        }
        r[0] = min;
        r[1] = max;
        return r;
    }

    /**
     * current 이전 range 개 구간의 최대값을 찾는다.
     */
    public static double maxInRange(double[] a, int current, int range) {
        if (a==null) return -1.0;
        double maxNow = Integer.MIN_VALUE;
        int len = a.length;
        if (current > len)
            current = len;
        len = current;
        // The window is [current - range, current) clamped to the array: length 10, current 4 and
        // range 3 scan indices 1 to 3.
        int from = len - range;
        if (from < 0)
            from = 0;
        if (a == null || a.length == 0)
            return -1.0;
        for (int i = from; i < len; i++) {
            if (!(maxNow >= a[i]))
                maxNow = a[i];
        }
        return maxNow;
    }

    public static double minInRange(double[] a, int current, int range) {
        if (a==null) return -1.0;
        double minNow = Double.MAX_VALUE;
        int len = a.length;
        if (current > len)
            current = len;
        len = current;
        int from = 0;
        if (len > range)
            from = len - range;
        // 첫번째에 안찾아지면 제거.
        int i;
        // Leading zeros in the window are skipped, but zeros after the first nonzero entry still
        // count: window {0, 5, 0, 3} gives 0. An all-zero window also gives 0, and an empty one
        // gives Double.MAX_VALUE.
        for (i = from; i < len; i++) {
            if (a[i] != 0) {
                from = i;
                break;
            }
        }
        for (i = from; i < len; i++)
            if (!(minNow < a[i]))
                minNow = a[i];
        return minNow;
    }

    /**
     * current 이전 range 개 구간에서 0 이 아닌 값 중 최소값을 찾는다.
     */
    public static double minNonZeroInRange(double[] a, int current, int range) {
        if (a==null) return -1.0;
        // An empty or all-zero window leaves Double.MAX_VALUE as the result.
        double minNow = Double.MAX_VALUE;
        int len = a.length;
        if (current > len)
            current = len;
        len = current;
        int from = 0;
        if (len > range)
            from = len - range;
        int i;
        for (i = from; i < len; i++) {
            if (i < 0)
                i = 0;
            if (!(a[i] == 0)) {
                if (!(minNow < a[i]))
                    minNow = a[i];
            }
        }
        return minNow;
    }
}
