package com.alvatix.dpstopetp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
