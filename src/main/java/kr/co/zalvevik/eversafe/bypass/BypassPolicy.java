/*
 * One parsed policy entry: OS version range and library version range, each compared as
 * "start:end", the list of architecture labels it applies to, and a percentage that the checker
 * divides by 100 to get a bypass probability.
 */
package kr.co.zalvevik.eversafe.bypass;

public class BypassPolicy {
    private String andVer;
    private String libVer;
    private String[] arch;
    private int percentage;

    public BypassPolicy(String andVer, String libVer, String[] arch, int percentage) {
        this.andVer = andVer;
        this.libVer = libVer;
        this.arch = arch;
        this.percentage = percentage;
    }

    public String getAndVer() {
        return andVer;
    }

    public String[] getArch() {
        return arch;
    }

    public String getLibVer() {
        return libVer;
    }

    public int getPercentage() {
        return percentage;
    }
}
