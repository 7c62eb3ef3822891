/*
 * Produces ToneAudioServiceImpl objects, which take no dependencies. create() returns one shared
 * factory, while each get() or newInstance() call constructs a fresh service.
 */
package water.eject.speaker.cleaner.features.tone.data;

import dagger.internal.Factory;

public final class ToneAudioServiceImpl_Factory implements Factory<ToneAudioServiceImpl> {
  @Override
  public ToneAudioServiceImpl get() {
    return newInstance();
  }

  public static ToneAudioServiceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToneAudioServiceImpl newInstance() {
    return new ToneAudioServiceImpl();
  }

  /**
   * Class initialization builds this single instance lazily, on the first call to create().
   */
  private static final class InstanceHolder {
    static final ToneAudioServiceImpl_Factory INSTANCE = new ToneAudioServiceImpl_Factory();
  }
}
