/*
 * Provides one silent sound mixer. Each getMixer call builds a dynamic proxy that implements both
 * Mixer and SourceDataLine, so the mixer hands out itself as its own line. invoke dispatches on
 * the method name: open records the format, write sleeps for as long as the bytes would take to
 * play and reports them all as written, and every other call gets a fixed answer or a zero, false
 * or empty default. The format field is the only state, and it is shared by open, write and
 * getFormat on the same proxy.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a sound device, for test machines that have none: one mixer whose output line
 * takes the samples in real time and drops them, so the host's MIDI player can open and play.
 */
public class SilentMixer extends MixerProvider implements InvocationHandler {
  private static final Mixer.Info INFO = new Mixer.Info("silent", "tests", "drops samples", "1") {
  };
  private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class,
      new AudioFormat(44100, 16, 2, true, false));
  /**
   * Starts as the advertised 44.1 kHz, 16-bit stereo format, so write has a frame size and rate
   * even if open was called without a format.
   */
  private AudioFormat format = ((DataLine.Info) LINE).getFormats()[0];

  public Mixer.Info[] getMixerInfo() {
    return new Mixer.Info[] {INFO};
  }

  public Mixer getMixer(Mixer.Info info) {
    // The requested info is not checked, and each proxy gets its own handler, so formats opened on
    // separate mixers do not interfere.
    return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(),
        new Class[] {Mixer.class, SourceDataLine.class}, new SilentMixer());
  }

  public Object invoke(Object self, Method method, Object[] args) throws Exception {
    String name = method.getName();
    // An open call with no arguments keeps the current format.
    if (name.equals("open") && args != null && args.length > 0) {
      this.format = (AudioFormat) args[0];
    } else if (name.equals("write")) {
      int length = ((Integer) args[2]).intValue();
      // At 4-byte frames and 44100 frames a second, writing 17640 bytes sleeps
      // 1000*17640/(4*44100) = 100 ms.
      Thread.sleep((long) (1000L * length / (this.format.getFrameSize() * this.format.getFrameRate())));
      return Integer.valueOf(length);
    }
    Class type = method.getReturnType();
    if (name.equals("getLine")) {
      return self;
    } else if (name.equals("getMixerInfo")) {
      return INFO;
    } else if (name.endsWith("LineInfo")) {
      return type.isArray() ? (Object) new Line.Info[] {LINE} : LINE;
    } else if (name.equals("getFormat")) {
      return this.format;
    } else if (name.equals("getBufferSize") || name.equals("available")) {
      return Integer.valueOf(8192);
    } else if (type == boolean.class) {
      return Boolean.valueOf(!name.equals("isControlSupported"));
    } else if (type == int.class || type == long.class || type == float.class) {
      return type == int.class ? (Object) Integer.valueOf(0) : type == long.class ? (Object) Long.valueOf(0) : Float.valueOf(0);
    } else if (name.equals("hashCode")) {
      return Integer.valueOf(System.identityHashCode(self));
    } else if (name.equals("equals")) {
      return Boolean.valueOf(self == args[0]);
    }
    // The remaining methods return an empty array for array types and null for object or void
    // types.
    return type.isArray() ? java.lang.reflect.Array.newInstance(type.getComponentType(), 0) : null;
  }
}
