package config;

/**
 * Settings of the current start. firstStart is set by the splash when this launch is the first
 * one after install, and stays for the process.
 */
public class StartupSettings {
    private static final StartupSettings instance = new StartupSettings();

    private volatile boolean firstStart;

    public static StartupSettings getInstance() {
        return instance;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
