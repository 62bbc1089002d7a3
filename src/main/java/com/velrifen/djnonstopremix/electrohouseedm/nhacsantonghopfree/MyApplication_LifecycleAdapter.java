package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree;

import androidx.lifecycle.d;
import androidx.lifecycle.f;
import androidx.lifecycle.j;
import androidx.lifecycle.n;

/**
 * Forwards application lifecycle events to the audio-service bind and unbind methods, one call per
 * event.
 */
public class MyApplication_LifecycleAdapter implements d {
  final MyApplication app;

  MyApplication_LifecycleAdapter(MyApplication app) {
    this.app = app;
  }

  @Override
  public void a(j owner, f.a_2 event, boolean onAny, n logger) {
    boolean hasLogger = logger != null;
    // Calls flagged onAny do nothing; only calls for a specific event act.
    if (onAny) {
      return;
    }
    if (event == f.a_2.ON_CREATE) {
      // Without a logger the bind always runs; with one, it runs only when logger.a accepts this
      // name.
      if (!hasLogger || logger.a("bindAudioService", 1)) {
        app.bindAudioService();
      }
      return;
    }
    if (event == f.a_2.ON_DESTROY) {
      if (!hasLogger || logger.a("unBindAudioService", 1)) {
        app.unBindAudioService();
      }
      return;
    }
  }
}
