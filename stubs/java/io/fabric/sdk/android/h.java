package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.b.s;

import java.io.File;
import java.util.Collection;

public abstract class h<Result> implements Comparable {
    io.fabric.sdk.android.c e_3;
    Context g;
    f<Result> h;
    s i_3;
    g<Result> f = new g<>(this);
    /**
     * Null when this class carries no such annotation; u() tests for that.
     */
    final io.fabric.sdk.android.services.concurrency.d j_3 = this.getClass()
            .getAnnotation(io.fabric.sdk.android.services.concurrency.d.class);

    public abstract String a();

    public abstract String b();

    @Override
    public int compareTo(Object another) {
        return this.a((h) another);
    }

    void a(Context context, io.fabric.sdk.android.c fabric, f<Result> callback, s idManager) {
        this.e_3 = fabric;
        this.g = new d(context, this.b(), this.t());
        this.h = callback;
        this.i_3 = idManager;
    }

    final void p() {
        this.f.a(this.e_3.e(), new Void[]{(Void) null});
    }

    protected s q() {
        return this.i_3;
    }

    public Context r() {
        return this.g;
    }

    public io.fabric.sdk.android.c s() {
        return this.e_3;
    }

    public String t() {
        // e.g. with b() returning "x" on a system using '/', this gives ".Fabric/x".
        return ".Fabric" + File.separator + this.b();
    }

    protected boolean c_() {
        return true;
    }

    /**
     * Returns 1 when this.b(other), -1 when other.b(this); otherwise an instance with j_3 set
     * compares greater than one without, and two of the same kind compare equal.
     */
    public int a(h other) {
        if (this.b(other)) {
            return 1;
        } else if (other.b(this)) {
            return -1;
        } else {
            return this.u() && !other.u() ? 1 : (this.u() || !other.u() ? 0 : -1);
        }
    }

    /**
     * True only when j_3 is set and other is an instance of one of the classes in j_3.a().
     */
    boolean b(h other) {
        if (this.u()) {
            Class[] dependencies = this.j_3.a();
            int count = dependencies.length;

            for (int index = 0; index < count; ++index) {
                Class cls = dependencies[index];
                if (cls.isAssignableFrom(other.getClass())) {
                    return true;
                }
            }
        }

        return false;
    }

    boolean u() {
        return this.j_3 != null;
    }

    protected Collection<io.fabric.sdk.android.services.concurrency.l> v() {
        return this.f.c();
    }

    protected void a(Result result) {
    }

    protected void b(Result result) {
    }

    protected abstract Result f();
}
