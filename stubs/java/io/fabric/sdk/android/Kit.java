package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable {
    Fabric fabric;
    Context context;
    InitializationCallback<Result> initializationCallback;
    IdManager idManager;
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);
    /**
     * Null when this class carries no such annotation; hasAnnotatedDependency() tests for that.
     */
    final DependsOn dependsOnAnnotation = this.getClass()
            .getAnnotation(DependsOn.class);

    public abstract String getVersion();

    public abstract String getIdentifier();

    @Override
    public int compareTo(Object another) {
        return this.compareTo((Kit) another);
    }

    void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        this.context = new FabricContext(context, this.getIdentifier(), this.getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    final void initialize() {
        this.initializationTask.executeOnExecutor(this.fabric.getExecutor(), new Void[]{(Void) null});
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public Context getContext() {
        return this.context;
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    public String getPath() {
        // e.g. with getIdentifier() returning "x" on a system using '/', this gives ".Fabric/x".
        return ".Fabric" + File.separator + this.getIdentifier();
    }

    protected boolean onPreExecute() {
        return true;
    }

    /**
     * Returns 1 when this kit depends on other, -1 when other depends on this one; otherwise an
     * instance with dependsOnAnnotation set compares greater than one without, and two of the same
     * kind compare equal.
     */
    public int compareTo(Kit other) {
        if (this.containsAnnotatedDependency(other)) {
            return 1;
        } else if (other.containsAnnotatedDependency(this)) {
            return -1;
        } else {
            return this.hasAnnotatedDependency() && !other.hasAnnotatedDependency() ? 1 : (this.hasAnnotatedDependency() || !other.hasAnnotatedDependency() ? 0 : -1);
        }
    }

    /**
     * True only when dependsOnAnnotation is set and other is an instance of one of the classes in its value().
     */
    boolean containsAnnotatedDependency(Kit other) {
        if (this.hasAnnotatedDependency()) {
            Class[] dependencies = this.dependsOnAnnotation.value();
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

    boolean hasAnnotatedDependency() {
        return this.dependsOnAnnotation != null;
    }

    protected Collection<Task> getDependencies() {
        return this.initializationTask.getDependencies();
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    protected abstract Result doInBackground();
}
