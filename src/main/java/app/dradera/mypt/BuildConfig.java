package app.dradera.mypt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
