package com.dortevan.android.core;

public final class R { }
