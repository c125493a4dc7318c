package com.example.garcomnet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
