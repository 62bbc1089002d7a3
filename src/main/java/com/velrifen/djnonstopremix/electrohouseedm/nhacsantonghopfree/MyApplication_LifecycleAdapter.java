/*
 * Passes lifecycle events from an owner to the held MyApplication: ON_CREATE calls
 * bindAudioService(), ON_DESTROY calls unBindAudioService(), and every other event does nothing.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication app;

  MyApplication_LifecycleAdapter(MyApplication app) {
    this.app = app;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No method here reacts to every event, so the onAny pass returns at once and only the
    // single-event pass can act.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // Without a logger the bind always runs; with one, it runs only when logger.approveCall accepts this
      // name.
      if (!hasLogger || logger.approveCall("bindAudioService", 1)) {
        app.bindAudioService();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // This call is gated on the logger in the same way as the create branch, keyed on the unbind
      // name.
      if (!hasLogger || logger.approveCall("unBindAudioService", 1)) {
        app.unBindAudioService();
      }
      return;
    }
  }
}
