package kr.co.zalvevik.eversafe;

/**
 * Which engine module the library was built for: the standard module (bypass policy, session
 * server) or the lite one. The build flavor names it.
 */
final class EversafeLibrary {
    static Mode mode = BuildConfig.FLAVOR.endsWith("Standard") ? Mode.STANDARD : Mode.LITE;

    enum Mode {
        STANDARD, LITE
    }

    private EversafeLibrary() {
    }
}
