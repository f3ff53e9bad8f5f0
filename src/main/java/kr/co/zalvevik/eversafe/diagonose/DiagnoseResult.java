package kr.co.zalvevik.eversafe.diagonose;

public class DiagnoseResult {

    public static final int BASIC_DIAGNOSIS =0;
    public static final int DYNAMIC_DIAGNOSIS = 1;

    static final int OK = 0;
    static final int THREAT = 1;

    /**
     * 15 seconds.
     */
    private static final long VALIDATE_TIME = 1000 * 15;

    private int diagnoseMode;

    //NOTE : OK or THREAT
    private int scanResult = OK;

    /**
     * Set when the instance is created; isValid measures from this moment.
     */
    private long timeStemp = System.currentTimeMillis();

    private DiagnoseResult(int diagnoseMode, int scanResult) {
        this.diagnoseMode = diagnoseMode;
        this.scanResult = scanResult;
    }

    /**
     * Mode and result are stored as given, without range checks.
     */
    static public DiagnoseResult of(int diagnoseMode, int scanResult) {
        return new DiagnoseResult(diagnoseMode,scanResult);
    }

    /**
     *
     * @return BASIC_DIAGNOSIS or DYNAMIC_DIAGNOSIS
     */
     int getDiagnoseMode() {
        return diagnoseMode;
    }

    /**
     *
     * @return OK or THREAT
     */
    public int getScanResult() {
        return scanResult;
    }

    /**
     *
     * @param addValidTime extra milliseconds added to VALIDATE_TIME
     * @return true while the result has not yet expired
     */
    boolean isValid(long addValidTime) {
        long currentTime = System.currentTimeMillis();
        // E.g. created at t with addValidTime 5000: valid until just before t + 20000 ms; the
        // bound is exclusive.
        long timeout = timeStemp + VALIDATE_TIME + addValidTime;
        return (timeout > currentTime);
    }
}
