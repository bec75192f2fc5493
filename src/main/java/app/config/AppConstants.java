package app.config;

public class AppConstants {
    // Most history rows kept; HistoryFragment trims one row past this per load.
    public static final int maxListHistory = 50;
}
