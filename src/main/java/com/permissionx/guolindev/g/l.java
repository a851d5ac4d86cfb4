/*
 * Runs the WRITE_SETTINGS step. If b.v() holds and both the device SDK and b.g() reach Android M,
 * it checks Settings.System.canWrite; when that is false, it passes a one-item list with the
 * permission to b.t, or else b.s. Every other branch calls a() at once, and b(List) moves on
 * through b.p(this).
 */
package com.permissionx.guolindev.g;

import android.Manifest;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于申请{@link android.Manifest.permission#WRITE_SETTINGS}权限
 */
public class l extends a_2 {

    l(f_2 permissionBuilder) {
        super(permissionBuilder);
    }

    @Override
    public void request() {
        if (b.v()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    b.g() >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(b.c)) {
                    a();
                } else {
                    // With both b.s and b.t null, no list is built and a() runs instead.
                    if (b.s == null && b.t == null) {
                        a();
                    } else {
                        List<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.WRITE_SETTINGS);
                        // b.t is used when both are set, and only its call passes the extra true.
                        if (b.t != null) {
                            b.t.a(c, permissions, true);
                        } else {
                            b.s.a(c, permissions);
                        }
                    }
                }
            } else {
                // Settings.System.canWrite exists only from API 23, so below that the permission
                // name is moved from b.i into b.m.
                b.m.add(Manifest.permission.WRITE_SETTINGS);
                b.i.remove(Manifest.permission.WRITE_SETTINGS);
                a();
            }
        } else {
            a();
        }
    }

    /**
     * 交回构建器继续处理
     */
    @Override
    public void b(List<String> grantedList) {
        b.p(this);
    }
}
