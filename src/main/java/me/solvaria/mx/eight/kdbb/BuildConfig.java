package me.solvaria.mx.eight.kdbb;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
