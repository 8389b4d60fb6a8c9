package cz.talriria.bor3.offlinemaps;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
