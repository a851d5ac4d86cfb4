/*
 * Keeps strong references to deposited objects; the list is only added to, so each stays reachable
 * for as long as the holder is.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import java.util.ArrayList;
import java.util.List;

public final class DepositHolder {
    private final List<Object> items = new ArrayList<>();

    private DepositHolder() {
    }

    public static DepositHolder create() {
        return new DepositHolder();
    }

    void deposit(Object o) {
        this.items.add(o);
    }
}
