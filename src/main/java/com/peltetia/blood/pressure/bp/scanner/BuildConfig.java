package com.peltetia.blood.pressure.bp.scanner;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
