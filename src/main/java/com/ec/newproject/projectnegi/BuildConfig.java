package com.ec.newproject.projectnegi;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
