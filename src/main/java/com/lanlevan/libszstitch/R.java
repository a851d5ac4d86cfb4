package com.lanlevan.libszstitch;

public final class R {
    private R() {
    }
}
